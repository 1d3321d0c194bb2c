/*
 * Serializable station record. Its lines list starts empty and may point to lines that list this
 * station back, a cycle that Java serialization handles by reference.
 */
package com.obvalin.wifitraffic.transfer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StationInfo implements Serializable {

	public int latitudeE6;// 纬度
	public int longitudeE6;// 经度
	public String name;// 站名
	public int ePoiType;// 该站类型

	public List<TrafficLineInfo> lines = new ArrayList<TrafficLineInfo>();// 包含该站的公交或地铁路线
}
