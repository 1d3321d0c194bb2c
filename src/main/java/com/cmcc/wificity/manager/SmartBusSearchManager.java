/*
 * Parses a combined bus search response into a SmartBusSearchResult holding a station list and a
 * line list. The "content.stations" array becomes SmartBusStopBean entries, each with its line
 * numbers, terminal names and line summaries from the helper parsers. The "content.lines" array
 * becomes SmartBusBean pairs built by parseStation. Each list is filled independently, and both
 * are set on the result only when content is an object.
 */
package com.cmcc.wificity.manager;

import android.content.Context;

import com.cmcc.wificity.smartbus.bean.SmartBusBean;
import com.cmcc.wificity.smartbus.bean.SmartBusSearchResult;
import com.cmcc.wificity.smartbus.bean.SmartBusStation;
import com.cmcc.wificity.smartbus.bean.SmartBusStopBean;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @category  公交搜索的解析类
 *
 */
public class SmartBusSearchManager extends AbstractWebLoadManager<SmartBusSearchResult> {

	public SmartBusSearchManager(Context context, String interfaceName) {
		super(context, interfaceName);
	}

	@Override
	protected SmartBusSearchResult paserJSON(String json) {
		JSONObject jsonobj = null;
		jsonobj = DataUtils.stringToJsonObject(json);
		if (jsonobj == null)
			return null;
		String error = jsonobj.optString("error");
		SmartBusSearchResult result = null;
		if (error != null && "0".equals(error)) {
			// The result is created before content is checked. A "0" code with no content object
			// therefore gives a result whose lists were never set, and a non-"0" code gives null.
			result=new SmartBusSearchResult();
			JSONObject objContent=jsonobj.optJSONObject("content");
			if (objContent != null)
			{
				// Both lists start empty, so a missing "stations" or "lines" array leaves that
				// list empty but still set.
				List<SmartBusStopBean> listStation=new ArrayList<SmartBusStopBean>();
				List<SmartBusBean> listLine=new ArrayList<SmartBusBean>();
				
				JSONArray jsArray = objContent.optJSONArray("stations");
				// 获取站点集合
				if (jsArray != null) {
					JSONObject stationTemp=null;
					int count = jsArray.length();
					for (int i = 0; i < count; i++) {
						// Entries are read in order, so listStation keeps the response's sequence.
						stationTemp = jsArray.optJSONObject(i);
						SmartBusStopBean stationBean=new SmartBusStopBean();
						stationBean.setLNodeId(stationTemp.optString("LNodeId"));
						stationBean.setStationName(stationTemp.optString("StationName"));
						stationBean.setFBackSign(stationTemp.optString("FBackSign"));
						stationBean.setMinlongitude(stationTemp.optString("Minlongitude"));
						stationBean.setMinlatitude(stationTemp.optString("Minlatitude"));
						// optDouble yields NaN when "userDistance" is missing or not numeric.
						stationBean.setUserDistance(stationTemp.optDouble("userDistance"));
						// The helpers accept a null array and return an empty list, so a station
						// without these keys still gets non-null lists.
						JSONArray jsArrayLineNumber=stationTemp.optJSONArray("lineNumber");
						stationBean.setListLineNumber(parserLineNumber(jsArrayLineNumber));
						JSONArray jsArrayStartingStation=stationTemp.optJSONArray("StartingStation");
						stationBean.setStartingStation(parserStartingStation(jsArrayStartingStation));
						JSONArray jsArrayEndStation=stationTemp.optJSONArray("EndStation");
						stationBean.setEndStation(parserEndStation(jsArrayEndStation));
						JSONArray jsArrayLineInfo=stationTemp.optJSONArray("lineInfo");
						// lineInfo holds short line summaries, each becoming a SmartBusStation
						// with only number, id and name set.
						stationBean.setListLineInfo(parserLineInfo(jsArrayLineInfo));
						listStation.add(stationBean);
					}
				}
				// 解析线路集合
				JSONArray jsArrayLine = objContent.optJSONArray("lines");
				if (jsArrayLine != null) {
					for(int i=0;i<jsArrayLine.length();i++)
					{
						JSONArray beanArr=jsArrayLine.optJSONArray(i);
						// Only entries with exactly two elements are kept. Example: lines [[go,
						// come], [go], [a, b, c]] produces one SmartBusBean, and the one- and
						// three-element entries are skipped.
						if(beanArr!=null&&beanArr.length()==2)
						{
							SmartBusBean lineBean=new SmartBusBean();
							JSONObject goObj=beanArr.optJSONObject(0);
							JSONObject comeObj=beanArr.optJSONObject(1);
							SmartBusStation stationGo=parseStation(goObj);
							SmartBusStation stationCome=parseStation(comeObj);
							lineBean.setStationCome(stationCome);
							lineBean.setStationGo(stationGo);
							
						listLine.add(lineBean);
						}
					}
					
				}
				
				// The lists are set only inside the content branch, after both arrays have been
				// walked.
				result.setLineList(listLine);
				result.setStationList(listStation);
				
			}
			
		}
		return result;
	}
	/**
	 * Collects each element of the array as text, and optString turns null entries into empty
	 * strings. A null array gives an empty list.
	 */
	private List<String> parserLineNumber(JSONArray jsArray)
	{
		List<String> list=new ArrayList<String>();
		if (jsArray != null) {
			int count = jsArray.length();
			for (int i = 0; i < count; i++) {
				String str = jsArray.optString(i);
				list.add(str);
				}
		}
		return list;
		
	}
	/**
	 * Works element for element like parserLineNumber, applied to the starting-station names of
	 * the lines at a stop.
	 */
	private List<String> parserStartingStation(JSONArray jsArray)
	{
		List<String> list=new ArrayList<String>();
		if (jsArray != null) {
			int count = jsArray.length();
			for (int i = 0; i < count; i++) {
				String str = jsArray.optString(i);
				list.add(str);
				}
		}
		return list;
	}
	/**
	 * Works the same way for the end-station names, so index i lines up with index i of the other
	 * lists only if the response keeps them parallel.
	 */
	private List<String> parserEndStation(JSONArray jsArray)
	{
		List<String> list=new ArrayList<String>();
		if (jsArray != null) {
			int count = jsArray.length();
			for (int i = 0; i < count; i++) {
				String str = jsArray.optString(i);
				list.add(str);
				}
		}
		return list;
	}
	/**
	 * Elements that are not JSON objects are skipped, so the result can be shorter than the input
	 * array.
	 */
	private List<SmartBusStation> parserLineInfo(JSONArray jsArray)
	{
		List<SmartBusStation> list=new ArrayList<SmartBusStation>();
		if (jsArray != null) {
			int count = jsArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject obj=jsArray.optJSONObject(i);
				if(obj!=null)
				{
					SmartBusStation info=new SmartBusStation();
					// The line number is read from the lowercase "lineNumber" key, while id and
					// name use capitalised keys.
					info.setLineNumber(obj.optString("lineNumber"));
					info.setLineID(obj.optString("LineID"));
					info.setLineName(obj.optString("LineName"));
					list.add(info);
				}
				}
		}
		return list;
	}
	
	/**
	 * Copies nine string fields from one direction object into a new SmartBusStation, and absent
	 * keys become empty strings.
	 */
	private SmartBusStation parseStation(JSONObject obj)
	{
		 SmartBusStation bean =new SmartBusStation();
		 bean.setLineID(obj.optString("LineID"));
			bean.setLineNumber(obj.optString("LineNumber"));
			bean.setLineName(obj.optString("LineName"));
			bean.setStartingStation(obj.optString("StartingStation"));
			bean.setEndStation(obj.optString("EndStation"));
			bean.setFBackSign(obj.optString("FBackSign"));
			bean.setStartTime(obj.optString("startTime"));
			bean.setEndTime(obj.optString("endTime"));
			bean.setPrice(obj.optString("price"));
			return bean;
	 }

}
