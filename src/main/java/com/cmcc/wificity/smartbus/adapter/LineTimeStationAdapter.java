/*
 * Builds the rows that give, for each station of a line, how long until the next bus arrives. A
 * row's content is chosen from the bean's arrival time: a negative value shows a waiting message,
 * NaN shows a blank row on the off background, a value that rounds up to zero minutes shows the
 * arriving text, and anything else shows the minutes with the number of stations and, when known,
 * the distance. Rows are cached by position in map and bound only when inflated, so the list must
 * be changed and then notifyDataSetChanged called for new data to show.
 */
package com.cmcc.wificity.smartbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.wificity.smartbus.R;
import com.cmcc.wificity.smartbus.bean.ArraivlTimeBean;
import com.cmcc.wificity.smartbus.utils.Tools;

import java.util.List;
import java.util.WeakHashMap;

/**
 *@description 线路各站点到站时间列表adapter
 */
public class LineTimeStationAdapter extends BaseAdapter{
	/**
	 * Adapter for per-station arrival times; each row's content is bound once, when the row is
	 * first inflated after notifyDataSetChanged.
	 */
	private LayoutInflater inflater;
	/**选择的站点*/
	private int index;
	private List<ArraivlTimeBean> list;
	private Context context;
	private int flag = 0;
	/**按位置缓存的列表项视图*/
	private WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	/**
	 * The list is held by reference; edits to it show only after notifyDataSetChanged clears the
	 * row cache.
	 */
	public LineTimeStationAdapter(Context context, List<ArraivlTimeBean> list, int index){
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.index = index;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArraivlTimeBean bean = list.get(position);
		// A fresh holder is made on each call, but it is only filled and attached when the row is
		// inflated.
		HolderView holder = new HolderView();
		// A cached row is returned as is, without rebinding, until notifyDataSetChanged clears
		// the cache.
		View views = map.get(position);
		if(views == null){
			views = inflater.inflate(R.layout.smart_bus_line_station_time_item, null);
			holder.tv_line_station_item_pre = (TextView) views.findViewById(R.id.tv_line_station_item_pre);
			holder.tv_line_station_item = (TextView) views.findViewById(R.id.tv_line_station_item);
			holder.tv_line_station_pre = (TextView) views.findViewById(R.id.tv_line_station_pre);
			holder.tv_line_station_desc = (TextView) views.findViewById(R.id.tv_line_station_desc);
			holder.tv_line_station_minite = (TextView) views.findViewById(R.id.tv_line_station_minite);
			holder.rl_arrivetime_line_time_item = (RelativeLayout) views.findViewById(R.id.rl_arrivetime_line_time_item);
			holder.framelay = (FrameLayout) views.findViewById(R.id.framelay);
			views.setTag(holder);
			HolderView h = (HolderView) views.getTag();
			h.tv_line_station_item_pre.setText(bean.getStationName());
			Double d = bean.getArrivle_time();
			// A negative value means the bus has not set out yet.
			if(d < 0){
				h.tv_line_station_pre.setText("等待发车");
				h.tv_line_station_item.setVisibility(View.GONE);
				h.tv_line_station_minite.setVisibility(View.GONE);
			}else{
				// 到站时间以小时为单位，换算成分钟并向上取整
				int minute = (int)Math.ceil(d.doubleValue()*60);
				String NewMinute = String.valueOf(minute);
				// NaN fails the d < 0 test and casts to 0 minutes, so it must be checked before
				// minute == 0 or it would show as arriving.
				if(Double.isNaN(d)){
					h.tv_line_station_item.setText("");
					h.tv_line_station_pre.setVisibility(View.GONE);
					h.tv_line_station_minite.setVisibility(View.GONE);
					h.rl_arrivetime_line_time_item.setBackgroundResource(R.drawable.smart_bus_linestation_off);
				}else if(minute == 0){
					h.tv_line_station_item.setText("正在进出站");
					h.tv_line_station_item.setBackgroundResource(R.drawable.smart_bus_currnt_statoin_item_bg);
					h.rl_arrivetime_line_time_item.setBackgroundResource(R.drawable.smart_bus_linestation_on);
					h.tv_line_station_pre.setVisibility(View.GONE);
					h.tv_line_station_minite.setVisibility(View.GONE);
				}else{
					h.rl_arrivetime_line_time_item.setBackgroundResource(R.drawable.smart_bus_linestation);
					h.tv_line_station_item.setText(Tools.addSpans(context, NewMinute));
					String content = "";
					// With 3 stations and a distance of 1.2 this gives "3站(1.2Km)"; a null or
					// empty distance gives just "3站".
					if(bean.getReal_distance() == null || "".equals(bean.getReal_distance())){
						content = bean.getStationNum()+"站";
					}else{
						content = bean.getStationNum()+"站"+"("+bean.getReal_distance()+"Km)";
					}
					h.tv_line_station_desc.setText(content);
					h.tv_line_station_pre.setVisibility(View.VISIBLE);
					h.tv_line_station_minite.setVisibility(View.VISIBLE);
				}
			}
			// framelay is emptied whenever a row is freshly bound.
			h.framelay.removeAllViews();
			map.put(position, views);
		}
		return views;
	}
	static class HolderView{
		TextView tv_line_station_item;
		TextView tv_line_station_pre;
		TextView tv_line_station_minite;
		TextView tv_line_station_desc; 
		TextView tv_line_station_item_pre;
		FrameLayout framelay;
		RelativeLayout rl_arrivetime_line_time_item;
	}
	@Override
	public void notifyDataSetChanged() {
		// Clearing the cache first makes every row inflate and bind again when the list redraws
		// after super notifies its observers.
		map.clear();
		super.notifyDataSetChanged();
	}
}
