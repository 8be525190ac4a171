/*
 * Runs the device's system OTA upgrade as one lazily created object that restores saved state when
 * built, asks for upgrade info, then downloads, verifies and installs the package while pushing
 * status to a settings UI. Control goes from checkUpgrade through the pull manager to
 * onCommunicateResult, where dealUpgradeInfo picks a branch from the local package check.
 * Downloads are posted to a main-looper handler, and progress and completion return through the
 * DownloadListener callbacks. A finished file goes to an MD5 thread whose checkMd5Over result
 * leads to processInstall. The offer, the status, the handler type and the user sign are mirrored
 * into SharedPrfs so a restart resumes where it stopped, and handlerType with userOprateSign
 * decides, through isForceMode, which UI updates and dialogs are suppressed.
 */
package com.elraro.loader.mananger;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.message.MessageManager;
import com.obbetia.framework.skysdk.message.MessagePacket;
import com.obbetia.framework.skysdk.push.SkyPush;
import com.obbetia.framework.skysdk.push.SkyPushHelper;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.webSDK.webservice.upgrade.UpgradeDomain;
import com.elraro.loader.LoaderParams;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.loader.SkyLoaderApi;
import com.elraro.loader.SkyLoaderServiceDefs;
import com.elraro.loader.data.UpgradeDefs;
import com.elraro.loader.event.SubmitLog;
import com.elraro.loader.event.UpgradeEventSubmit;
import com.elraro.loader.handler.PushMessageHandler;
import com.elraro.loader.listener.DownloadListener;
import com.elraro.loader.listener.ExtraDiskEventListener;
import com.elraro.loader.listener.Md5CheckerListener;
import com.elraro.loader.listener.WebRequestListener;
import com.elraro.loader.ui.LoaderUIImpl;
import com.elraro.loader.utils.CmdSender;
import com.elraro.loader.utils.DiskUtils;
import com.elraro.loader.utils.LLog;
import com.elraro.loader.utils.SharedPrfs;
import com.elraro.loader.utils.TVInfoUtils;
import com.elraro.loader.utils.TextResourceUtils;
import com.elraro.loader.utils.UpgradeMatch;
import com.elraro.loader.utils.UpgradeUtils;
import com.elraro.loader.utils.VersionUtils;
import com.elraro.loader.web.CallbackParams;
import com.elraro.loader.web.WebBase;
import com.elraro.loader.web.WebImpl;
import com.elraro.loader.web.WebResult;
import com.elraro.loader.web.download.DownloadManager;
import com.elraro.loader.web.download.HttpUtils;
import com.elraro.system.R;
import com.elraro.system.SystemService;
import com.elraro.user.data.ByteUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Implements all four listener interfaces, so web results, download progress, MD5 results and
 * extra disk events all arrive in this single object and act on the same fields.
 */
public class UpgradeManager implements WebRequestListener, DownloadListener, Md5CheckerListener, ExtraDiskEventListener {

    private final String pushAppId = "YOUR_PUSH_APP_ID";
    private final String pushToken = "YOUR_PUSH_TOKEN";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static UpgradeManager instance;

    /**
     * Fetches upgrade info asynchronously and compares an offer with the package already on disk.
     */
    private UpgradeInfoManager pullManager;
    /**
     * The offer being handled. It is restored from SharedPrfs at construction and replaced in
     * dealUpgradeInfo by each matching offer.
     */
    private UpgradeDomain newDomain;
    private CheckMd5Thread md5Thread;
    /**
     * True only after the file's MD5 matched the offer. startDownload resets it, so every new
     * download is verified again before install.
     */
    private boolean md5Checked;
    private boolean inConnectNet = false;

    /**
     * Percent reported to callers. It holds -1 while no download is reporting, and onFinished and
     * onFailed set it back to -1.
     */
    private long curPercent = -1;
    private boolean isDownloading = false;
    private boolean hasUpgrade = false;

    /**
     * Last status handed to updateUI. The no-argument getLoaderParams uses it, and so does
     * showInstall's dialog fallback.
     */
    private LoaderViewStatus curViewType = LoaderViewStatus.IDLE;
    /**
     * Resume point, saved under "loader_status". For example, a saved INSTALL makes an offline
     * init verify the package that is already downloaded.
     */
    private LoaderViewStatus upgradeStatus = LoaderViewStatus.IDLE;
    private LoaderParams.UpdateHandlerType handlerType = LoaderParams.UpdateHandlerType.COMMON;

    /**
     * Set once the user has acted on the upgrade. While it is set, a FORCE offer no longer counts
     * as force mode.
     */
    private boolean userOprateSign = false;
    /**
     * Makes the first processForceInstall show the force dialog. A completed download clears it,
     * so later installs skip that dialog.
     */
    private boolean isFirstStat = true;

    private DownloadManager downloader;
    private String absPath;
    /**
     * Records whether the latest checkUpgrade came from the UI. processForceInstall reads it to
     * decide whether to push INSTALL to the UI.
     */
    private boolean uiCheck;

    /**
     * Last web result. processNoUpgrade reads it to tell a failed request apart from an answer
     * that held no upgrade.
     */
    private WebResult webResult;
    /**
     * Tag sent with the new_ota event, naming what triggered the check.
     */
    private String getUpgradeWay;

    public static UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    /**
     * Message codes for mHandler. They only need to differ from each other within that handler.
     */
    private final int MSG_DOWNLOAD_ID = 9527133;
    private final int MSG_CANCEL_ID = 9527134;

