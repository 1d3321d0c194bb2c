/*
 * Lays a route out as alternating rows, with a station on each even row and the gap after it on
 * each odd row. Rows are bound once and cached by position until notifyDataSetChanged clears the
 * cache. Station rows show start, end or sequence markers, mark the current station, and open
 * SmartBusLineTimeActivity when the name is tapped. A tap on the time area goes back to the
 * hosting activity. Bus locations from the entity add state text and counts to station or gap
 * rows.
 */
package com.cmcc.wificity.smartbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.wificity.smartbus.R;
import com.cmcc.wificity.smartbus.SmartBusLineStationTimeNewActivity;
import com.cmcc.wificity.smartbus.SmartBusLineTimeActivity;
import com.cmcc.wificity.smartbus.bean.ArraivlBusBean;
import com.cmcc.wificity.smartbus.bean.BusLocation;
import com.cmcc.wificity.smartbus.bean.BusStation;

import java.util.WeakHashMap;

public class LineStationBusNewAdapter extends BaseAdapter{

	private ArraivlBusBean entity;
	private Context context;
	private LayoutInflater inflater;
	
	private WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	
	
	public LineStationBusNewAdapter(Context context, ArraivlBusBean entity) {
		super();
		this.context = context;
		this.entity = entity;
		inflater = LayoutInflater.from(context);
	}

	// even rows are stations, odd rows are the gaps between neighbouring stations
	@Override
	public int getCount() {
		// With n stations there are 2n-1 rows; for example, 5 stations give 9 rows. An empty
		// station list gives no rows.
		return entity.getArriveBuses().isEmpty() ? 0 : entity.getArriveBuses().size()*2-1;
	}

	@Override
	public Object getItem(int position) {
		// Station rows map to index position/2; for example, row 4 is station 2. Gap rows return
		// null.
		if(position%2==0){
			return entity.getArriveBuses().get(position/2);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView newHolder = null;
		
		BusStation bean = null;

		newHolder = new HolderView();
		View contentView = map.get(position);
		// Rows are bound once, when inflated, and the cached view is then returned unchanged
		// until notifyDataSetChanged clears the cache.
		if(contentView==null){
			contentView = inflater.inflate(R.layout.smart_bus_line_station_time_item_new,null);
			newHolder.ll_line_station_time_main = (LinearLayout) contentView.findViewById(R.id.ll_line_station_time_main);
			newHolder.tv_line_station_time_name = (TextView) contentView.findViewById(R.id.tv_line_station_time_name);
			newHolder.rl_line_station_time_center = (RelativeLayout) contentView.findViewById(R.id.rl_line_station_time_center);
			newHolder.tv_line_station_time_center = (TextView) contentView.findViewById(R.id.tv_line_station_time_center);
			newHolder.rl_line_station_time_start = (RelativeLayout) contentView.findViewById(R.id.rl_line_station_time_start);
			newHolder.tv_line_station_time_start = (TextView) contentView.findViewById(R.id.tv_line_station_time_start);
			newHolder.rl_line_station_time_end = (RelativeLayout) contentView.findViewById(R.id.rl_line_station_time_end);
			newHolder.tv_line_station_time_end = (TextView) contentView.findViewById(R.id.tv_line_station_time_end);
			newHolder.tv_line_station_time_pd = (TextView) contentView.findViewById(R.id.tv_line_station_time_pd);
			newHolder.tv_line_station_time_pd_count = (TextView) contentView.findViewById(R.id.tv_line_station_time_pd_count);
			
			newHolder.ll_line_station_time_time_main = (LinearLayout) contentView.findViewById(R.id.ll_line_station_time_time_main);
			
			contentView.setTag(newHolder);
		
			HolderView holderView = (HolderView) contentView.getTag();
			// bean stays null on odd rows, which the click handler and the station branch rely on.
			if(position%2==0){
            	bean = entity.getArriveBuses().get(position/2);
			}
			// The background is reset to transparent before the current-station check may
			// highlight the row.
			holderView.ll_line_station_time_main.setBackgroundResource(R.color.bus_transparent);
			final BusStation station = bean;
			// A listener is attached to every row, but it only acts when the captured station is
			// non-null, which is on even rows. It sends the station's name, FBackSign and minimum
			// longitude and latitude.
			holderView.tv_line_station_time_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(station!=null){
						
						Intent intent = new Intent();
						intent.setClass(context, SmartBusLineTimeActivity.class);
						intent.putExtra("stationName", station.getStationName());
						intent.putExtra("FBackSign", station.getFBackSign());
						intent.putExtra("stationLng", station.getMinlongitude());
						intent.putExtra("stationLat", station.getMinlatitude());
						
						context.startActivity(intent);
					}
				}
			});
			
