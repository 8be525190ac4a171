// Stand-in for the vendor web SDK's system upgrade bean: the upgrade package the server offers
// (JSON fields named as below).
package com.obbetia.webSDK.webservice.upgrade;

import com.alibaba.fastjson.annotation.JSONField;

public class UpgradeDomain {
	public int id;
	public String download_url;
	/** bytes */
	public int filesize;
	public String md5;
	public int final_version;
	public int tc_version;
	public int init_version;
	public int depend_sys_version;
	public String core_style;
	public String core_chip;
	public String system_status;
	public String valid_mac;
	public String handler_flag;
	public String publish_date;
	public String desc;

	@JSONField(serialize = false)
	public String getDownloadUrl() {
		return download_url;
	}
}