    /**
     * Registers for web and extra disk callbacks before initCache runs, so those callbacks reach
     * this object. initCache may then wipe the stored data if the last install already took
     * effect.
     */
    private UpgradeManager() {
        pullManager = new UpgradeInfoManager();
        WebImpl.getInstance().setListener(this);
        ExtraDiskManager.getInstance().setListener(this);
        long time = System.currentTimeMillis();
        DelayVersionManager.getInstance();
        initCache();
        SkyLogger.e(LLog.TAG, "init cache, time = " + (System.currentTimeMillis() - time));
    }

    /**
     * Registers push handling first. When online it runs a background check. When offline, a
     * package already saved as ready to install is sent to MD5 verification, so install can go
     * ahead without the network.
     */
    public void init() {
        SkyPush.registID(SkyContext.context, pushAppId, pushToken);
        SkyPushHelper.getInstance().init(SkyContext.context, new PushMessageHandler());

        if (UpgradeUtils.isConnect()) {
            // boot strap
            getUpgradeWay = "by_init";
            checkUpgrade(false);
        } else {
            if (hasUpgrade && upgradeStatus == LoaderViewStatus.INSTALL) {
                startMd5Check();
            }
        }
    }

    public void exit() {
        SkyLogger.e(LLog.TAG, " exit ");
        SkyPushHelper.getInstance().exit();
    }

    /**
     * Does nothing until the user API exists. inConnectNet is only logged here and never changed.
     */
    public void connectNet() {
        if (SystemService.getUserApi() == null) {
            SkyLogger.e(LLog.TAG, " not cmd connector init, return ");
            return;
        }

        SkyLogger.i(LLog.TAG, "net sign = " + inConnectNet);

        getUpgradeWay = "by_connect_net";
        checkUpgrade(false);
    }

    /**
     * A UI check while offline makes no request: it replays the saved status if an offer is known,
     * otherwise IDLE. A UI check while online shows CHECK and calls pullAsync(1) when an upgrade
     * is already known, else the no-argument form. A non-UI check goes straight to pullAsync and
     * leaves getUpgradeWay as its caller set it.
     */
    public void checkUpgrade(boolean isUI) {
        uiCheck = isUI;

        if (isUI) {
            if (!UpgradeUtils.isConnect()) {
                if (newDomain != null) {
                    LLog.i("checkUpgrade, upgradeStatus = " + upgradeStatus);
                    updateUI(upgradeStatus);
                } else {
                    updateUI(LoaderViewStatus.IDLE);
                }
                return;
            }

            getUpgradeWay = "by_ui_operate";
            updateUI(LoaderViewStatus.CHECK);
            if (hasUpgrade) {
                pullManager.pullAsync(1);
                return;
            }
        }

        pullManager.pullAsync();
    }

    /**
     * Narrowed to int. It reads -1 while no download is reporting.
     */
    public int getDownloadPercent() {
        return (int) curPercent;
    }

    /**
     * Returns false while force mode holds, even when an offer exists.
     */
    public boolean hasUpgrade() {
        if (isForceMode()) {
            return false;
        }
        return hasUpgrade;
    }

    @Deprecated
    public void handleDownloadClick() {
        UpgradeManager.getInstance().setUserOprateSign();
        if (UpgradeUtils.isConnect()) {
            UpgradeManager.getInstance().prepareDownload();
        } else {
            SkyLogger.e(LLog.TAG, " handle download click, not connect net");
        }
    }

    /**
     * Callers must have set newDomain, because its filesize is read with no null check. If
     * clearing the OTA directory for this file name succeeds, the free space check is told the
     * file name, otherwise it is not. When free space is short but total space would be enough,
     * the whole directory is wiped and result stays true, so the download still starts.
     */
    public void prepareDownload() {
        LLog.i("prepareDownload, newDomain = " + SkyJSONUtil.getInstance().compile(newDomain));
        if (isDownloading) {
            SkyLogger.e(LLog.TAG, " is download ing, return ");
            // A second request while a download runs only re-shows the DOWNLOAD view. That view is
            // suppressed in force mode.
            updateUI(LoaderViewStatus.DOWNLOAD, true);
            return;
        }

        String fileName = null;

        if (newDomain != null) {
            fileName = HttpUtils.getFileName(newDomain.download_url);
        }

        boolean result = DiskUtils.clearSkyotaDir(fileName);
        LLog.i("prepareDownload, checkSkyOtaSapce, result = " + result);
        if (result) {
            result = DiskUtils.checkSkyotaAvaSpace(newDomain.filesize, fileName);
        } else {
            result = DiskUtils.checkSkyotaAvaSpace(newDomain.filesize);
        }

        LLog.i("prepareDownload, checkSkyotaAvaSpace, result = " + result);

        if (!result) {
            long curSpace = SkySystemUtil.getAvailSpace(DiskUtils.getOTADir());
            String tmpMsg = "space not enough, ota: " + newDomain.filesize + ", cur: " + curSpace;
            SubmitLog.addErrorMsg(tmpMsg, LoaderViewStatus.DOWNLOAD.toString(), newDomain);

            result = DiskUtils.checkSkyotaAllSpace(newDomain.filesize);
            if (result) {
                SkyLogger.e(LLog.TAG, "prepareDownload, checkSkyotaAvaSpace = false, checkSkyotaAllSpace = true");
                SkyLogger.e(LLog.TAG, "prepareDownload, now start clearSkyotaDir(null)...");
                DiskUtils.clearSkyotaDir(null);
            }
        }

        // Cleared before each attempt and set again only on failure, so deviceAdded and
        // loadPluginOver resume a download only when this attempt ran out of space.
        ExtraDiskManager.getInstance().setNeedExtraDisk(false);
        if (!result) {
            result = checkExtraDisk();
        }

        if (result) {
            startDownload();
        } else {
            ExtraDiskManager.getInstance().setNeedExtraDisk(true);
            updateUI(LoaderViewStatus.NEW);
            LoaderUIImpl.showMini(TextResourceUtils.getStringById(R.string.storage_not_enough));
        }

    }

