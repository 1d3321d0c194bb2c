/*
 * Serializable description of one direction of a bus line. It holds ids, name, station count,
 * description, distance, terminal stations, the FBackSign value, first and last bus times and
 * fare, all as text.
 */
package com.cmcc.wificity.smartbus.bean;

import java.io.Serializable;

/**
 * 线路一个方向的信息（去程或回程），随 SmartBusBean、SmartBusStopBean 一起序列化
 */
public class SmartBusStation implements Serializable {

	/**
	 * Changing this value breaks deserialization of instances saved with the old one.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Field names begin with a capital letter while setter parameters begin lower-case. The
	 * setters therefore assign without "this."; renaming a parameter to match its field would turn
	 * the assignment into a self-assignment that leaves the field unset.
	 */
	private String LineID;
	private String LineNumber;
	private String LineName;
	private String LineStationNumber;
	private String Linedescription;
	private String LineDistance;
	private String StartingStation;
	private String EndStation;
	/**
	 * SmartBusQRActivity sends an intent extra under this same key, "FBackSign", with an empty
	 * value.
	 */
	private String FBackSign;
	private String startTime;	//首班车时间
	private String endTime;		//末班车时间
	private String price;		//票价
	public String getLineID() {
		return LineID;
	}
	public void setLineID(String lineID) {
		LineID = lineID;
	}
	public String getLineNumber() {
		return LineNumber;
	}
	public void setLineNumber(String lineNumber) {
		LineNumber = lineNumber;
	}
	public String getLineName() {
		return LineName;
	}
	public void setLineName(String lineName) {
		LineName = lineName;
	}
	public void setLineStationNumber(String lineStationNumber) {
		LineStationNumber = lineStationNumber;
	}
	public void setLinedescription(String linedescription) {
		Linedescription = linedescription;
	}
	public void setLineDistance(String lineDistance) {
		LineDistance = lineDistance;
	}
	public String getStartingStation() {
		return StartingStation;
	}
	public void setStartingStation(String startingStation) {
		StartingStation = startingStation;
	}
	public String getEndStation() {
		return EndStation;
	}
	public void setEndStation(String endStation) {
		EndStation = endStation;
	}
	public String getFBackSign() {
		return FBackSign;
	}
	public void setFBackSign(String fBackSign) {
		FBackSign = fBackSign;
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
}
