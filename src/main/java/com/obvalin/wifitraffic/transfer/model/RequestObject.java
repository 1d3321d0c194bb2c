/*
 * Public-field holder for one request; its fields start null, so the map must be created before
 * any parameters are added.
 */
package com.obvalin.wifitraffic.transfer.model;

import java.util.HashMap;

public class RequestObject {
	public HashMap<String,String> map;// 存放request参数
	public String methord;// 接口方法名
	public String securityKey;// 安全key
	public String phone;// 手机号码
}
