/*
 * Holds version-check data as text: model, version, change notes, time, download URL and the
 * update flag.
 */
package com.cmcc.wificity.smartbus.bean;

/**
 * 版本更新信息，needUpdate 为 "1" 时表示需要更新
 */
public class SmartBusUpdateBean {

	private String model;
	/**
	 * Version kept as text; comparing two versions numerically needs parsing by the caller.
	 */
	private String version;
	private String content;
	private String time;
	private String updateURL;	//新版本下载地址
	/**
	 * Compared as a string, so "1" and " 1" or "01" are different values.
	 */
	private String needUpdate;
	public void setModel(String model) {
		this.model = model;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getUpdateURL() {
		return updateURL;
	}
	public void setUpdateURL(String updateURL) {
		this.updateURL = updateURL;
	}
	public String getNeedUpdate() {
		return needUpdate;
	}
	public void setNeedUpdate(String needUpdate) {
		this.needUpdate = needUpdate;
	}
}
