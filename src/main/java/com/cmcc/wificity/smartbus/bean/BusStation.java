/*
 * Serializable description of one stop on a line: node id, coordinates, line number, FBackSign,
 * station name and sequence, all held as strings. It has plain accessors only. ArraivlBusBean
 * holds a list of these as its arriving buses.
 */
package com.cmcc.wificity.smartbus.bean;

import java.io.Serializable;

public class BusStation  implements Serializable {
	private static final long serialVersionUID = 1L;
	private String LNodeId;
	private String Minlongitude;
	private String Minlatitude;
	private String LineNumber;
	private String FBackSign;
	private String StationName;
	
	/**
	 * These accessors sit above their field's declaration. Java resolves fields regardless of
	 * textual order, so moving them changes nothing.
	 */
	public String getLNodeSequential() {
		return LNodeSequential;
	}

	public void setLNodeSequential(String lNodeSequential) {
		LNodeSequential = lNodeSequential;
	}

	/**
	 * Sequence kept as a String, so ordering stops by it needs numeric parsing. Sorting the raw
	 * text puts "10" before "2".
	 */
	private String LNodeSequential;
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
		return LineNumber;
	}
	public void setLineNumber(String lineNumber) {
		LineNumber = lineNumber;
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
}
