/*
 * Small file helpers reached through a lazily created singleton. Two getters read fixed system
 * paths, a file under /system/vendor and the eth0 address file, through readFileByLines.
 * checkFileMd5 compares a file's MD5 with an expected string, and renameFile moves a file to a new
 * name.
 */
package com.elraro.system.tools;

import com.obbetia.framework.skysdk.util.MD5Util;
import com.elraro.system.utils.SysLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SysFileUtil {

	private static SysFileUtil instance = null;
	public static SysFileUtil getInstance() {
		
		if (null == instance) {
			instance = new SysFileUtil();
		}
		
		return instance;
	}
	public String getTCVerByFile(){
		String strFileContent = "";
		
		String strTVerFilePath = "/system/vendor/ElraroVersion";
		strFileContent = readFileByLines(strTVerFilePath);
		
		
		return strFileContent;
	}
	public String getAndroidEthernetMacByFile(){
		String strFileContent = "";
		String strFilePath = "/sys/class/net/eth0/address";
		strFileContent = readFileByLines(strFilePath);
		
		
		return strFileContent;
	}
	/**
	 * Concatenates every line with the line breaks dropped, so lines "ab" and "cd" yield "abcd".
	 * When opening fails, the result is "".
	 */
	private String readFileByLines(String strFilePath) {
		String strFileContent = "";
		File file = new File(strFilePath);
        BufferedReader reader = null;

        try {

            int line = 1;
            // 一次读入一行，直到读入null为文件结束
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                // 显示行号
            	strFileContent+=tempString;
                // Each line is also echoed to standard output with its number.
                System.out.println("line " + line + ": " + tempString);
                line++;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader on the error path as well, and ignores a failure to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return strFileContent;
	}
	
	public boolean checkFileMd5(String filePath, String targetMd5) {
        File checkFile = null;
        boolean result = false;
        // targetMd5 must not be null, since only its emptiness is checked. An empty path or target
        // returns false without reading the file.
        if (filePath == null || filePath.isEmpty() || targetMd5.isEmpty()) {
            SysLog.warn("checkFileMd5 filePath == null || filePath.isEmpty() || targetMd5.isEmpty()");
        } else {
            checkFile = new File(filePath);
            String checkMd5 = null;
            try {
                checkMd5 = MD5Util.getFileMD5String(checkFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            SysLog.info("check file name = " + checkFile.getName());
            SysLog.info("targetMd5 = " + targetMd5);
            SysLog.info("file md5 = " + checkMd5);
            SysLog.info("checkFile.length = " + checkFile.length());
            // An IOException while hashing leaves checkMd5 null, which makes the result false. The
            // comparison is case-sensitive, so the target must match MD5Util's letter case.
            if (checkMd5 != null && checkMd5.equals(targetMd5)) {
                result = true;
            }
        }
        return result;
    }
	
	/**
	 * 把文件重命名
	 * @param oldname :原文件名
	 * @param newname ：新文件名
	 */
	public void renameFile(String oldname,String newname){
		if (!oldname.equals(newname)) {//新的文件名和以前文件名不同时,才有必要进行重命名
			File oldfile = new File(oldname);
			File newfile = new File(newname);
			// The boolean returned by renameTo is dropped, so callers cannot tell whether the
			// rename happened.
			oldfile.renameTo(newfile); //重命名文件
		}
	}


}
