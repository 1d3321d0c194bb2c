/*
 * Shows one row per station in entity.getArriveBuses(), highlights the current station, and draws
 * bus markers from entity.getBusLocations(). Each row is built and bound once, on first request,
 * and cached by position. notifyDataSetChanged clears the cache so that fresh entity data is bound
 * again.
 */
package com.cmcc.wificity.smartbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.wificity.smartbus.R;
import com.cmcc.wificity.smartbus.bean.ArraivlBusBean;
import com.cmcc.wificity.smartbus.bean.BusLocation;
import com.cmcc.wificity.smartbus.bean.BusStation;

import java.util.WeakHashMap;

public class LineStationBusAdapter extends BaseAdapter{

	private ArraivlBusBean entity;
	private Context context;
	private LayoutInflater inflater;
	
	private WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	
	
	public LineStationBusAdapter(Context context, ArraivlBusBean entity) {
		super();
		this.context = context;
		this.entity = entity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Row count equals the number of stations in the entity's list.
		return entity.getArriveBuses().size();
	}

	@Override
	public Object getItem(int position) {
		return entity.getArriveBuses().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView newHolder = null;
		
		BusStation bean = entity.getArriveBuses().get(position);
		// A new holder is created on every call, but it is filled and stored only when the row is
		// inflated.
		newHolder = new HolderView();
		View contentView = map.get(position);
		// Binding happens only when the view is first inflated and cached. A cached view is
		// returned unchanged, so new bus positions show once notifyDataSetChanged clears it.
		if(contentView==null){
			contentView = inflater.inflate(R.layout.smart_bus_bus_station_time_item,null);
			newHolder.rl_arrivetime_bus_station_item = (RelativeLayout) contentView.findViewById(R.id.rl_arrivetime_bus_station_item);
			newHolder.tv_bus_station_item_pre = (TextView) contentView.findViewById(R.id.tv_bus_station_item_pre);
			newHolder.tv_bus_station_item_current_nobus = (TextView) contentView.findViewById(R.id.tv_bus_station_item_current_nobus);
			
			newHolder.ll_bus_station_item_current_bus = (LinearLayout) contentView.findViewById(R.id.ll_bus_station_item_current_bus);
			newHolder.smart_bus_bus_count_current = (TextView) contentView.findViewById(R.id.smart_bus_bus_count_current);
			newHolder.smart_bus_bus_count_top = (TextView) contentView.findViewById(R.id.smart_bus_bus_count_top);
			newHolder.smart_bus_bus_count_center = (TextView) contentView.findViewById(R.id.smart_bus_bus_count_center);
			newHolder.iv_bus_station_item_bus_top = (ImageView) contentView.findViewById(R.id.iv_bus_station_item_bus_top);
			newHolder.iv_bus_station_item_bus_center = (ImageView) contentView.findViewById(R.id.iv_bus_station_item_bus_center);
			newHolder.iv_bus_station_item_bus_bottom = (ImageView) contentView.findViewById(R.id.iv_bus_station_item_bus_bottom);
			contentView.setTag(newHolder);
		
			HolderView holderView = (HolderView) contentView.getTag();
			holderView.tv_bus_station_item_pre.setText(bean.getStationName());
			// The row whose index equals the current station position gets the highlighted
			// background and the no-bus label.
			if(entity.getCurrStationPosition()==position){
				holderView.rl_arrivetime_bus_station_item.setBackgroundResource(R.drawable.smart_bus_linestation_on);
				holderView.tv_bus_station_item_current_nobus.setVisibility(View.VISIBLE);
			}
			// Each BusLocation gives start and end station indices and a bus count. Locations with
			// a negative index are skipped.
			if(entity.getBusLocations()!=null&&entity.getBusLocations().size()>0){
				for(BusLocation temp : entity.getBusLocations()){
					if(temp.getStartPosition()<0||temp.getEndPosition()<0){
						continue;
					}
					
					// intValue() is needed because == on two Integer objects compares references,
					// not values. Equal indices mean the buses are at a station, not between two.
					if(temp.getStartPosition().intValue()==temp.getEndPosition().intValue()){
						if(position==temp.getStartPosition()){
							// At the current station, the no-bus label is hidden and the bus
							// indicator is shown. The count badge appears only for more than one
							// bus; for example, a count of 3 shows "3".
							if(entity.getCurrStationPosition()==position){
								holderView.tv_bus_station_item_current_nobus.setVisibility(View.INVISIBLE);
								holderView.ll_bus_station_item_current_bus.setVisibility(View.VISIBLE);
								if(temp.getCount()>1){
									holderView.smart_bus_bus_count_current.setVisibility(View.VISIBLE);
									holderView.smart_bus_bus_count_current.setText(""+temp.getCount());
								}
							}else{
								// At any other station, the bus shows as the center icon, with the
								// count in the center badge.
								holderView.tv_bus_station_item_current_nobus.setVisibility(View.INVISIBLE);
								holderView.ll_bus_station_item_current_bus.setVisibility(View.INVISIBLE);
								holderView.iv_bus_station_item_bus_center.setVisibility(View.VISIBLE);
								
								if(temp.getCount()>1){
									holderView.smart_bus_bus_count_center.setVisibility(View.VISIBLE);
									holderView.smart_bus_bus_count_center.setText(""+temp.getCount());
								}
							}
						}
					}else{
						// For a bus between stations, the start row shows the bottom icon and the
						// end row shows the top icon with the count. For example, start 4 and end
						// 5 put the bottom icon on row 4 and the top icon on row 5.
						if(position==temp.getStartPosition()){
							holderView.iv_bus_station_item_bus_bottom.setVisibility(View.VISIBLE);
						}else if(position==temp.getEndPosition()){
							if(temp.getCount()>1){
								holderView.smart_bus_bus_count_top.setVisibility(View.VISIBLE);
								holderView.smart_bus_bus_count_top.setText(""+temp.getCount());
							}
							holderView.iv_bus_station_item_bus_top.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			// Only newly bound views are cached; later calls return them as they are.
			map.put(position, contentView);
		}
		
		return contentView;
	}
	
	static class HolderView{
		RelativeLayout rl_arrivetime_bus_station_item;
		TextView tv_bus_station_item_pre;
		TextView tv_bus_station_item_current_nobus;
		
		LinearLayout ll_bus_station_item_current_bus;
		TextView smart_bus_bus_count_current;
		
		TextView smart_bus_bus_count_top;
		TextView smart_bus_bus_count_center;
		ImageView iv_bus_station_item_bus_top;
		ImageView iv_bus_station_item_bus_center;
		ImageView iv_bus_station_item_bus_bottom;
	}

	/**
	 * Clears the cached views, so every row is bound again from entity.
	 */
	public void notifyDataSetChanged() {
		map.clear();
		super.notifyDataSetChanged();
	}
}
