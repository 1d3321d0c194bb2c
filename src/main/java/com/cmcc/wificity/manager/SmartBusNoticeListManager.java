/*
 * Parses a notice list into SmartBusNotice entries, one for each element of the "content" array.
 * Each entry keeps its id, title, author and time, but no body. The list keeps the response's
 * order.
 */
package com.cmcc.wificity.manager;

import android.content.Context;

import com.cmcc.wificity.smartbus.bean.SmartBusNotice;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartBusNoticeListManager extends AbstractWebLoadManager<List<SmartBusNotice>> {

	public SmartBusNoticeListManager(Context context, String interfaceName) {
		super(context, interfaceName);
	}

	@Override
	protected List<SmartBusNotice> paserJSON(String json) {

		JSONObject jsonobj = null;
		jsonobj = DataUtils.stringToJsonObject(json);
		if (jsonobj == null)
			return null;
		String error = jsonobj.optString("error");
		List<SmartBusNotice> result = null;
		if (error != null && "0".equals(error)) {
			JSONArray jsArray=jsonobj.optJSONArray("content");
			// A successful code with a missing or non-array content returns null rather than an
			// empty list.
			if (jsArray == null)
				return null;
			// The list is created only after both checks pass, so an empty "content" array yields
			// an empty list.
			result=new ArrayList<SmartBusNotice>();
			for(int i=0;i<jsArray.length();i++)
			{
				JSONObject tempObj=jsArray.optJSONObject(i);
				SmartBusNotice temp=new SmartBusNotice();
				// The id is stored as text, and optString coerces numeric ids.
				temp.setId(tempObj.optString("id"));
				temp.setTitle(tempObj.optString("title"));
				temp.setNoticePerson(tempObj.optString("noticePerson"));
				temp.setNoticeTime(tempObj.optString("noticeTime"));
				result.add(temp);
			}
			
		}
		// The result is null when the code is not "0".
		return result;
	
	}

}
