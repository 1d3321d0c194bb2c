/*
 * Turns a list of SmartBusLineTime beans into rows that show the line number with its start and
 * end stations, and the bus state below them. Each row view is kept in map under its position and
 * rebound on every getView call, so rows come from that cache rather than from convertView, and
 * the text always matches the current bean at that position.
 */
package com.cmcc.wificity.smartbus.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.wificity.smartbus.R;
import com.cmcc.wificity.smartbus.bean.SmartBusLineTime;

import java.util.List;
import java.util.WeakHashMap;

/**
 *@description 线路到站状态列表adapter
 */
public class LineTimeAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<SmartBusLineTime> list;
	private Context context;
	/**按位置缓存的列表项视图*/
	WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	public LineTimeAdapter(Context context, List<SmartBusLineTime> list){
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmartBusLineTime bean = list.get(position);
		HolderView holder = null;
		// Only the first call for a position inflates the layout; later calls take the cached view
		// and read its holder back from the tag.
		View views = map.get(position);
		if(views == null){
			views = inflater.inflate(R.layout.smart_bus_line_time_item, null);
			holder = new HolderView();
			holder.tv_smart_bus_line_time_item = (TextView) views.findViewById(R.id.tv_smart_bus_line_time_item);
			holder.tv_smart_bus_end_time_item = (TextView) views.findViewById(R.id.tv_smart_bus_end_time_item);
			holder.tv_smart_bus_station_name_item = (TextView) views.findViewById(R.id.tv_smart_bus_station_name_item);
			holder.tv_smart_bus_time_text = (TextView) views.findViewById(R.id.tv_smart_bus_time_text);
			views.setTag(holder);
		}else{
			holder = (HolderView) views.getTag();
		}
		holder.tv_smart_bus_line_time_item.setText(bean.getLineNumber()+"    "+bean.getStartingStation()+"→"+bean.getEndStation());
		// 车辆即将到站时以黄色高亮显示状态
		if("距离1站".equals(bean.getState()) || "即将进站".equals(bean.getState()) || "正在进出站".equals(bean.getState()) || "正在进站".equals(bean.getState())){
			holder.tv_smart_bus_station_name_item.setText(Html.fromHtml("<font color='#FFFF00'>"+bean.getState()+"</font>"));
		}else{
			// Other states are set as plain text, which also clears the yellow on a reused row.
			holder.tv_smart_bus_station_name_item.setText(bean.getState());
		}
		map.put(position, views);
		return views;
	}
	static class HolderView{
		TextView tv_smart_bus_line_time_item;
		TextView tv_smart_bus_end_time_item;
		TextView tv_smart_bus_time_text;
		TextView tv_smart_bus_station_name_item;
	}

}
