/*
 * Serializable result for one line. It holds error text and message, a list of stations, a
 * validity string, separate outbound and return station entries, and a single-flag. It holds no
 * logic. Callers read error and message alongside the station data, and every reference field is
 * null until its setter runs.
 */
package com.cmcc.wificity.smartbus.bean;

import java.io.Serializable;
import java.util.List;

public class SmartBusBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String error;//错误属性
	private String message;// 错误提示信息
	/**
	 * Stored and returned by reference, not copied. Callers iterating it must handle null when it
	 * was never set.
	 */
	private List<SmartBusStation>  ListStations;
	private String isValid;
	private SmartBusStation stationGo;   //去程
	private SmartBusStation stationCome; //来程
	/**
	 * Primitive boolean that defaults to false. Because the accessors are isSingle and setSingle,
	 * a JavaBean introspector sees a property named "single", not "isSingle".
	 */
	private boolean isSingle;
	
	public SmartBusStation getStationGo() {
		return stationGo;
	}

	public void setStationGo(SmartBusStation stationGo) {
		this.stationGo = stationGo;
	}

	public SmartBusStation getStationCome() {
		return stationCome;
	}

	public void setStationCome(SmartBusStation stationCome) {
		this.stationCome = stationCome;
	}

	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public List<SmartBusStation> getListStations() {
		return ListStations;
	}
	public void setListStations(List<SmartBusStation> listStations) {
		ListStations = listStations;
	}
	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public String getIsValid() {
		return isValid;
	}

	public boolean isSingle() {
		return isSingle;
	}

	public void setSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}

	
	 
}
