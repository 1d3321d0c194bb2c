/*
 * Serializable full record of one station's place on a line. It covers node id, sequence, type and
 * distance, minimum and maximum coordinates, and line number and sign. It also covers speed limit,
 * broadcast text, stay time, voice number, in/out type, name, interval, a second sequence field,
 * reservation flag and code, and line id and name. Every field is a String and the accessors only
 * store and return, so numeric values such as distances, speed and stay time must be parsed by
 * callers. Nothing here cross-checks one field against another.
 */
package com.cmcc.wificity.smartbus.bean;

import java.io.Serializable;

public class SmartBusStationDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String LNodeId;

	/**
	 * LNodeSequential and seq are set independently. Nothing keeps them equal, so code that orders
	 * stations must pick one consistently.
	 */
	private String LNodeSequential;

	private String LNodeType;

	/**
	 * Distance as text; parse before summing, since concatenating strings would join them instead.
	 */
	private String LNodeDistance;

	private String Minlongitude;

	private String Minlatitude;

	/**
	 * The maximum pair is not related to the minimum pair here. Any ordering between them comes
	 * from whoever sets the values.
	 */
	private String Maxlongitude;

	private String Maxlatitude;

	private String LineNumber;

	private String FBackSign;

	private String limitedSpeed;

	private String broadcastText;

	/**
	 * Stay time as text with no unit recorded in this bean.
	 */
	private String stayTime;

	private String VoiceNum;

	private String OutInType;

	private String StationName; // 站名

	/**
	 * Parse before use. A null or blank interval throws NumberFormatException from
	 * Double.parseDouble.
	 */
	private String Interval;// (站间距离)

	private String seq;

	/**
	 * 是否是预约点
	 */

	private String IfErec;

	/**
	 * 预约站编码
	 */
	private String ErecCode;
	
	
	/**
	 * lineID is lower case while LineName is capitalised. The getters are getLineID and
	 * getLineName, so field-name mapping sees "lineID" and "LineName".
	 */
	private String lineID;
	private String LineName;

	public String getLNodeId() {
		return LNodeId;
	}

	public void setLNodeId(String lNodeId) {
		LNodeId = lNodeId;
	}

	public String getLNodeSequential() {
		return LNodeSequential;
	}

	public void setLNodeSequential(String lNodeSequential) {
		LNodeSequential = lNodeSequential;
	}

	public String getLNodeType() {
		return LNodeType;
	}

	public void setLNodeType(String lNodeType) {
		LNodeType = lNodeType;
	}

	public String getLNodeDistance() {
		return LNodeDistance;
	}

	public void setLNodeDistance(String lNodeDistance) {
		LNodeDistance = lNodeDistance;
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

	public String getMaxlongitude() {
		return Maxlongitude;
	}

	public void setMaxlongitude(String maxlongitude) {
		Maxlongitude = maxlongitude;
	}

	public String getMaxlatitude() {
		return Maxlatitude;
	}

	public void setMaxlatitude(String maxlatitude) {
		Maxlatitude = maxlatitude;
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

	public String getLimitedSpeed() {
		return limitedSpeed;
	}

	public void setLimitedSpeed(String limitedSpeed) {
		this.limitedSpeed = limitedSpeed;
	}

	public String getBroadcastText() {
		return broadcastText;
	}

	public void setBroadcastText(String broadcastText) {
		this.broadcastText = broadcastText;
	}

	public String getStayTime() {
		return stayTime;
	}

	public void setStayTime(String stayTime) {
		this.stayTime = stayTime;
	}

	public String getVoiceNum() {
		return VoiceNum;
	}

	public void setVoiceNum(String voiceNum) {
		VoiceNum = voiceNum;
	}

	public String getOutInType() {
		return OutInType;
	}

	public void setOutInType(String outInType) {
		OutInType = outInType;
	}

	public String getStationName() {
		return StationName;
	}

	public void setStationName(String stationName) {
		StationName = stationName;
	}

	public String getInterval() {
		return Interval;
	}

	public void setInterval(String interval) {
		Interval = interval;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getIfErec() {
		return IfErec;
	}

	public void setIfErec(String ifErec) {
		IfErec = ifErec;
	}

	public String getErecCode() {
		return ErecCode;
	}

	public void setErecCode(String erecCode) {
		ErecCode = erecCode;
	}

	public String getLineID() {
		return lineID;
	}

	public void setLineID(String lineID) {
		this.lineID = lineID;
	}

	public String getLineName() {
		return LineName;
	}

	public void setLineName(String lineName) {
		LineName = lineName;
	}

}
