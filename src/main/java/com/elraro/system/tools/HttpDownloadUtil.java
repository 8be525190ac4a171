/*
 * Downloads one URL into a file path given at construction, streaming the body in 8 KB chunks and
 * returning true once the copy finishes. Connection and socket errors make startDownload call
 * itself again, counting failures in a field shared by all attempts on the instance and cleared on
 * success, so at most five attempts are made per run. Any other error, or an empty URL or path,
 * returns false with no retry.
 */
package com.elraro.system.tools;

import com.elraro.system.utils.SysLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;

public class HttpDownloadUtil {
    private String downloadUrl = null;
    private String savePath = null;

    /**
     * Failed attempts so far; only success resets it, so after five failures a later call on this
     * instance makes one attempt without retry.
     */
    private int RepeatDownloadCount = 0;
    private final int REPEAT_DOWNLOAD_MAX_COUTN = 5;

    public HttpDownloadUtil(String url, String savePath) {
        this.downloadUrl = url;
        this.savePath = savePath;
    }
    public boolean startDownload() {
        SysLog.info("start http download");
        if(downloadUrl != null && !downloadUrl.equals("") && savePath != null && !savePath.equals("")) {
            try {
                final byte[] buf = new byte[8192];
                URL url = new URL(downloadUrl);
                HttpURLConnection httpUrl = (HttpURLConnection)url.openConnection();
                // -1 when the server gives no length; the value is only logged.
                long fileLength = httpUrl.getContentLength();
                SysLog.info("download file length = " + fileLength);
                httpUrl.setConnectTimeout(60000);
                httpUrl.connect();
                BufferedInputStream bis = new BufferedInputStream(httpUrl.getInputStream());
                File df = new File(savePath);
                if (!df.exists()) {
                    df.delete();
                }
                // Opening the stream replaces any existing file at savePath.
                FileOutputStream fos = new FileOutputStream(savePath);
                int size = 0;
                while ((size = bis.read(buf)) != -1){
                    fos.write(buf, 0, size);
                }

                fos.close();
                bis.close();
                httpUrl.disconnect();
                // Cleared so a later download on this instance gets the full set of retries.
                RepeatDownloadCount = 0;
                return true;
            }catch (MalformedURLException e) {
                e.printStackTrace();
            }catch (ConnectException e) {
                e.printStackTrace();
                RepeatDownloadCount++;
                SysLog.warn("RepeatDownloadCount = " + RepeatDownloadCount);
                // First failure sets the count to 1; retries continue until the fifth failure,
                // giving five attempts in all.
                if(RepeatDownloadCount < REPEAT_DOWNLOAD_MAX_COUTN) {
                    return startDownload();
                }
            }catch (SocketException e) {
                e.printStackTrace();
                RepeatDownloadCount++;
                System.out.print("\r\ncount = " + RepeatDownloadCount);
                if(RepeatDownloadCount < REPEAT_DOWNLOAD_MAX_COUTN) {
                    return startDownload();
                }
            }catch (FileNotFoundException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            SysLog.error("download url / savePath == null");
        }
        return false;
    }
}
