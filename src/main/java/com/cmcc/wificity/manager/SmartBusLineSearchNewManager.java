/*
 * Parses a line search response that can return several lines into a list of SmartBusBean. Each
 * entry of content.lines is itself an array of direction objects. Index 0 becomes the outbound
 * station and index 1, when present, the return station. The bean is flagged single when there is
 * only one direction. parseStation does the per-direction field copying for both slots.
 */
package com.cmcc.wificity.manager;

import android.content.Context;

import com.cmcc.wificity.smartbus.bean.SmartBusBean;
import com.cmcc.wificity.smartbus.bean.SmartBusStation;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartBusLineSearchNewManager extends AbstractWebLoadManager<List<SmartBusBean>> {

	public SmartBusLineSearchNewManager(Context context, String interfaceName) {
		super(context, interfaceName);
	}

	@Override
	protected List<SmartBusBean> paserJSON(String json) {

		JSONObject jsonobj = null;
		jsonobj = DataUtils.stringToJsonObject(json);
		if (jsonobj == null)
			return null;
		// The list is created before the success check. A parseable response with a non-"0" code,
		// a missing content or an empty lines array therefore returns an empty list, not null.
		List<SmartBusBean> list = new ArrayList<SmartBusBean>();
		String error = jsonobj.optString("error");
		if (error != null && "0".equals(error)) {
	      JSONObject contentObj=jsonobj.optJSONObject("content");
			 if(contentObj!=null)
			{ JSONArray contentArr=contentObj.optJSONArray("lines");
			 if(contentArr!=null&&contentArr.length()>0)
			 {
				for(int i=0;i<contentArr.length();i++)
				{
					// optJSONArray returns null for entries that are not arrays, so such entries
					// and empty arrays add no bean.
					JSONArray beanArr=contentArr.optJSONArray(i);
					if(beanArr!=null&&beanArr.length()>0)
					{
						SmartBusBean bean=new SmartBusBean();
							JSONObject goObj=beanArr.optJSONObject(0);
							SmartBusStation stationGo=parseStation(goObj);
							bean.setStationGo(stationGo);
						//判断是否有单一线路，即只有去程没有回程的
							if(beanArr.length()>1)
							{
								JSONObject comeObj=beanArr.optJSONObject(1);
								SmartBusStation stationCome=parseStation(comeObj);
								bean.setStationCome(stationCome);
								// Example: lines [[go, come], [go]] gives two beans, the first
								// with single false and both stations, the second with single true
								// and only stationGo.
								bean.setSingle(false);
							}
							else{
								bean.setSingle(true);
							}
						list.add(bean);
					}
				}
			 }
			}
		}
		return list;
	}
	
	 /**
	  * Copies nine string fields from one direction object, and absent keys become empty strings.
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
