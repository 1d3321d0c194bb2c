/*
 * Lists the stations of one SmartBusLineBean, reading them through getListStations on every call,
 * so the count, the items and the rows follow that list as it is at the time. Each row shows the
 * station name plus one of three markers: a start marker with the bean's pd state for the first
 * station, an end marker for the last, and the 1-based stop number for the rest. Row views are
 * cached by position in map and rebound each time.
 */
package com.cmcc.wificity.smartbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.wificity.smartbus.R;
import com.cmcc.wificity.smartbus.bean.SmartBusLineBean;
import com.cmcc.wificity.smartbus.bean.SmartBusStationDetail;

import java.util.WeakHashMap;

/**
 *@description 智能巴士线路下的站点名称适配器
 */
public class StationNewAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private SmartBusLineBean lineBean;
	private Context context;
	/**按位置缓存的列表项视图*/
	WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	public StationNewAdapter(Context context, SmartBusLineBean lineBean){
		this.context = context;
		this.lineBean = lineBean;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// The count comes from the bean's station list on each call, so that list must be non-null
		// while the adapter is shown.
		return lineBean.getListStations().size();
	}

	@Override
	public Object getItem(int position) {
		return lineBean.getListStations().get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmartBusStationDetail bean = lineBean.getListStations().get(position);
		HolderView holder = null;
		View views = map.get(position);
		// The holder keeps the row's views as its tag, so cached rows skip the findViewById
		// lookups.
		if(views == null){
			views = inflater.inflate(R.layout.smart_bus_line_station_new_item, null);
			holder = new HolderView();
			holder.tv_line_station_item_name = (TextView) views.findViewById(R.id.tv_line_station_item_name);
			holder.tv_line_station_item_center = (TextView) views.findViewById(R.id.tv_line_station_item_center);
			holder.tv_line_station_item_start = (TextView) views.findViewById(R.id.tv_line_station_item_start);
			holder.tv_line_station_item_end = (TextView) views.findViewById(R.id.tv_line_station_item_end);
			holder.tv_line_station_item_pd = (TextView) views.findViewById(R.id.tv_line_station_item_pd);
			holder.rl_line_station_item_center = (RelativeLayout) views.findViewById(R.id.rl_line_station_item_center);
			holder.rl_line_station_item_start = (RelativeLayout) views.findViewById(R.id.rl_line_station_item_start);
			holder.rl_line_station_item_end = (RelativeLayout) views.findViewById(R.id.rl_line_station_item_end);
			views.setTag(holder);
		}else{
			holder = (HolderView) views.getTag();
		}
		holder.tv_line_station_item_name.setText(bean.getStationName());
		// 首站、末站与中间站点使用不同的标记
		holder.rl_line_station_item_start.setVisibility(View.GONE);
		holder.rl_line_station_item_end.setVisibility(View.GONE);
		holder.rl_line_station_item_center.setVisibility(View.GONE);
		// All three markers are hidden just above, so a reused row shows only the one this branch
		// turns on.
		if(position == 0){
			holder.rl_line_station_item_start.setVisibility(View.VISIBLE);
			holder.tv_line_station_item_start.setText("起");
			holder.tv_line_station_item_pd.setVisibility(View.VISIBLE);
			holder.tv_line_station_item_pd.setText(lineBean.getPdState());
		}else if(position == (lineBean.getListStations().size() -1)){
			holder.rl_line_station_item_end.setVisibility(View.VISIBLE);
			holder.tv_line_station_item_end.setText("终");
		}else{
			holder.rl_line_station_item_center.setVisibility(View.VISIBLE);
			// Middle stops are numbered from 1, so position 3 shows "4".
			holder.tv_line_station_item_center.setText((position +1)+"");
		}
		map.put(position, views);
		return views;
	}
	static class HolderView{
		TextView tv_line_station_item_name;
		RelativeLayout rl_line_station_item_start;
		RelativeLayout rl_line_station_item_end;
		RelativeLayout rl_line_station_item_center;
		TextView tv_line_station_item_center;
		TextView tv_line_station_item_start;
		TextView tv_line_station_item_end;
		TextView tv_line_station_item_pd;
	}

}
