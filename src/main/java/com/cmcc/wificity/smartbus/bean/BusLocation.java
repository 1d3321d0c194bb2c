/*
 * Serializable record of where one bus, or several buses sharing the same section, is on a line.
 * It holds the section's start and end station names, their indexes in the station list, and a
 * state string.
 */
package com.cmcc.wificity.smartbus.bean;

import java.io.Serializable;

/**
 * 线路上一辆（或一组）车的位置：所在区间的起止站及其在站点列表中的序号，随 ArraivlBusBean 一起序列化
 */
public class BusLocation implements Serializable {

	/**
	 * Fixed at 1; changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String startStation;	//车辆所在区间的起点站
	private String endStation;		//车辆所在区间的终点站
	private String state;			//车辆状态
	/**
	 * 起止站在站点列表中的位置，-1 表示未找到
	 */
	private Integer startPosition;
	/**
	 * Boxed like startPosition, so it is null until set; unboxing it to int before then throws.
	 */
	private Integer endPosition;
	private int count;				//起止位置相同的车辆数
	public String getStartStation() {
		return startStation;
	}
	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}
	public String getEndStation() {
		return endStation;
	}
	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public Integer getStartPosition() {
		return startPosition;
	}
	public void setStartPosition(Integer startPosition) {
		this.startPosition = startPosition;
	}
	public Integer getEndPosition() {
		return endPosition;
	}
	public void setEndPosition(Integer endPosition) {
		this.endPosition = endPosition;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
