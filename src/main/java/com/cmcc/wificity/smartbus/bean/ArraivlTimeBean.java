/*
 * Serializable record of one vehicle's position relative to a station. It holds device and vehicle
 * identifiers, raw and station coordinates, two time strings, several distance figures and an
 * arrival time. Every field except arrivle_time is a String, so arithmetic or ordering needs
 * parsing first, which fails on null or non-numeric text. Setters only store and getters only
 * return; nothing is computed or checked here.
 */
package com.cmcc.wificity.smartbus.bean;

import java.io.Serializable;

public class ArraivlTimeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stations in BusStation, SmartBusStationDetail and SmartBusStopBean carry a field of the same
	 * name and type.
	 */
	private String LNodeId;		// 站点 id

	/**
	 * Field names keep their capitalised and underscore spelling, while the getters follow
	 * JavaBean naming. For example, getDeviceID yields the property "deviceID" but the field is
	 * "DeviceID". A mapper that matches on field names and one that matches on accessors therefore
	 * see different names. Renaming a field is not a local change if instances are filled by
	 * reflection.
	 */
	private String DeviceID;
	private String VeNumber;
	private String Longitude;
	private String Latitude;
	private String V_TeamNo;
	private String PN_Name;
	private String PN_Longitude;
	private String PN_Latitude;
	private String PN_Time;
	private String Time;
	/**
	 * The distance figures are all text with no relation enforced between them. Each is set and
	 * read on its own.
	 */
	private String curr_station_distance;
	private String distance_sum;
	private String distance_num;
	private String distance_avg;
	private String drive_to;

	private String real_distance;
	private String StationName;
	/**
	 * Held as text, so compare counts only after parsing. As raw strings, "10" sorts before "9".
	 */
	private String stationNum;	// 当前站距离第几站
	private String distance;
	private String delDistance;	// 两次定位的距离
	/**
	 * The only numeric field. A primitive double reads 0.0 when never set, so an unset arrival
	 * time cannot be told apart from zero.
	 */
	private double arrivle_time;
	
	public String getDelDistance() {
		return delDistance;
	}

	public void setDelDistance(String delDistance) {
		this.delDistance = delDistance;
	}

	public String getStationName() {
		return StationName;
	}

	/**
	 * The parameter differs from the field only in case, so the unqualified assignment reaches the
	 * field. Renaming the parameter to StationName would turn this into a self-assignment and
	 * leave the field unchanged.
	 */
	public void setStationName(String stationName) {
		StationName = stationName;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	public String getVeNumber() {
		return VeNumber;
	}

	public void setVeNumber(String veNumber) {
		VeNumber = veNumber;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getV_TeamNo() {
		return V_TeamNo;
	}

	public void setV_TeamNo(String v_TeamNo) {
		V_TeamNo = v_TeamNo;
	}

	public String getPN_Name() {
		return PN_Name;
	}

	public void setPN_Name(String pN_Name) {
		PN_Name = pN_Name;
	}

	public String getPN_Longitude() {
		return PN_Longitude;
	}

	public void setPN_Longitude(String pN_Longitude) {
		PN_Longitude = pN_Longitude;
	}

	public String getPN_Latitude() {
		return PN_Latitude;
	}

	public void setPN_Latitude(String pN_Latitude) {
		PN_Latitude = pN_Latitude;
	}

	public String getPN_Time() {
		return PN_Time;
	}

	public void setPN_Time(String pN_Time) {
		PN_Time = pN_Time;
	}

	public String getCurr_station_distance() {
		return curr_station_distance;
	}

	public void setCurr_station_distance(String curr_station_distance) {
		this.curr_station_distance = curr_station_distance;
	}

	public String getDistance_sum() {
		return distance_sum;
	}

	public void setDistance_sum(String distance_sum) {
		this.distance_sum = distance_sum;
	}

	public String getDistance_num() {
		return distance_num;
	}

	public void setDistance_num(String distance_num) {
		this.distance_num = distance_num;
	}

	public String getDistance_avg() {
		return distance_avg;
	}

	public void setDistance_avg(String distance_avg) {
		this.distance_avg = distance_avg;
	}

	public String getDrive_to() {
		return drive_to;
	}

	public void setDrive_to(String drive_to) {
		this.drive_to = drive_to;
	}

	public String getReal_distance() {
		return real_distance;
	}

	public void setReal_distance(String real_distance) {
		this.real_distance = real_distance;
	}

	public double getArrivle_time() {
		return arrivle_time;
	}

	public void setArrivle_time(double arrivle_time) {
		this.arrivle_time = arrivle_time;
	}

	public String getLNodeId() {
		return LNodeId;
	}

	public void setLNodeId(String lNodeId) {
		LNodeId = lNodeId;
	}


	public String getStationNum() {
		return stationNum;
	}

	public void setStationNum(String stationNum) {
		this.stationNum = stationNum;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}


}