    /**
     * Saves the offer and the target path before the download is posted, so a restart can find the
     * partial file. The download itself runs on the main looper through mHandler.
     */
    private void startDownload() {
        md5Checked = false;
        SharedPrfs.setString("ota_info", SkyJSONUtil.getInstance().compile(newDomain));
        SharedPrfs.setString("ota_path", getAbsPath());
        mHandler.sendEmptyMessage(MSG_DOWNLOAD_ID);
    }

    /**
     * Posted on the same looper as the download message, so a cancel always runs after any
     * download message already queued.
     */
    private void cancelDownload() {
        mHandler.sendEmptyMessage(MSG_CANCEL_ID);
    }

    /**
     * Asks for a mounted disk with room for filesize. When one is found, the OTA directory is
     * pointed at it and the user is shown the disk label.
     */
    private boolean checkExtraDisk() {
        boolean result = false;
        ExtraDiskManager.SimpleDiskInfo info = ExtraDiskManager.getInstance().getAvailableDisk(newDomain.filesize);

        LLog.i("checkExtraDisk, SimpleDiskInfo = " + SkyJSONUtil.getInstance().compile(info));

        if (info != null) {
            DiskUtils.setOTADir(info.url);
            LoaderUIImpl.showMini(TextResourceUtils.getStringById(R.string.unplug_disk) + info.label);
            result = true;
        }
        return result;
    }

    /**
     * Checks the connection again, because the message may run later than it was queued. Each call
     * builds a new DownloadManager and replaces the previous reference, which is the one a cancel
     * will target.
     */
    private void download() {
        boolean isConnect = UpgradeUtils.isConnect();

        if (isConnect) {
            downloader = new DownloadManager(this, newDomain.download_url);
            downloader.start();
        } else {
            SkyLogger.e(LLog.TAG, "download, net no connect..");
            LoaderUIImpl.showMini(TextResourceUtils.getStringById(R.string.no_net_tips_down));
            updateUI(LoaderViewStatus.REDOWNLOAD);
        }
    }

    /**
     * Taken from the offer's download URL the first time and cached after that. dealUpgradeInfo
     * clears it for each new offer, and initCache restores it from "ota_path".
     */
    private String getAbsPath() {
        if (TextUtils.isEmpty(absPath)) {
            absPath = DiskUtils.getOtaAbsPath(newDomain.download_url);
        }
        return absPath;
    }

    /**
     * A package outside the skyota path has every occurrence of that path removed and is renamed
     * to match. For example, with skyota path "/a/skyota", the file "/mnt/usb/a/skyota/u.zip"
     * becomes "/mnt/usb/u.zip". When the path holds no such part, the names are equal and nothing
     * is renamed. The new path is saved only if the rename succeeds.
     */
    public void install() {
        SkyLogger.e(LLog.TAG, "~~~ install system ota, reboot");
        String btAbsPath = getAbsPath();
        // ~~~ add for extra disk
        if (!TextUtils.isEmpty(btAbsPath)) {
            String skyotaPath = DiskUtils.getSkyotaPath();
            if (!btAbsPath.startsWith(skyotaPath)) {
                String engAbsPath = btAbsPath.replace(skyotaPath, "");
                SkyLogger.e(LLog.TAG, "!! down in extra disk, reset path = " + engAbsPath);
                if (!btAbsPath.equals(engAbsPath)) {
                    boolean renRes = new File(btAbsPath).renameTo(new File(engAbsPath));
                    SkyLogger.e(LLog.TAG, "!! rename ota package res = " + renRes);
                    if (renRes) {
                        btAbsPath = engAbsPath;
                        SharedPrfs.setString("ota_path", btAbsPath);
                    }
                }
            }
        }

        // The running versions are stored before startUpgrade, while they still describe the
        // current system.
        SharedPrfs.setString("cur_tc_ver", TVInfoUtils.getInstance().getOriginElraroVersion());
        SharedPrfs.setString("cur_sys_ver", TVInfoUtils.getInstance().getDeviceSoftVer());

        UpgradeEventSubmit.getInstance().addEvent(UpgradeEventSubmit.UpgradeEventEnum.install, "");

        UpgradeUtils.startUpgrade(btAbsPath);
    }

    /**
     * The UI is moved to MD5 before the thread check, so a repeated call refreshes the screen
     * without starting a second thread. The result comes back through checkMd5Over.
     */
    public void startMd5Check() {
        if (TextUtils.isEmpty(getAbsPath())) {
            SkyLogger.e("upgrade", " ota file path is null");
            return;
        }

        updateUI(LoaderViewStatus.MD5, true);

        if (md5Thread != null && md5Thread.isAlive()) {
            LLog.i("startMd5Check, thread isAlive, return....");
            return;
        }

        md5Thread = new CheckMd5Thread();
        md5Thread.setListener(this);
        md5Thread.setName("CheckMd5Thread");
        md5Thread.setFileAbsPath(getAbsPath());
        md5Thread.start();
    }

