/*
 * Serializable holder for one station's view of buses approaching it. It carries the station's
 * node id, name and position, and a ring flag. It also holds lists of arriving stops and bus
 * locations, plus text for operating state, first and last bus times and fare. It has no logic:
 * callers fill it with setters and read it with getters. Each list getter returns the stored
 * reference itself, so changes made through it show up in this bean.
 */
package com.cmcc.wificity.smartbus.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * ClassName: ArraivlBusBean
 * Description: 接近即将到站大巴的 bean
 */
public class ArraivlBusBean implements Serializable {
	
	/**
	 * A fixed serialVersionUID lets previously serialized instances still deserialize while the
	 * field layout stays compatible. Change it only when the layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	
	private String currStationNodeId;
	private String currStationName;
	/**
	 * Boxed Integer, so it stays null until set. Unboxing it into an int without a null check
	 * throws a NullPointerException.
	 */
	private Integer currStationPosition;
	/**
	 * Held as text, so callers compare its string value rather than testing a boolean.
	 */
	private String isRing; //是否是闭环环路
	/**
	 * Stored by reference, not copied, and null until setArriveBuses is called.
	 */
	private List<BusStation> arriveBuses;
	private List<BusLocation> busLocations;
	//首末班车
	private String pdState;		//车辆运营状态
	private String startTime;	//首班车时间
	private String endTime;		//末班车时间
	private String price;		//票价
	public List<BusStation> getArriveBuses() {
		return arriveBuses;
	}
	public void setArriveBuses(List<BusStation> arriveBuses) {
		this.arriveBuses = arriveBuses;
	}
	public String getCurrStationNodeId() {
		return currStationNodeId;
	}
	public void setCurrStationNodeId(String currStationNodeId) {
		this.currStationNodeId = currStationNodeId;
	}
	public String getCurrStationName() {
		return currStationName;
	}
	public void setCurrStationName(String currStationName) {
		this.currStationName = currStationName;
	}
	
	public Integer getCurrStationPosition() {
		return currStationPosition;
	}
	public void setCurrStationPosition(Integer currStationPosition) {
		this.currStationPosition = currStationPosition;
	}
	
	public List<BusLocation> getBusLocations() {
		return busLocations;
	}
	public void setBusLocations(List<BusLocation> busLocations) {
		this.busLocations = busLocations;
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getIsRing() {
		return isRing;
	}
	public void setIsRing(String isRing) {
		this.isRing = isRing;
	}
	
}
