/*
 * Holds the station a scanned QR code resolves to. SmartBusQRActivity passes these three values
 * unchanged as intent extras.
 */
package com.cmcc.wificity.smartbus.bean;

/**
 * 二维码对应的站点，经纬度保留服务器给出的文本
 */
public class SmartBusQRBean {

	private String stationName;
	/**
	 * Longitude and latitude stay strings end to end, so no precision is lost or added before the
	 * next screen.
	 */
	private String stationLng;
	private String stationLat;
	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public String getStationLng() {
		return stationLng;
	}
	public void setStationLng(String stationLng) {
		this.stationLng = stationLng;
	}
	public String getStationLat() {
		return stationLat;
	}
	public void setStationLat(String stationLat) {
		this.stationLat = stationLat;
	}
}