			if(position%2==0&&bean!=null){
				
	            	holderView.tv_line_station_time_name.setVisibility(View.VISIBLE);
	            	holderView.tv_line_station_time_name.setText(bean.getStationName());
	            	
	            	// The context is cast when clicked, so it must be a
	            	// SmartBusLineStationTimeNewActivity. clickNum gets the row position, not the
	            	// station index.
	            	holderView.ll_line_station_time_time_main.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((SmartBusLineStationTimeNewActivity)context).clickNum(position);
						}
					});
	            	
            	// Row 0 gets the start marker and the entity's pd state. The last row (2n-2) gets
            	// the end marker. Other station rows show their 1-based number, for example row 4
            	// shows "3". With a single station, row 0 is also the last row, and the start
            	// marker wins.
            	if(position==0){
            		holderView.rl_line_station_time_start.setVisibility(View.VISIBLE);
            		holderView.tv_line_station_time_start.setText("起");
            		holderView.tv_line_station_time_pd.setVisibility(View.VISIBLE);
                	holderView.tv_line_station_time_pd.setText(entity.getPdState());
            	}else if(position==(getCount()-1)){
            		holderView.rl_line_station_time_end.setVisibility(View.VISIBLE);
            		holderView.tv_line_station_time_end.setText("终");
            	}else{
            		holderView.rl_line_station_time_center.setVisibility(View.VISIBLE);
            		holderView.tv_line_station_time_center.setText(((position/2)+1)+"");
            	}
            	
            	// The current-station position is null-checked before it is compared with this
            	// row's station index.
            	if(entity.getCurrStationPosition() != null && position/2==entity.getCurrStationPosition()){
        			holderView.ll_line_station_time_main.setBackgroundResource(R.color.bus_station_bg_sel);
        		}
            }else{
        		// Gap rows show the center area with its number text hidden.
        		holderView.rl_line_station_time_center.setVisibility(View.VISIBLE);
        		holderView.tv_line_station_time_center.setVisibility(View.INVISIBLE);
            	
            }
			
			
			
			// A bus at station s (start equals end) marks row s*2, and a bus between s and the
			// next station marks row s*2+1. For example, start 3 and end 3 mark row 6, while start
			// 3 and end 4 mark row 7. The state text can overwrite row 0's pd state, and a count
			// badge appears only for counts above 1.
			if(entity.getBusLocations()!=null&&entity.getBusLocations().size()>0){
				for(BusLocation temp : entity.getBusLocations()){
					if(temp.getStartPosition()<0||temp.getEndPosition()<0){
						continue;
					}
					
					// intValue() compares the values; == on two Integer objects would compare
					// references.
					if(temp.getStartPosition().intValue()==temp.getEndPosition().intValue()){
						if(position==temp.getStartPosition()*2){
							holderView.tv_line_station_time_pd.setVisibility(View.VISIBLE);
							holderView.tv_line_station_time_pd.setText(temp.getState());
							
							if(temp.getCount()>1){
								holderView.tv_line_station_time_pd_count.setVisibility(View.VISIBLE);
								holderView.tv_line_station_time_pd_count.setText(""+temp.getCount());
							}
							
						}
					}else{
						if(position==(temp.getStartPosition()*2+1)){
							holderView.tv_line_station_time_pd.setVisibility(View.VISIBLE);
							holderView.tv_line_station_time_pd.setText(temp.getState());
							
							if(temp.getCount()>1){
								holderView.tv_line_station_time_pd_count.setVisibility(View.VISIBLE);
								holderView.tv_line_station_time_pd_count.setText(""+temp.getCount());
							}
						}
					}
					
					
				}
			}
			
			// The bound view is cached and returned unchanged on later calls for this position.
			map.put(position, contentView);
		}
		
		return contentView;
	}
	
	static class HolderView{
		
		LinearLayout ll_line_station_time_main;
		
		TextView tv_line_station_time_name;
		
		RelativeLayout rl_line_station_time_center;
		TextView tv_line_station_time_center;
		
		RelativeLayout rl_line_station_time_start;
		TextView tv_line_station_time_start;
		
		RelativeLayout rl_line_station_time_end;
		TextView tv_line_station_time_end;
		
		TextView tv_line_station_time_pd;
		TextView tv_line_station_time_pd_count;
		
		LinearLayout ll_line_station_time_time_main;
		
		
	}

	/**
	 * Clears the cached views, so every row is bound again from entity.
	 */
	public void notifyDataSetChanged() {
		map.clear();
		super.notifyDataSetChanged();
	}
}
