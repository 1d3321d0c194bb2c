/*
 * Serializable stop as returned by a search. It holds id, name, FBackSign, coordinates and a
 * distance from the user, plus three string lists (line numbers, start stations, end stations) and
 * a list of line entries. Nothing ties the lengths of the lists together; the stored references
 * are returned without copying.
 */
package com.cmcc.wificity.smartbus.bean;

import java.io.Serializable;
import java.util.List;

public class SmartBusStopBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String LNodeId;

	private String StationName;

	private String FBackSign;

	private String Minlongitude;

	private String Minlatitude;

	/**
	 * Primitive double defaults to 0.0. A stop whose distance was never computed therefore reads
	 * as 0.0 and would sort first in an ascending order by distance.
	 */
	private double userDistance;

	/**
	 * Null until set. Callers iterating this or the other lists must null-check.
	 */
	private List<String> listLineNumber;
	private List<String> StartingStation;
	private List<String> EndStation;
	/**
	 * Holds SmartBusStation entries, the same element type SmartBusBean keeps in its station list.
	 */
	private List<SmartBusStation> listLineInfo;

	public String getLNodeId() {
		return LNodeId;
	}

	public void setLNodeId(String lNodeId) {
		LNodeId = lNodeId;
	}

	public String getStationName() {
		return StationName;
	}

	public void setStationName(String stationName) {
		StationName = stationName;
	}

	public String getFBackSign() {
		return FBackSign;
	}

	public void setFBackSign(String fBackSign) {
		FBackSign = fBackSign;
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

	public double getUserDistance() {
		return userDistance;
	}

	public void setUserDistance(double userDistance) {
		this.userDistance = userDistance;
	}

	public List<String> getListLineNumber() {
		return listLineNumber;
	}

	public void setListLineNumber(List<String> listLineNumber) {
		this.listLineNumber = listLineNumber;
	}

	public List<String> getStartingStation() {
		return StartingStation;
	}

	public void setStartingStation(List<String> startingStation) {
		StartingStation = startingStation;
	}

	public List<String> getEndStation() {
		return EndStation;
	}

	public void setEndStation(List<String> endStation) {
		EndStation = endStation;
	}

	public List<SmartBusStation> getListLineInfo() {
		return listLineInfo;
	}

	public void setListLineInfo(List<SmartBusStation> listLineInfo) {
		this.listLineInfo = listLineInfo;
	}

}
