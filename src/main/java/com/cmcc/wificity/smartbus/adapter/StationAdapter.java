/*
 * Shows each SmartBusStationDetail of the list as a row holding only its station name. Row views
 * are kept in map by position, and the name is set again on every getView call, whether the row
 * was just inflated or taken from the cache.
 */
package com.cmcc.wificity.smartbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.wificity.smartbus.R;
import com.cmcc.wificity.smartbus.bean.SmartBusStationDetail;

import java.util.List;
import java.util.WeakHashMap;

/**
 *@description 指定线路的站点适配器
 */
public class StationAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<SmartBusStationDetail> list;
	private Context context;
	/**按位置缓存的列表项视图*/
	WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	public StationAdapter(Context context, List<SmartBusStationDetail> list){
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
		SmartBusStationDetail bean = list.get(position);
		HolderView holder = null;
		// A row is inflated only the first time its position is asked for; later calls get it from
		// map, with its holder from the tag.
		View views = map.get(position);
		if(views == null){
			views = inflater.inflate(R.layout.smart_bus_station_item, null);
			holder = new HolderView();
			holder.tv_station_name = (TextView) views.findViewById(R.id.tv_station_name);
			views.setTag(holder);
		}else{
			holder = (HolderView) views.getTag();
		}
		holder.tv_station_name.setText(bean.getStationName());
		map.put(position, views);
		return views;
	}
	static class HolderView{
		TextView tv_station_name;
	}

}
