/*
 * Serializable row that joins a stop (node id, coordinates, name) with line data (id, name,
 * number, FBackSign, terminal stations, validity) and vehicle figures (device id, state, station
 * count, distance, arrival time). It has accessors only, with no validation. Every value except
 * arrivle_time is a string.
 */
package com.cmcc.wificity.smartbus.bean;

import java.io.Serializable;

public class SmartBusLineTime implements Serializable {

	private static final long serialVersionUID = 1L;
	private String LNodeId; 
	private String Minlongitude; 
	private String Minlatitude; 
	private String StationName; 
	 
	
	/**
	 * Here lineNumber is lower case, while BusStation and SmartBusStationDetail spell the same
	 * accessor pair's field as LineNumber. Field-name based mapping sees them differently, but
	 * accessor-based mapping sees the same "lineNumber" property.
	 */
	private String lineID;
	private String lineName;
	private String lineNumber;
	private String FBackSign;
	private String StartingStation;
	private String EndStation;
	private String isValid;
	private String DeviceID;
	private String state;
	/**
	 * Count held as text; parse it before arithmetic or comparison.
	 */
	private String station_num;
	/**
	 * Defaults to 0.0 until set, so an unset arrival time reads as zero.
	 */
	private double arrivle_time;
	/**
	 * Unlike arrivle_time this is text, so numeric use needs parsing and fails on null.
	 */
	private String distance; 
	
	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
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

	public String getLNodeId() {
		return LNodeId;
	}

	public void setLNodeId(String lNodeId) {
		LNodeId = lNodeId;
	}

	public String getMinlongitude() {
		return Minlongitude;
	}

	public void setMinlongitude(String minlongitude) {
		Minlongitude = minlongitude;
	}

	public String getMinlatitude() {
		return Minlatitude;
	}

	public void setMinlatitude(String minlatitude) {
		Minlatitude = minlatitude;
	}

	public String getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}

	public String getFBackSign() {
		return FBackSign;
	}

	public void setFBackSign(String fBackSign) {
		FBackSign = fBackSign;
	}

	public String getStationName() {
		return StationName;
	}

	public void setStationName(String stationName) {
		StationName = stationName;
	}

	public double getArrivle_time() {
		return arrivle_time;
	}

	public void setArrivle_time(double arrivle_time) {
		this.arrivle_time = arrivle_time;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getStation_num() {
		return station_num;
	}

	public void setStation_num(String station_num) {
		this.station_num = station_num;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getLineID() {
		return lineID;
	}

	public void setLineID(String lineID) {
		this.lineID = lineID;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	
	

}
