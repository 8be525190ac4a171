/*
 * Handles boot-time housekeeping: it reads the kernel uptime, resets the bootflag directory under
 * /data/ccos and, when conditions allow, launches the configured home page activity on a
 * background thread. initBootTime is the entry point. With needJudgeBootTime it first writes 0 to
 * the uptime file and stops if uptime exceeds 80 seconds; without it, the real uptime is recorded
 * after the directory is cleared. The launch waits for the TV package to report readiness through
 * a system property, or sleeps 3 seconds for older versions, and then starts the activity only if
 * it resolves.
 */
package com.elraro.system.tcfunction;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.elraro.system.data.SkyShareData;
import com.elraro.system.data.SupportedHomepageXmlNode;
import com.elraro.system.utils.SysLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class TCBootFlagFunction {

    final String TAG = "TCBootFlag";
    final String dirPath = "/data/ccos/bootflag";
    final String strUptimePath = dirPath+"/uptime";
    /**
     * Uptime in seconds above which initBootTime, when judging boot time, stops after zeroing the
     * uptime file, as its log treats this as a service crash rather than a boot.
     */
    final int BOOT_TIME_LIMIT = 80;			//单位（s）
    /**
     * Minimum versionCode of com.elraro.tv from which the readiness property is polled; lower or
     * missing versions get a fixed 3-second delay instead.
     */
    final int TV_VERSION_LIMIT = 2;

    public void initBootTime(boolean needJudgeBootTime){
        SkyLogger.d(TAG, "initBootTime, needJudgeBootTime=" + needJudgeBootTime);

        double bootTime = getBootUptime();
        if(needJudgeBootTime) {
            // The file is zeroed before the limit check, so even the early return leaves 0.0
            // recorded. For example, uptime 95.3 writes 0.0 and returns, while 30.1 goes on to the
            // reset and launch.
            writeUptime(0);

            if(bootTime>BOOT_TIME_LIMIT){
                SkyLogger.w(TAG, "bootTime > "+BOOT_TIME_LIMIT+"s, we think SystemService has been crashed.");
                return;
            }
        }

        // A missing directory is created readable, writable and searchable by all users. An
        // existing one has everything except the uptime file removed, so the value just written
        // survives.
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            SkyLogger.d(TAG, "mkdir/data/ccos/bootflagret = "+dirFile.mkdir());
            dirFile.setExecutable(true,false);
            dirFile.setWritable(true,false);
            dirFile.setReadable(true,false);
        }else{
            deleteBootFlagFile(dirFile);
        }

        // With the check, the file keeps the 0.0 written earlier; without it, the measured uptime
        // is stored.
        if(!needJudgeBootTime){
            writeUptime(bootTime);
        }
        startHomePageAtBootTime();
    }

    /**
     * Creates the file with open permissions if it is absent, then overwrites its content with the
     * decimal text of the value, such as "0.0" or "42.57". Creation and write errors are only
     * printed, and a file that still doesn't exist is logged and skipped.
     */
    private void writeUptime(double uptime){
        SkyLogger.d(TAG, "writeUptime : " + uptime);
        File uptimeFile = new File(strUptimePath);
        if (!uptimeFile.exists()) {
            try {
                uptimeFile.createNewFile();
                uptimeFile.setExecutable(true,false);
                uptimeFile.setWritable(true,false);
                uptimeFile.setReadable(true,false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!uptimeFile.exists()) {
            SkyLogger.w(TAG, "create "+strUptimePath+" fail !");
        }else{
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(uptimeFile));
                bos.write(String.valueOf(uptime).getBytes());
                bos.flush();
                bos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes every entry in the directory except the uptime file, removing subdirectories
     * recursively; a null listing, as after an I/O error, means nothing is removed.
     */
    private void deleteBootFlagFile(File dirFile){
        SkyLogger.d(TAG, "attemp to delete all files below /data/ccos/bootflag");
        File[] subFiles = dirFile.listFiles();
        boolean delSubFileRet = false;
        String fileName = null;
        if(subFiles != null){
            for (File subFile : subFiles) {
                if(subFile.isDirectory()){
                    delFileAndDirectory(subFile.getAbsolutePath());
                }else {
                    if(!subFile.getAbsolutePath().equals(strUptimePath)){
                        delSubFileRet = subFile.delete();
                        fileName = subFile.getName();
                        SkyLogger.d(TAG, "delete subFile : " + fileName + ", ret = "+delSubFileRet);
                    }
                }
            }
        }
    }

    /**
     * The start conditions are checked on the caller's thread; the readiness wait, which may poll
     * indefinitely, and the launch run on a new thread so the caller isn't blocked.
     */
    private void startHomePageAtBootTime() {
        SkyLogger.d(TAG, "startHomePageAtBootTime");

        if (!checkStartHomePageCondition()) {
            SkyLogger.d(TAG, "should not start homepage");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                wait4CoocaaTvReady();
                // The stored home page value is given to SupportedHomepageXmlNode, which supplies
                // the package and class names of the activity to launch.
                String currentHomePage = SkyShareData.getSharedValue("homepage_switch_pkg");
                SupportedHomepageXmlNode homePageNode = new SupportedHomepageXmlNode(currentHomePage);
                Intent intent = new Intent();
                intent.setClassName(homePageNode.pkgName, homePageNode.clsName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SkyLogger.d(TAG, "startHomepage, pkgName="+homePageNode.pkgName
                        +", clsName="+homePageNode.clsName);
                // Starting only a resolvable intent avoids the ActivityNotFoundException that
                // startActivity throws when no installed activity matches.
                if(checkApkExist(SkyContext.context, intent)){
                    SkyContext.context.startActivity(intent);
                }else{
                    SysLog.warn("not found this intent, please check");
                }
            }
        }).start();
    }

    /**
     * Allows the launch only when the boot switch is on, the start-guide marker file exists, and
     * neither soundbar nor single-key mode is set; the first failing test decides.
     */
    private boolean checkStartHomePageCondition() {
        SkyLogger.w(TAG, "checkStartHomePageCondition");
        boolean ret = true;

        if (!getHomestartSwitch()) {
            SkyLogger.w(TAG, "current bootStartHomePage is false");
            ret = false;
        } else if (checkStartGuide()) {
            SkyLogger.w(TAG, "checkStartGuide is true");
            ret = false;
        } else if (checkIsInSoundbarMode()) {//in soundbar Mode
            ret = false;
        } else if (checkIsInSingleKeyMode()) {//in single key Mode
            ret = false;
        }

        SkyLogger.w(TAG, "checkStartHomePageCondition return : " + ret);
        return ret;
    }

    /**
     * Soundbar mode counts as on only when the property is exactly "1".
     */
    private boolean checkIsInSoundbarMode() {
        String isInSoundbarMode;
        String soundbar = "third.get.soundbar.ui";
        isInSoundbarMode = SkySystemProperties.getProperty(soundbar);
        if (isInSoundbarMode != null && isInSoundbarMode.equals("1")) {
            SkyLogger.w(TAG, "current is in soundbar mode.");
            return true;
        }
        return false;
    }

    /**
     * Single-key mode accepts "1" or "true" in any letter case; null or any other value means off.
     */
    private boolean checkIsInSingleKeyMode() {
        String inSingleKeyMode;
        String singleMode = "third.get.facSingleKeyEnable";
        inSingleKeyMode = SkySystemProperties.getProperty(singleMode);
        if (inSingleKeyMode != null && (inSingleKeyMode.equals("1")
                || inSingleKeyMode.toLowerCase().equals("true"))) {
            SkyLogger.d(TAG, "singleKey is enabled");
            return true;
        }
        return false;
    }

    /**
     * Passes true as the fallback, so an unset value allows the launch.
     */
    public boolean getHomestartSwitch() {
        return SkyShareData.getBooleanSharedValue("boot_start_home_page", true);
    }

    /**
     * Returns true while the startGuideFile marker is absent from the read-write directory, which
     * blocks the home page launch.
     */
    private boolean checkStartGuide() {
        File startGuideFile = new File(SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.RWDIR)
                + File.separator + "startGuideFile");
        return !startGuideFile.exists();
    }

    // 轮循直到CoocaaTv已经起来
    private void wait4CoocaaTvReady() {
        //获取版本号，CoocaaTv低于该版本号，则不用轮循
        long TvVersion = 0;
        // If the package is not installed, the caught exception leaves the version at 0, which
        // takes the fixed-sleep path.
        try {
            PackageInfo pinfo = SkyContext.context.getPackageManager().getPackageInfo("com.elraro.tv", 0);
            TvVersion = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SkyLogger.d(TAG, "com.elraro.tv version = " + TvVersion);
        // At or above the limit, the property is polled every 100 ms with no timeout until it
        // reads "true"; an interruption is printed and the loop continues.
        if(TvVersion >= TV_VERSION_LIMIT){
            String v;
            while (true) {
                v = SkySystemProperties.getProperty("third.get.appstore.canbootup");
                if (v!= null && v.equals("true")) {
                    SkyLogger.d(TAG, "wait4CoocaaTvReady finish !");
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }else{
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * /proc/uptime holds seconds since boot followed by idle seconds, and the first non-empty
     * token is taken, so "123.45 400.10" gives 123.45. Any error, including an unreadable file or
     * unparsable text, is logged and 0.0 is returned.
     */
    private double getBootUptime(){
        double bootTime = 0.0;
        String strBootTime = "";
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream("/proc/uptime")));
            String bootUptime = reader.readLine();
            SkyLogger.i(TAG, "uptime == " + bootUptime);
            String[] bootTimes = bootUptime.split("\\s+");
            for (int i = 0; i < bootTimes.length; i++) {
                // Skips the empty leading token that split produces when the line starts with
                // whitespace.
                if (!bootTimes[i].equals("")) {
                    strBootTime = bootTimes[i];
                    break;
                }
            }
            reader.close();
            SkyLogger.i(TAG, "getBootTime == " + strBootTime);
            bootTime = Double.parseDouble(strBootTime);
        } catch (Exception e) {
            SkyLogger.w(TAG, "getBootSpeed error : " + e.toString());
            e.printStackTrace();
        }
        return bootTime;
    }

    /**
     * Deletes depth-first, recursing into subdirectories and deleting each directory after its
     * contents. Exceptions are printed, and the result is true whatever the individual deletes
     * did.
     */
    private boolean delFileAndDirectory(String delpath) {
        try {
            File file = new File(delpath);
            if (!file.isDirectory()) {
                file.delete();
            } else if (file.isDirectory()) {
                String[] filelist = file.list();
                for (int i = 0; i < filelist.length; i++) {
                    File delfile = new File(delpath + File.separator + filelist[i]);
                    if (!delfile.isDirectory()) {
                        delfile.delete();
                        Log.d(TAG, delfile.getAbsolutePath() + " delete success !");
                    } else if (delfile.isDirectory()) {
                        delFileAndDirectory(delpath + File.separator + filelist[i]);
                    }
                }
                // Deleted last because File.delete fails on a directory that still has entries.
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 检查App是否存在
     */
    private boolean checkApkExist(Context context, Intent intent) {

        // An empty result means no installed activity matches the intent's explicit component.
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfoList.size() > 0;
    }
}
