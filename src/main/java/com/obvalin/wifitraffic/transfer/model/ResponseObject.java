/*
 * Public-field holder for one response; dataList starts null and holds ResponseData items such as
 * UpdateInfo.
 */
package com.obvalin.wifitraffic.transfer.model;

import java.util.ArrayList;

public class ResponseObject {
	public ArrayList<ResponseData> dataList;// 返回的参数列表
	public String errorMsg;// 异常信息
	public String resultCode;// 返回状态码,此次请求返回结果
}