    /**
     * Display version of the offer plus a suffix from its init_version. It returns an empty string
     * when no offer is held.
     */
    public String getNewVersionString() {
        return newDomain != null ? (VersionUtils.getDisplayVersion(newDomain.tc_version, newDomain.final_version)
                + VersionUtils.getOtaType(newDomain.init_version)) : "";
    }

    public String getCurVersionString() {
        String version = TVInfoUtils.getInstance().getOriginElraroVersion();
        String systemVersion = TVInfoUtils.getInstance().getDeviceSoftVer();

        return VersionUtils.getDisplayVersion(version, systemVersion);
    }

    public String getNewReleaseDate() {
        return newDomain != null && newDomain.publish_date != null ? newDomain.publish_date : "";
    }

    public String getNewDescData() {
        return newDomain != null ? newDomain.desc : "";
    }

    /**
     * when bs cmd is upgrade, handle it
     */
    public void handlePushCmd(byte[] msg) {
        checkUpgrade(false);
    }

    /**
     * Records the delay for this status and offer, then posts a message center entry so the
     * upgrade can still be reached later.
     */
    public void delay(LoaderViewStatus type) {
        LLog.i("delay(), delay type = " + type);
        DelayVersionManager.getInstance().delay(type, newDomain);
        pushMessage();

        String tmpMsg = "";
        if (type != null) {
            tmpMsg = type.toString();
        }
        UpgradeEventSubmit.getInstance().addEvent(UpgradeEventSubmit.UpgradeEventEnum.dialog_cancel, tmpMsg);
    }

