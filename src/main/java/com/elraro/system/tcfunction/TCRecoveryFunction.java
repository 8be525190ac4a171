/*
 * Performs a factory reset on a worker thread. A settings item carrying a from source and an
 * uninstall flag is unpacked and handed to RecoveryThread. That thread broadcasts start, stops the
 * sleep timer, clears shared values, optionally deletes user-installed apps, resets the locale and
 * quick demo mode, passes the same values to the plugin layer, broadcasts finish, then does
 * cleanup specific to the source. App removal lists non-system packages, drops those named in a
 * whitelist XML file in the product config directory, and deletes each remaining package's install
 * directory and native library directory from disk. The single instance keeps its running thread
 * in recoveryThread, and a request that arrives while that thread is alive is dropped.
 */
package com.elraro.system.tcfunction;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.Log;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.framework.skysdk.util.SkyData;
import com.elraro.system.data.SkyShareData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.plugin.PluginConfig;
import com.elraro.system.tools.TCSystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TCRecoveryFunction
{
    /**
     * These three from values pick the final branch of the worker. FactoryKey and Factory both
     * reset install settings and recent-task history, and only FactoryKey also deletes the guide
     * flag files.
     */
    private final String RECOVERY_FROM_FACTORY_KEY = "FactoryKey";
    private final String RECOVERY_FROM_FACTORY = "Factory";
    //用户设置恢复出厂
    private final String RECOVERY_FROM_SETTING = "TCSetting";
    private final String TAG = "TCRecovery";
    private static TCRecoveryFunction instance = new TCRecoveryFunction();
    /**
     * deleteTaskManagerHistory clears these two directories for both factory sources. The trailing
     * slash does no harm, because delFile adds its own separator when it builds child paths.
     */
    private final String TASK_MANAGER_HISTORY_TASKS_PATH = "/data/system/recent_tasks/";
    private final String TASK_MANAGER_HISTORY_IMAGES_PATH = "/data/system/recent_images/";

    private TCRecoveryFunction()
    {
    }

    public static TCRecoveryFunction getInstance()
    {
        return instance;
    }

    /**
     * The item must be a TCInfoSetData whose current string SkyData can parse, holding from and
     * needUninstallApps. These two values are all that reaches the worker.
     */
    public void doRecovery(TCSetData data)
    {
        TCInfoSetData recoveryData = (TCInfoSetData) data;
        SkyData recoveryValues = new SkyData(recoveryData.getCurrent());
        String from = recoveryValues.getString("from");
        boolean needUninstallApps = recoveryValues.getBoolean("needUninstallApps");
        doRecovery(from, needUninstallApps);
    }

    /**
     * Holds the last worker started. Only the private doRecovery reads and replaces it, using
     * isAlive to refuse a reset that would overlap a running one.
     */
    RecoveryThread recoveryThread;

    class RecoveryThread extends Thread
    {
        String from;
        boolean needUninstallApps;

        public RecoveryThread(String from, boolean needUninstallApps)
        {
            super("TCRecoveryThread");
            this.from = from;
            this.needUninstallApps = needUninstallApps;
        }

        @Override
        public void run()
        {
            super.run();
            SkyLogger.d(TAG, "startRecovery");

            SkyLogger.d(TAG, "send recovery_start broadcast");
            // The start and finish broadcasts both carry the same from value, so a receiver can
            // tell which source triggered the reset.
            Intent startRecoveryBroadcast = new Intent("com.obbetia.broadcast.recovery.start");
            startRecoveryBroadcast.putExtra("from", from);
            SkyContext.context.sendBroadcast(startRecoveryBroadcast);

            SkyLogger.d(TAG, "stop SleepTimer");
            TCSleepTimerFunction.getInstance().closeSleepTimer();

            SkyLogger.d(TAG, "clear app cache");

            TCSleepTimerFunction.getInstance().closeSleepTimer();
            SkyShareData.cleanShareValue();

            if (needUninstallApps)
            {
                SkyLogger.d(TAG, "uninstall all installedApps");
                uninstallAllInstalledApps();
            }

            SkyLogger.d(TAG, "reset language");
            // 设置语言为默认语言
            String defaultLanguage = SkyGeneralProperties.getProperty("DEFAULT_LANGUAGE");
            String defaultCountry = SkyGeneralProperties.getProperty("DEFAULT_COUNTRY");
            // Both properties must be non-empty to be used. If either is missing, the pair falls
            // back to zh and CN together, so a configured language is never paired with the
            // fallback country.
            if (defaultLanguage == null || defaultLanguage.equals("") || defaultCountry == null || defaultCountry.equals(""))
            {
                defaultLanguage = "zh";
                defaultCountry = "CN";
            }
            TCSystemUtil.setLanguage(defaultLanguage, defaultCountry);

            // 关闭quick demo
            TCSystemUtil.setQuickDemoMode(false);

            SkyLogger.d(TAG, "call plugin setRecovery");

            // Rebuilds the request as a SKY_CFG_TV_RECOVERY item with the same two values, so
            // plugins receive the same data that the public doRecovery received.
            TCInfoSetData recoveryData = new TCInfoSetData();
            recoveryData.setName("SKY_CFG_TV_RECOVERY");
            SkyData currentData = new SkyData();
            currentData.add("needUninstallApps", needUninstallApps);
            currentData.add("from", from);
            recoveryData.setCurrent(currentData.toString());

            PluginConfig.getInstance().setPluginData("SKY_CFG_TV_RECOVERY", recoveryData);

            SkyLogger.d(TAG, "send recovery_end broadcast");
            Intent finishRecoveryBroadcast = new Intent("com.obbetia.broadcast.recovery.finish");
            finishRecoveryBroadcast.putExtra("from", from);
            SkyContext.context.sendBroadcast(finishRecoveryBroadcast);

            try
            {
                // Pauses one second between the finish broadcast and the final branch. An
                // interruption is only printed, and the branch still runs.
                Thread.sleep(1000);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            // 如果是从系统设置恢复出厂，wipe the userdata
            if (from.equals(RECOVERY_FROM_SETTING))
            {
                // 删除搜台引导和开机引导的flag文件
                deleteFlagFile();
                // The setting-menu source is the only one that reboots into a user-data wipe. The
                // flag files and the install setting are changed before the reboot call is made.
                Settings.Secure.putInt(SkyContext.context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
                SkyLogger.d(TAG, "call RecoverySystem.rebootWipeUserData(SkyContext.context)");
                TCSystemUtil.rebootWipUserdata();
            }
            else if (from.equals(RECOVERY_FROM_FACTORY))
            {
                SkyLogger.d(TAG, "set INSTALL_NON_MARKET_APPS 0");
                // Factory resets the install settings and clears recent-task history, but it
                // neither deletes the guide flag files nor reboots. A from value other than the
                // three constants skips this whole branch.
                Settings.Secure.putInt(SkyContext.context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
                Settings.Secure.putInt(SkyContext.context.getContentResolver(), "default_install_location", 0);
                deleteTaskManagerHistory();
            }
            else if (from.equals(RECOVERY_FROM_FACTORY_KEY))
            {
                deleteFlagFile();
                SkyLogger.d(TAG, "set INSTALL_NON_MARKET_APPS 0");
                Settings.Secure.putInt(SkyContext.context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
                Settings.Secure.putInt(SkyContext.context.getContentResolver(), "default_install_location", 0);
                deleteTaskManagerHistory();
            }
        }
    }

    /**
     * A finished earlier worker is interrupted and dropped before a new one is created and
     * started.
     */
    private void doRecovery(String from, boolean needUninstallApps)
    {
        if (recoveryThread != null && recoveryThread.isAlive())
        {
            SkyLogger.w(TAG, "Recovery is running, duplicatly run request.");
            return;
        }
        SkyLogger.i(TAG, "doRecovery : from=" + from + ", needUninstallApps=" + needUninstallApps);

        if (recoveryThread != null)
        {
            recoveryThread.interrupt();
            recoveryThread = null;
        }
        recoveryThread = new RecoveryThread(from, needUninstallApps);
        recoveryThread.start();
    }

    /**
     * Removes the on-disk directories of each non-system package whose name is not in the
     * whitelist; the package manager is not asked to uninstall anything. If the whitelist file is
     * missing or fails to parse, parse returns null and no package is spared.
     */
    private void uninstallAllInstalledApps()
    {
        // 获取系统非系统应用
        List<AppNode> installedAppList = getAllInstalledApp();

        // try to parse appWhiteList
        WhiteListAppXmlParser parser = new WhiteListAppXmlParser();
        String filePath = SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.ROPRODUCTCONFIGDIR);
        // Joins the directory and file name with exactly one separator. For example, both /x/ and
        // /x give /x/recovery_nondel_dataapp.xml.
        if (filePath.endsWith(File.separator))
        {
            filePath = filePath + "recovery_nondel_dataapp.xml";
        }
        else
        {
            filePath = filePath + File.separator + "recovery_nondel_dataapp.xml";
        }
        SkyLogger.d(TAG, "filePath == " + filePath);
        List<String> whiteList = parser.parse(filePath);

        for (AppNode node : installedAppList)
        {
            SkyLogger.d(TAG, "uninstallApp : " + node);
            // appWhiteList卸载白名单，是不用卸载的
            boolean bUninstallApp = true;
            if (whiteList != null && whiteList.contains(node.pkgName))
            {
                SkyLogger.d(TAG, "appWhiteList contains " + node.pkgName);
                bUninstallApp = false;
            }

            if (bUninstallApp)
            {
                // 卸载app，删除apk文件以及相关的lib文件
                String newSourceDir = parseSourceDir(node.sourceDir);
                delFile(newSourceDir);
                // 删除libdir
                delFile(node.libDir);
                File f = new File(newSourceDir);
                if (!f.exists())
                {
                    Log.w(TAG, newSourceDir + " not exists !!");
                }
            }
        }
    }

    /**
     * Path data for one installed package, filled by getAllInstalledApp from ApplicationInfo.
     * toString joins the three fields with @ for logging.
     */
    class AppNode
    {
        public String pkgName;
        public String sourceDir;
        public String libDir;

        @Override
        public String toString()
        {
            return pkgName + "@" + sourceDir + "@" + libDir;
        }
    }

    /**
     * Collects package names from the name attributes of config elements that are direct children
     * of the document root. For example, <config name="com.a"/> adds com.a. Deeper or differently
     * named elements are ignored.
     */
    class WhiteListAppXmlParser
    {
        String elementLabel = "config";
        private Document mDoc;
        private DocumentBuilder docBuilder;

        /**
         * If the builder cannot be created, docBuilder stays null, initDoc parses nothing and
         * parse returns null.
         */
        public WhiteListAppXmlParser()
        {
            try
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // 不展开实体引用
                factory.setExpandEntityReferences(false);
                docBuilder = factory.newDocumentBuilder();
            } catch (ParserConfigurationException e)
            {
                e.printStackTrace();
            }
        }

        /**
         * initDoc parses only while mDoc is null, so a parser keeps the first document it loads.
         * uninstallAllInstalledApps creates a fresh parser on each call.
         */
        public List<String> parse(String filePath)
        {
            File f = new File(filePath);
            initDoc(f);
            return innerParse();
        }

        private void initDoc(File f)
        {
            // A missing file, like a parse error, leaves mDoc null. innerParse turns that into a
            // null result rather than an empty list.
            if (!f.exists())
            {
                System.out.println("wtf, initDoc file, but the fuck file doesn't exist >> " + f.getAbsolutePath() + " <<");
                return;
            }
            if (docBuilder != null)
            {
                if (mDoc == null)
                {
                    try
                    {
                        mDoc = docBuilder.parse(f);
                    } catch (SAXException e)
                    {
                        e.printStackTrace();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        private List<String> innerParse()
        {
            if (mDoc == null)
            {
                System.out.println("oooh no, cannot find the document.");
                return null;
            }

            List<String> whiteList = new ArrayList<String>();

            Long start = System.currentTimeMillis();
            Element rootElement = mDoc.getDocumentElement();

            // try to get the child nodes
            NodeList nodeList = rootElement.getChildNodes();
            SkyLogger.d(TAG, "nodeList.size == " + nodeList.getLength());
            for (int i = 0; i < nodeList.getLength(); i++)
            {
                Node node = nodeList.item(i);
                // The child list also holds text and comment nodes. Matching on the node name
                // skips them, and the null check below covers nodes without attributes.
                if (node.getNodeName().equals(elementLabel))
                {
                    NamedNodeMap map = node.getAttributes();
                    if (map == null)
                    {
                        continue;
                    }
                    int mapCount = map.getLength();
                    for (int j = 0; j < mapCount; j++)
                    {
                        Attr attr = (Attr) map.item(j);
                        String name = attr.getName();
                        String value = attr.getValue();
                        SkyLogger.d(TAG, "name1 == " + name);
                        SkyLogger.d(TAG, "value1 == " + value);
                        // Only the attribute called name is collected; other attributes are logged
                        // and ignored. A name that appears twice is added twice.
                        if (name.equals("name"))
                        {
                            SkyLogger.d(TAG, "whiteList add app : " + value);
                            whiteList.add(value);
                        }
                    }
                }
            }

            Long end = System.currentTimeMillis();
            System.out.println("parse cost : " + (end - start) + " ms.");
            return whiteList;
        }
    }

    /**
     * Keeps only packages whose FLAG_SYSTEM bit is clear, so packages flagged as system are never
     * returned. Entries without applicationInfo are skipped.
     */
    private List<AppNode> getAllInstalledApp()
    {
        List<AppNode> retList = new LinkedList<AppNode>();
        List<PackageInfo> appInfoList = SkyContext.context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo appInfo : appInfoList)
        {
            if (appInfo.applicationInfo != null && (appInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
            {
                AppNode node = new AppNode();
                node.pkgName = appInfo.applicationInfo.packageName;
                node.sourceDir = appInfo.applicationInfo.sourceDir;
                node.libDir = appInfo.applicationInfo.nativeLibraryDir;
                retList.add(node);
            }
        }
        return retList;
    }

    private void deleteFlagFile()
    {
        // Both guide flag files live in the RWDIR directory. Each is deleted only if it exists,
        // and the result of delete is not checked.
        String pathForSearchGuideFile = SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.RWDIR) + File.separator + "searchGuideFile";
        String pathForStartGuideFile = SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.RWDIR) + File.separator + "startGuideFile";

        File seacherFile = new File(pathForSearchGuideFile);
        if (seacherFile.exists())
        {
            seacherFile.delete();
        }
        File startGuideFile = new File(pathForStartGuideFile);
        if (startGuideFile.exists())
        {
            startGuideFile.delete();
        }
    }

    /**
     * Keeps the first four separator-delimited pieces of sourceDir. For example,
     * /data/app/com.a-1/base.apk splits into "", data, app, com.a-1 and base.apk, and the first
     * four rejoin to /data/app/com.a-1. Returns null for an empty path or one with fewer than four
     * pieces.
     */
    private String parseSourceDir(String sourceDir)
    {
        if (sourceDir == null || sourceDir.equals(""))
            return null;
        String[] splitList = sourceDir.split(File.separator);
        StringBuffer sBuffer = new StringBuffer();
        int index = 4;
        if (splitList == null || splitList.length < index)
            return null;

        for (int i = 0; i < index; i++)
        {
            sBuffer.append(splitList[i] + File.separator);
        }
        sBuffer.deleteCharAt(sBuffer.length() - 1);
        Log.d(TAG, "parse sourceDir is :" + sBuffer);
        return sBuffer.toString();
    }

    /**
     * Deletes a single file, or a directory tree depth-first with children removed before the
     * directory itself. Any exception, including the one from a null path, is caught and printed,
     * and the method returns true in every case.
     */
    private boolean delFile(String delpath)
    {
        try
        {
            File file = new File(delpath);
            // 当前如果是文件夹，进入递归删
            if (!file.isDirectory())
            {
                file.delete();
            }
            else if (file.isDirectory())
            {
                String[] fileList = file.list();
                for (int i = 0; i < fileList.length; i++)
                {
                    File delFile = new File(delpath + File.separator + fileList[i]);
                    if (!delFile.isDirectory())
                    {
                        delFile.delete();
                        Log.d(TAG, delFile.getAbsolutePath() + " delete success !");
                    }
                    else if (delFile.isDirectory())
                    {
                        delFile(delpath + File.separator + fileList[i]);
                    }
                }
                Log.d(TAG, file.getAbsolutePath() + " delete success !");
                file.delete();
            }
        } catch (Exception e)
        {
            System.out.println("deletefile() Exception:" + e.getMessage());
        }
        return true;
    }

    private void deleteTaskManagerHistory()
    {
        delFile(TASK_MANAGER_HISTORY_TASKS_PATH);
        delFile(TASK_MANAGER_HISTORY_IMAGES_PATH);
    }
}
