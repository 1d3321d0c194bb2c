/*
 * Update payload carried as a ResponseData item; when constructed, its four strings start empty,
 * never null.
 */
package com.obvalin.wifitraffic.transfer.model;

public class UpdateInfo extends ResponseData {
	public String version = "";// 当前版本号
	public String description = "";// 描述信息
	public String softaddress = "";// 升级文件下载地址
	public String lastupgrade = "";// 是否是强制升级
}
