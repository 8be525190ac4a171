/*
 * Describes one downloadable system package: size, local path, URL, versions, md5 and description.
 * It is built from a server UpgradeDomain or from text produced by serialize. toSkyData writes the
 * same seven keys that the String constructor reads back.
 */
package com.elraro.loader.data;

import com.obbetia.framework.skysdk.util.SkyData;
import com.obbetia.webSDK.utils.SkyJSONUtil;
import com.obbetia.webSDK.webservice.upgrade.UpgradeDomain;
import com.elraro.loader.utils.DiskUtils;
import com.elraro.loader.web.download.HttpUtils;

import java.io.File;

public class SystemDescData {
    public int fileSize;
    public String path;
    public String url;
    public int version;
    public String md5;
    public String desc;
    public int softVersion;

    public SystemDescData() {
    }

    public SystemDescData(UpgradeDomain domain) {
        this.fileSize = domain.filesize;
        // The local path joins the OTA directory with the file name taken from the download URL,
        // so two domains whose URLs end in the same file name get the same path.
        this.path = DiskUtils.getOTADir() + File.separator + HttpUtils.getFileName(domain.download_url);
        this.softVersion = domain.tc_version;
        this.url = domain.download_url;
        this.version = domain.final_version;
        this.md5 = domain.md5;
        this.desc = domain.desc;
    }

    public SystemDescData(String serString) {
        SkyData data = new SkyData(serString);
        this.fileSize = data.getInt("fileSize");
        this.path = data.getString("path");
        this.url = data.getString("url");
        this.version = data.getInt("version");
        this.softVersion = data.getInt("softVersion");
        this.md5 = data.getString("md5");
        this.desc = data.getString("desc");
    }

    /**
     * These key names must match the ones read in the String constructor; renaming one on either
     * side stops saved descriptions from reloading that field.
     */
    public SkyData toSkyData() {
        SkyData data = new SkyData();
        data.add("fileSize", fileSize);
        data.add("path", path);
        data.add("url", url);
        data.add("version", version);
        data.add("softVersion", softVersion);
        data.add("md5", md5);
        data.add("desc", desc);
        return data;
    }

    public String serialize() {
        return toSkyData().toString();
    }

    public String toString() {
        return SkyJSONUtil.getInstance().compile(this);
    }


}