    /**
     * Deletes any entry with the same ID before adding, so at most one entry exists. Tapping it
     * fires the system upgrade settings action and removes it. Any exception is only logged.
     */
    private void pushMessage() {
        LLog.i("pushMessage(), ");
        try {
            boolean res = MessageManager.deleteMessageByID(SkyContext.getContext(), "21150826", "com.elraro.setting", "201508261043");
            LLog.i("pushMessage(), delete message = " + res);
            MessagePacket messagePacket = new MessagePacket("21150826", "com.elraro.setting");
            messagePacket.setMessageID("201508261043");
            messagePacket.setIntentAction("android.settings.SYSTEM_UPGRADE");
            messagePacket.setDeleteAfterClick(true);
            messagePacket.setPoserImg(BitmapFactory.decodeResource(SkyContext.context.getResources(), R.drawable.upgrade_message_icon));
            messagePacket.setContent(TextResourceUtils.getStringById(R.string.update_title_textview));
            LLog.i("pushMessage(), message = " + SkyJSONUtil.getInstance().compile(messagePacket));
            MessageManager.addMessage(SkyContext.getContext(), messagePacket);
        } catch (Exception e) {
            LLog.e("pushMessage(), exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    public boolean hasDelay(LoaderViewStatus type) {
        return DelayVersionManager.getInstance().isDelay(type, newDomain);
    }

    /**
     * If the saved offer is now reported as installed, the success is reported and prefs and the
     * OTA directory are wiped. The early return then leaves every other field at its default.
     * Otherwise the offer stays marked as pending and the rest of the saved state is read back.
     */
    private void initCache() {
        // check upgrade success
        newDomain = SharedPrfs.getDomainFromXml();
        if (newDomain != null) {
            boolean result = UpgradeMatch.getInstance().updateSuccess(newDomain);
            if (result) {
                UpgradeEventSubmit.getInstance().addUpgradeSuccess(newDomain);
                SkyLogger.e(LLog.TAG, " upgrade success, reset data");
                newDomain = null;
                SharedPrfs.clear();
                DiskUtils.clearSkyotaDir(null);
                return;
            } else {
                hasUpgrade = true;
            }
        }

        String tmpType = SharedPrfs.getString("upgrade_handler_type", null);
        handlerType = ByteUtil.parseEnum(LoaderParams.UpdateHandlerType.class, tmpType);
        String userOprate = SharedPrfs.getString("user_oprate_sign", null);
        // The sign was saved as the string "true", so only that exact value restores it.
        if (String.valueOf(true).equals(userOprate)) {
            userOprateSign = true;
        }
        absPath = SharedPrfs.getString("ota_path", null);

        String viewStatus = SharedPrfs.getString("loader_status", null);
        if (!TextUtils.isEmpty(viewStatus)) {
            upgradeStatus = ByteUtil.parseEnum(LoaderViewStatus.class, viewStatus);
        }
        // Falls back to IDLE when parsing the saved status yields null.
        if (upgradeStatus == null) {
            upgradeStatus = LoaderViewStatus.IDLE;
        }
    }

    // ============ upgrade info ============
    private void dealUpgradeInfo(Object data) {
        if (data == null || !(data instanceof UpgradeDomain)) {
            processNoUpgrade();
            return;
        } else {
            UpgradeEventSubmit.getInstance().addEvent(UpgradeEventSubmit.UpgradeEventEnum.new_ota, getUpgradeWay);
        }

        dealUpgradeInfo((UpgradeDomain) data);
    }

    /**
     * A non-empty first line in the vendor handler file overrides the server's handler flag.
     */
    private void dealUpgradeInfo(UpgradeDomain data) {
        String tmpHandlerFlag = getHandlerType();
        if (!TextUtils.isEmpty(tmpHandlerFlag)) {
            data.handler_flag = tmpHandlerFlag;
        }

        // match data info
        boolean res = pullManager.matchInfo(data);

        // An offer that fails matchInfo is handled exactly like an answer with no upgrade.
        if (!res) {
            processNoUpgrade();
            return;
        }

        // check local file exists, against the offer stored before this one
        UpgradeInfoManager.CheckResult result = pullManager.checkLocalPackage(data);
        // State is replaced only after the local package check. absPath is cleared so getAbsPath
        // rebuilds it from the new URL.
        hasUpgrade = true;
        absPath = null;
        setUpgradeDomain(data);
        setUpgradeStatus(LoaderViewStatus.NEW);

        // Runs before the switch, because every branch reads handlerType or isForceMode.
        setForceFlag(data.handler_flag, result);

        // idle and notEquals start a fresh download flow, and notEquals first cancels the old
        // download and shows a toast. equals resumes the matching download. equalsOver goes to MD5
        // verification, or straight to install if that already passed.
        switch (result) {
        case idle:
        case notEquals:
            if (result == UpgradeInfoManager.CheckResult.notEquals) {
                cancelDownload();
                LoaderUIImpl.showMini(TextResourceUtils.getStringById(R.string.detect_new_system_version));
            }

            boolean uiForeground = updateUI(LoaderViewStatus.NEW);
            // REPAIR opens the upgrade screen when the UI was not updated and downloads at once.
            // FORCE downloads without a prompt. COMMON only offers a dialog, which a recorded
            // delay can suppress.
            if (handlerType == LoaderParams.UpdateHandlerType.REPAIR) {
                if (!uiForeground) {
                    LoaderUIImpl.showUpgrade(null);
                }
                prepareDownload();
            } else if (handlerType == LoaderParams.UpdateHandlerType.FORCE) {
                prepareDownload();
            } else {
                // ui state
                LLog.i("has new version, uiForeground = " + uiForeground);
                if (!uiForeground) {
                    showDialogView(LoaderViewStatus.NEW, getNewVersionString());
                }
            }
            break;
        case equals:
            LLog.i("dealUpgradeInfo, isDownloading = " + isDownloading);
            setUpgradeStatus(LoaderViewStatus.REDOWNLOAD);
            if (isForceMode()) {
                updateUI(LoaderViewStatus.NEW);
            } else {
                showUI(LoaderViewStatus.DOWNLOAD);
            }
            // An equals result while the download is still running leaves it alone instead of
            // starting it again.
            if (!isDownloading) {
                prepareDownload();
            }
            break;
        case equalsOver:
            setUpgradeStatus(LoaderViewStatus.INSTALL);
            if (!md5Checked) {
                startMd5Check();
            } else {
                processInstall();
            }
            break;
        }
    }

    /**
     * REPAIR installs without asking. FORCE follows the force rules, and COMMON shows the install
     * screen.
     */
    private void processInstall() {
        if (handlerType == LoaderParams.UpdateHandlerType.REPAIR) {
            showUI(LoaderViewStatus.INSTALL);
            install();
        } else if (handlerType == LoaderParams.UpdateHandlerType.FORCE) {
            processForceInstall();
        } else {
            showInstall();
        }
    }

    /**
     * In REPAIR mode a failed UI update falls back to opening the upgrade screen.
     */
    private void showUI(LoaderViewStatus type) {
        boolean res = updateUI(type);
        if (!res && handlerType == LoaderParams.UpdateHandlerType.REPAIR) {
            LoaderUIImpl.showUpgrade(null);
        }
    }

    private boolean updateUI(LoaderViewStatus type) {
        return updateUI(type, false);
    }

    /**
     * isDownload marks download-related updates, which are dropped in force mode. The return value
     * tells whether the settings command succeeded, and callers treat that as "UI is in the
     * foreground". curViewType is set before sending, whether or not the send succeeds.
     */
    private boolean updateUI(LoaderViewStatus type, boolean isDownload) {
        boolean res;
        if (isDownload && isForceMode()) {
            SkyLogger.e(LLog.TAG, " --- updateUi, isForceMode, return ");
            res = false;
        } else {
            curViewType = type;
            LoaderParams params = getLoaderParams(type);
            res = CmdSender.exeCmd2Setting(SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum.CMD_UPDATE_ACTIVITY.toString(), params.toString().getBytes());

            if (!res) {
                SkyLogger.e(LLog.TAG, " --- updateUi, type = " + type + ", failed.... ");
            }
        }
        return res;
    }

    /**
     * With an upgrade held, the params describe the offer and its handler type. Without one they
     * describe the running system and keep the default handler type.
     */
    public LoaderParams getLoaderParams(LoaderViewStatus type) {
        LoaderParams params = new LoaderParams();
        params.from = "";
        params.updateType = LoaderParams.UpdateType.System;
        params.viewType = type;

        if (hasUpgrade) {
            params.handlerType = handlerType;
            params.description = getNewDescData();
            params.releaseTime = getNewReleaseDate();
            params.version = getNewVersionString();
        } else {
            params.description = "";
            params.releaseTime = TVInfoUtils.getInstance().getReleaseDate();
            params.version = getCurVersionString();
        }
        return params;
    }

    public LoaderParams getLoaderParams() {
        return getLoaderParams(curViewType);
    }

    public void setUserOprateSign() {
        userOprateSign = true;
        SharedPrfs.setString("user_oprate_sign", String.valueOf(true));
    }

    /**
     * For FORCE, the user sign is cleared only for a new offer (idle or notEquals), so a user who
     * already acted on the same package stays out of force mode. REPAIR keeps the sign. Any other
     * flag becomes COMMON and clears the sign. Only values that changed are written to prefs.
     */
    private void setForceFlag(String hanlderFlag, UpgradeInfoManager.CheckResult result) {
        LoaderParams.UpdateHandlerType lastHandle = handlerType;
        boolean lastOprate = userOprateSign;

        SkyLogger.e(LLog.TAG, "---- handlerFlag = " + hanlderFlag);

        if (UpgradeDefs.FORCE.equals(hanlderFlag)) {
            handlerType = LoaderParams.UpdateHandlerType.FORCE;

            if (result == UpgradeInfoManager.CheckResult.notEquals || result == UpgradeInfoManager.CheckResult.idle) {
                userOprateSign = false;
            }
        } else if (UpgradeDefs.REPAIR.equals(hanlderFlag)) {
            handlerType = LoaderParams.UpdateHandlerType.REPAIR;
        } else {
            handlerType = LoaderParams.UpdateHandlerType.COMMON;
            userOprateSign = false;
        }

        SkyLogger.i(LLog.TAG, "---- userOprateSign = " + userOprateSign);

        if (handlerType != lastHandle) {
            SharedPrfs.setString("upgrade_handler_type", handlerType.toString());
        }
        if (lastOprate != userOprateSign) {
            SharedPrfs.setString("user_oprate_sign", String.valueOf(userOprateSign));
        }
    }

    /**
     * A null status is ignored, so the field and the pref keep their old values.
     */
    private void setUpgradeStatus(LoaderViewStatus type) {
        if (type == null) {
            SkyLogger.e(LLog.TAG, "setUpgradeStatus, status is null, return...");
            return;
        }

        upgradeStatus = type;
        SharedPrfs.setString("loader_status", type.toString());
    }

    /**
     * A null offer is ignored here, and a real one is also handed to the event reporter and saved
     * under "ota_info".
     */
    private void setUpgradeDomain(UpgradeDomain data) {
        if (data == null) {
            SkyLogger.e(LLog.TAG, "setUpgradeDomain, domain is null, return...");
            return;
        }

        newDomain = data;
        UpgradeEventSubmit.getInstance().setUpgradeDomain(data);
        SharedPrfs.setString("ota_info", SkyJSONUtil.getInstance().compile(data));
    }

    // ============= web download ==================
    @Override
    public void onCommunicateResult(WebBase.WebActionEnum action, WebResult result, Object obj) {
        LLog.i("onCommunicateRes, " + action + ", result = " + SkyJSONUtil.getInstance().compile(obj));
        if (action == WebBase.WebActionEnum.getUpgradeInfo) {
            webResult = result;
            if (result.httpRes && result.hasUpgrade) {
                dealUpgradeInfo(obj);
            } else {
                processNoUpgrade();
            }
        }
    }

    /**
     * With no known upgrade, everything is reset to IDLE. With a known upgrade and a server
     * answer, the upgrade is dropped. With a known upgrade and a failed request, the state is kept
     * and the saved status is shown again, with REDOWNLOAD shown as DOWNLOAD while bytes are still
     * arriving.
     */
    private void processNoUpgrade() {
        SkyLogger.i(LLog.TAG, "no upgrade, cur = " + hasUpgrade + ", status = " + upgradeStatus);
        if (hasUpgrade) {
            if (webResult.httpRes) {
                resetSignWhenNo();
                updateUI(LoaderViewStatus.IDLE);
                // 如果正在下载，但是获取新版本信息未返回，不要给取消
                if (!webResult.hasUpgrade && isDownloading) {
                    cancelDownload();
                }
            } else {
                LoaderViewStatus tmpViewStatus = upgradeStatus;
                if (tmpViewStatus == null) {
                    tmpViewStatus = LoaderViewStatus.IDLE;
                } else {
                    // still downloading, keep showing the download state
                    if (tmpViewStatus == LoaderViewStatus.REDOWNLOAD && isDownloading) {
                        tmpViewStatus = LoaderViewStatus.DOWNLOAD;
                    }
                }
                SkyLogger.e(LLog.TAG, "... tmp view status = " + tmpViewStatus);
                updateUI(tmpViewStatus);
            }
        } else {
            resetSignWhenNo();
            updateUI(LoaderViewStatus.IDLE);
        }
    }

    /**
     * Resets the in-memory flags and wipes every stored pref.
     */
    private void resetSignWhenNo() {
        hasUpgrade = false;
        userOprateSign = false;
        upgradeStatus = LoaderViewStatus.IDLE;
        handlerType = LoaderParams.UpdateHandlerType.COMMON;
        setUpgradeDomain(null);
        SharedPrfs.clear();
    }

    @Override
    public void onStarted(String name) {
        LLog.i("^^^, onStarted, name = " + name);

        isDownloading = true;
        lastPrecent = -1;

        setUpgradeStatus(LoaderViewStatus.REDOWNLOAD);
        updateUI(LoaderViewStatus.DOWNLOAD, true);

        UpgradeEventSubmit.getInstance().addEvent(UpgradeEventSubmit.UpgradeEventEnum.download_start, "");
    }

    @Override
    public void onFinished(String file) {
        LLog.i("^^^, onFinished, file = " + file);

        isDownloading = false;
        curPercent = -1;
        CmdSender.bcDownloadProcent(-1);

        if (!checkDownloadFile()) {
            LLog.i("UpgradeManager, onFinished, checkDownloadFile not finished ");
            String tmpError = "onFinish, ota size error: " + lastLen + ", " + httpFileSize;
            SubmitLog.addErrorMsg(tmpError, LoaderViewStatus.DOWNLOAD.toString(), newDomain);
            updateUI(LoaderViewStatus.REDOWNLOAD, true);
            prepareDownload();
            return;
        }

        // Clearing isFirstStat means a force install reached after a download skips the force
        // dialog.
        isFirstStat = false;
        setUpgradeStatus(LoaderViewStatus.INSTALL);
        startMd5Check();

        UpgradeEventSubmit.getInstance().addEvent(UpgradeEventSubmit.UpgradeEventEnum.download_end, "");
    }

    @Override
    public void onFailed(final String error) {
        SkyLogger.e(LLog.TAG, "^^^, onFailed, error = " + error);
        isDownloading = false;
        curPercent = -1;
        boolean uiForeground = updateUI(LoaderViewStatus.REDOWNLOAD, true);

        // ui may gone, show toast
        if (uiForeground) {
            showFailedToast(error);
        } else {
            showFailedToastDelay(error);
        }
    }

    /**
     * Polls every 100 ms up to 100 times, about 10 seconds. If a download restarts within that
     * window, no toast is shown. Nothing is shown at all in force mode.
     */
    private void showFailedToastDelay(final String error) {
        if (isForceMode()) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < 100; i++) {
                    UpgradeUtils.sleep(100);
                    if (isDownloading) {
                        SkyLogger.i(LLog.TAG, " return -- sleep times = " + i);
                        return;
                    }
                }

                SkyLogger.i(LLog.TAG, "failed toast, isDownload = " + isDownloading);

                if (!isDownloading) {
                    showFailedToast(error);
                }
            }
        }).start();
    }

    /**
     * The connection state picks the message. Only the failure while connected is logged as an
     * error.
     */
    private void showFailedToast(final String error) {
        if (UpgradeUtils.isConnect()) {
            LoaderUIImpl.showMini(TextResourceUtils.getStringById(R.string.download_exception));
            SubmitLog.addErrorMsg(error, LoaderViewStatus.DOWNLOAD.toString(), newDomain);
        } else {
            LoaderUIImpl.showMini(TextResourceUtils.getStringById(R.string.no_net_tips_pause));
        }
    }

    /**
     * Uptime of the latest cancel. onDownloaded uses it to ignore progress that arrives just after
     * a cancel.
     */
    private long cancelTime = 0;

    @Override
    public void onCanceled(String file) {
        SkyLogger.e(LLog.TAG, "^^^, onCanceled, file = " + file);
        isDownloading = false;
        cancelTime = SystemClock.uptimeMillis();
    }

    private long lastTime = 0;
    private long lastLen = 0;
    private long lastPrecent = -1;
    private long lastCompleteLen = 0;
    private long httpFileSize = 0;

    @Override
    public void onDownloaded(long completLength, long total) {
        long curUptime = SystemClock.uptimeMillis();

        if (cancelTime > 0 && curUptime - cancelTime <= 100) {
            isDownloading = false;
            SkyLogger.e(LLog.TAG, "^^^, onDownloaded, time = " + (curUptime - cancelTime));
        } else {
            isDownloading = true;
        }

        if (total <= 0) {
            SkyLogger.e(LLog.TAG, "onDownloaded, total len <= 0");
            return;
        }
        
        httpFileSize = total;
        lastCompleteLen = completLength;
        SharedPrfs.setDownloadLength(completLength);

        long curTime = System.currentTimeMillis();
        curPercent = completLength * 100 / total;
        if (curPercent != lastPrecent) {
            if (!isForceMode()) {
                CmdSender.bcDownloadProcent(curPercent);
            }
            if (handlerType == LoaderParams.UpdateHandlerType.REPAIR) {
                showUI(LoaderViewStatus.DOWNLOAD);
            }
        }
        lastPrecent = curPercent;

        // Speed is bytes since the last call times 1000 over the milliseconds elapsed. For
        // example, 500000 bytes in 250 ms gives 2000000 bytes per second. The equality guard
        // prevents a division by zero.
        if (curTime != lastTime) {
            long speed = (completLength - lastLen) * 1000 / (curTime - lastTime);
            String speedFormat = UpgradeUtils.formatSize(speed);
            SkyLogger.i(LLog.TAG, "Downloaded, percent = " + curPercent + ", speed = " + speedFormat);
        }

        // lastLen also feeds the size error message in onFinished.
        lastLen = completLength;
        lastTime = curTime;
    }
    
    /**
     * Returns the first line of the vendor file. A missing file or an IOException gives an empty
     * string, and an empty file gives null. Both let the server flag stand in dealUpgradeInfo.
     */
    private String getHandlerType() {
        String handlerFlag = "";
        File file = new File("/system/vendor/handler_type");
        if (file.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                handlerFlag = br.readLine();
                br.close();
            } catch (IOException e) {
                LLog.e("TVInfoUtils, getReleaseDate IOException = " + e.getMessage());
            }
        }

        SkyLogger.i(LLog.TAG, ", == time = " + handlerFlag);

        return handlerFlag;
    }

    @Override
    public void checkMd5Over(String curMd5) {
        LLog.i("checkMd5Over, cur md5 = " + curMd5);

        if (newDomain == null) {
            SkyLogger.e(LLog.TAG, "checkMd5Over, newDomain = NULL");
            return;
        }

        LLog.i("checkMd5Over, net md5 = " + newDomain.md5);
        if (TextUtils.equals(curMd5, newDomain.md5)) {
            md5Checked = true;
            LLog.i("check md5 ok.. install ");
            processInstall();
            CallbackManager.getInstance().callbackWeb(CallbackParams.OpratorTpye.installProc.ordinal(),
                    CallbackParams.InstallResult.start.ordinal());
        } else {
            SkyLogger.e(LLog.TAG, " == install check md5 not equals");
            LoaderUIImpl.showMini(TextResourceUtils.getStringById(R.string.check_ota_md5_error));
            DiskUtils.clearSkyotaDir(null);
            prepareDownload();
            SubmitLog.addErrorMsg("check md5 not equals", LoaderViewStatus.MD5.toString(), newDomain);
        }
    }

    /**
     * The first call shows the force dialog. Later calls show the install screen only after the
     * user has acted, otherwise they do nothing.
     */
    private void processForceInstall() {
        SkyLogger.e(LLog.TAG, " .. uiCheck = " + uiCheck);
        if (uiCheck) {
            updateUI(LoaderViewStatus.INSTALL);
        }

        SkyLogger.e(LLog.TAG, " .. isFirstStat = " + isFirstStat);
        SkyLogger.e(LLog.TAG, " .. user oprate = " + userOprateSign);
        if (isFirstStat) {
            isFirstStat = false;
            showForceDialog();
        } else if (userOprateSign) {
            showInstall();
        }
    }

    /**
     * updateUI has already set curViewType to INSTALL, so the fallback dialog is also for INSTALL.
     * A recorded delay can still suppress it.
     */
    private void showInstall() {
        boolean res = updateUI(LoaderViewStatus.INSTALL);

        if (!res) {
            showDialogView(curViewType, "");
        }
    }

    /**
     * Force mode means a FORCE offer the user has not yet acted on.
     */
    private boolean isForceMode() {
        boolean isForceMode = handlerType == LoaderParams.UpdateHandlerType.FORCE && !userOprateSign;
        if (isForceMode) {
            SkyLogger.i(LLog.TAG, "is force mode = true;");
        }
        return isForceMode;
    }

    /**
     * The finished file must exactly match the total from the last progress callback. If it is
     * missing, a ".tmp" file of exactly that size is renamed into place.
     */
    private boolean checkDownloadFile() {
        boolean result = true;
        File otaFile = new File(getAbsPath());
        if (otaFile.exists()) {
            if (otaFile.length() != httpFileSize) {
                result = false;
            }
        } else {
            File tmpOta = new File(getAbsPath() + ".tmp");
            if (tmpOta.exists() && tmpOta.length() == httpFileSize) {
                tmpOta.renameTo(otaFile);
            } else {
                result = false;
            }
        }

        return result;
    }

    @Override
    public void deviceAdded(String path) {
        ExtraDiskManager.SimpleDiskInfo info = ExtraDiskManager.getInstance().getAvailableDisk(newDomain.filesize);
        // the added disk may have too little space
        if (info == null) {
            return;
        }
        DiskUtils.setOTADir(info.url);

        startDownload();
    }

    @Override
    public void deviceRemoved(String label) {
        LoaderUIImpl.showMini(TextResourceUtils.getStringById(R.string.upgrade_interrup));
    }

    /**
     * Rescans the extra disks and resumes a download only if the last prepareDownload flagged that
     * it needed one.
     */
    public void loadPluginOver() {
        ExtraDiskManager.getInstance().initExtraDisks();
        if (ExtraDiskManager.getInstance().needExtraDisk()) {
            if (checkExtraDisk()) {
                SkyLogger.i(LLog.TAG, "load plugin over, start download");
                startDownload();
            }
        }
    }

    /**
     * Uses the params for curViewType, the last status sent to the UI.
     */
    private void showForceDialog() {
        SkyLogger.e(LLog.TAG, " show force dialog ");
        SkyLoaderApi.startUpdateDialog(SkyContext.context, getLoaderParams());
    }

    /**
     * A delay recorded for this status skips both the dialog and the show_dialog event.
     */
    private void showDialogView(LoaderViewStatus type, String version) {
        boolean result = getInstance().hasDelay(type);
        if (result) {
            SkyLogger.e(LLog.TAG, "showFocus, need delay, return....");
            return;
        }

        LLog.i("showFocus, ...." + type);
        SkyLoaderApi.startUpdateDialog(SkyContext.context, getLoaderParams());
        String tmpMsg = "";
        if (type != null) {
            tmpMsg = type.toString();
        }
        UpgradeEventSubmit.getInstance().addEvent(UpgradeEventSubmit.UpgradeEventEnum.show_dialog, tmpMsg);
    }

    public void setGetUpgradeWay(String way) {
        getUpgradeWay = way;
    }

    /**
     * Only records that the user entered the upgrade screen. It changes no state.
     */
    public void jumpUpgradeUI() {
        UpgradeEventSubmit.getInstance().addEvent(UpgradeEventSubmit.UpgradeEventEnum.dialog_enter, "");
    }

    /**
     * Runs on the main looper, so download starts and cancels are handled one at a time in posting
     * order. A cancel before any download was created does nothing.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LLog.i("UpgradeManager, handlerMessage = " + msg.what);

            switch (msg.what) {
            case MSG_DOWNLOAD_ID:
                download();
                break;
            case MSG_CANCEL_ID:
                if (downloader != null) {
                    downloader.cancel();
                }
                break;
            default:
                break;
            }
        }
    };

}
