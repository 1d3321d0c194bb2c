/*
 * Serializable line record. stationInfos starts empty, and its stations can list this line back,
 * so serializing one object writes the whole linked graph.
 */
package com.obvalin.wifitraffic.transfer.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TrafficLineInfo implements Serializable {
	public String name;// 公交或地铁路线名
	public String endTime;// 终点时间
	public String uid;// 该公交或地铁线路的uid
	public String startTime;// 起点时间
	public int isBus;// 线路类型
	
	public ArrayList<StationInfo> stationInfos = new ArrayList<StationInfo>();// 公交或地铁路线上的站点
}
