/*
 * Holds one direction of a line: its ordered stations, plus the operating state, first and last
 * bus times and fare as text.
 */
package com.cmcc.wificity.smartbus.bean;

import java.util.List;

/**
 * 一条线路一个方向的站点列表，以及运营状态和首末班时间、票价
 */
public class SmartBusLineBean {

	/**
	 * Null until setListStations is called; callers iterating it must check first.
	 */
	private List<SmartBusStationDetail> listStations;
	/**
	 * Kept as the text the server sends; no meaning is attached to its values here.
	 */
	private String pdState;		//车辆运营状态
	private String startTime;	//首班车时间
	private String endTime;		//末班车时间
	private String price;		//票价
	public List<SmartBusStationDetail> getListStations() {
		return listStations;
	}
	public void setListStations(List<SmartBusStationDetail> listStations) {
		this.listStations = listStations;
	}
	public String getPdState() {
		return pdState;
	}
	public void setPdState(String pdState) {
		this.pdState = pdState;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
