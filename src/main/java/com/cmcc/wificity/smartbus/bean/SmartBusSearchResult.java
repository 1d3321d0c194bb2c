/*
 * Serializable pair of search results: a list of matching lines and a list of matching stops. Both
 * are null until set and are returned by reference.
 */
package com.cmcc.wificity.smartbus.bean;

import java.io.Serializable;
import java.util.List;

public class SmartBusSearchResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<SmartBusBean> lineList;
	private List<SmartBusStopBean> stationList;
	public List<SmartBusBean> getLineList() {
		return lineList;
	}
	public void setLineList(List<SmartBusBean> lineList) {
		this.lineList = lineList;
	}
	public List<SmartBusStopBean> getStationList() {
		return stationList;
	}
	public void setStationList(List<SmartBusStopBean> stationList) {
		this.stationList = stationList;
	}
	
	

}
