/*
 * Holds a line's first and last bus times, its fare, and a list of per-station arrival times, all
 * set through setters.
 */
package com.cmcc.wificity.smartbus.bean;

import java.util.List;

/**
 * 线路首末班时间、票价及各站到站时间
 */
public class LineArraivlTime {

	private String startTime;	//首班车时间
	private String endTime;		//末班车时间
	private String price;		//票价
	/**
	 * Null until setList is called.
	 */
	private List<ArraivlTimeBean> list;
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setList(List<ArraivlTimeBean> list) {
		this.list = list;
	}
}
