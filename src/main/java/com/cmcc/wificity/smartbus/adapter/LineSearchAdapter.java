/*
 * Lists SmartBusBean lines, each with an outbound direction (stationGo) and a return direction
 * (stationCome), and caches each inflated row by position in a WeakHashMap. Tapping a direction's
 * area calls childClick with the row position and a direction flag. childClick reads the list
 * again at click time and starts SmartBusStationNewActivity with that direction's start and end
 * stations, line id, line name and line number.
 */
package com.cmcc.wificity.smartbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.wificity.smartbus.R;
import com.cmcc.wificity.smartbus.SmartBusStationNewActivity;
import com.cmcc.wificity.smartbus.bean.SmartBusBean;
import com.cmcc.wificity.smartbus.bean.SmartBusStation;
import com.cmcc.wificity.views.NewToast;
import com.cylalix.wicity.core.StringUtil;

import java.util.List;
import java.util.WeakHashMap;

public class LineSearchAdapter extends BaseAdapter{

	private List<SmartBusBean> list;
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Holds the row view built for each position, so getView skips inflation for a position it has
	 * already seen.
	 */
	WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	
	public LineSearchAdapter(Context context, List<SmartBusBean> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		// Every item reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView newHolder = null;
		
		final SmartBusBean data = list.get(position);
		// convertView is ignored, and the view is looked up by position in the cache.
		View contentView = map.get(position);
		if(contentView==null){
			contentView = inflater.inflate(R.layout.smart_bus_line_search_new_item,null);
			newHolder = new HolderView();
			newHolder.tv_smart_bus_line = (TextView) contentView.findViewById(R.id.tv_smart_bus_line);
			newHolder.tv_smart_bus_line_price = (TextView) contentView.findViewById(R.id.tv_smart_bus_line_price);
			newHolder.rl_smart_bus_go = (LinearLayout) contentView.findViewById(R.id.rl_smart_bus_go);
			newHolder.tv_bus_go = (TextView) contentView.findViewById(R.id.tv_bus_go);
			newHolder.tv_bus_go_time = (TextView) contentView.findViewById(R.id.tv_bus_go_time);
			newHolder.rl_smart_bus_come = (LinearLayout) contentView.findViewById(R.id.rl_smart_bus_come);
			newHolder.tv_bus_come = (TextView) contentView.findViewById(R.id.tv_bus_come);
			newHolder.tv_bus_come_time = (TextView) contentView.findViewById(R.id.tv_bus_come_time);
			newHolder.tv_prompt = (TextView) contentView.findViewById(R.id.tv_prompt);
			contentView.setTag(newHolder);
		}else{
			newHolder = (HolderView) contentView.getTag();
		}
		
		SmartBusStation stationGo = data.getStationGo();
		SmartBusStation stationCome = data.getStationCome();
		// The title and price come only from stationGo. When stationGo is null they are not
		// touched, so a cached view keeps any earlier text.
		if(stationGo!=null){
			newHolder.tv_smart_bus_line.setText("公交"+data.getStationGo().getLineName());
			// The listener is set again on each bind and captures this call's position, which
			// childClick uses to re-read the list.
			newHolder.rl_smart_bus_go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					childClick(position,true);
				}
			});
			newHolder.tv_bus_go.setText(stationGo.getStartingStation()+"→"
					+stationGo.getEndStation());
			
			// The price label is written only for a non-empty price; otherwise the label keeps
			// whatever text it already had.
			if(stationGo.getPrice()!=null && !"".equals(stationGo.getPrice())){
				newHolder.tv_smart_bus_line_price.setText("全程最高票价："+stationGo.getPrice()+"元");
			}
			// The schedule text needs both a start and an end time, for example "06:00" and
			// "22:00" fill both slots of the label. If either is missing, the text is cleared.
			if(StringUtil.isNullOrEmpty(stationGo.getStartTime()) || StringUtil.isNullOrEmpty(stationGo.getEndTime())){
				newHolder.tv_bus_go_time.setText("");
			}else{
				newHolder.tv_bus_go_time.setText("开班："+stationGo.getStartTime()+",收班："+stationGo.getEndTime());
			}
		}else{
			newHolder.tv_bus_go.setText("");
			newHolder.tv_bus_go_time.setText("");
		}
		// The return direction uses the same click and schedule handling as the outbound one, but
		// it sets no title or price.
		if(stationCome!=null){
			newHolder.rl_smart_bus_come.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					childClick(position,false);
				}
			});
			newHolder.tv_bus_come.setText(stationCome.getStartingStation()+"→"
					+stationCome.getEndStation());
			
			if(StringUtil.isNullOrEmpty(stationCome.getStartTime()) || StringUtil.isNullOrEmpty(stationCome.getEndTime())){
				newHolder.tv_bus_come_time.setText("");
			}else{
				newHolder.tv_bus_come_time.setText("开班："+stationCome.getStartTime()+",收班："+stationCome.getEndTime());
			}
		}else{
			newHolder.tv_bus_come.setText("");
			newHolder.tv_bus_come_time.setText("");
		}
		
		map.put(position, contentView);
		return contentView;
	}

	static class HolderView{
		TextView tv_smart_bus_line;
		TextView tv_smart_bus_line_price;
		LinearLayout rl_smart_bus_go;
		TextView tv_bus_go;
		TextView tv_bus_go_time;
		
		LinearLayout rl_smart_bus_come;
		TextView tv_bus_come;
		TextView tv_bus_come_time;
		
		TextView tv_prompt;
	}
	
	
	/**
	 * A true flag selects stationGo and false selects stationCome. A null bean or a null direction
	 * shows the no-data toast. If the start or end station is null or empty, nothing happens.
	 */
	private void childClick(int position,boolean flag){
		if(flag){
			SmartBusBean sb = list.get(position);
			if(sb==null||sb.getStationGo()==null){
				NewToast.makeToast(context, R.string.bus_no_data_tips, NewToast.SHOWTIME).show();
				return;
			}
			
			if (sb.getStationGo().getStartingStation() != null && !"".equals(sb.getStationGo().getStartingStation())
					&& sb.getStationGo().getEndStation() != null && !"".equals(sb.getStationGo().getEndStation())) {
				Intent intent = new Intent();
				intent.setClass(context, SmartBusStationNewActivity.class);
				intent.putExtra("start_station", sb.getStationGo().getStartingStation());
				intent.putExtra("end_station", sb.getStationGo().getEndStation());
				intent.putExtra("FBackSign", sb.getStationGo().getFBackSign());
				intent.putExtra("lineID", sb.getStationGo().getLineID());
				intent.putExtra("lineName", sb.getStationGo().getLineName());
				intent.putExtra("line", sb.getStationGo().getLineNumber());
				// Only the outbound direction passes the "single" extra; the return branch leaves
				// it out.
				intent.putExtra("single", sb.isSingle()); 
				context.startActivity(intent);
			}
		}else{
			SmartBusBean sb = list.get(position);
			if(sb==null||sb.getStationCome()==null){
				NewToast.makeToast(context, R.string.bus_no_data_tips, NewToast.SHOWTIME).show();
				return;
			}
			
			if (sb.getStationCome().getStartingStation() != null && !"".equals(sb.getStationCome().getStartingStation())
					&& sb.getStationCome().getEndStation() != null && !"".equals(sb.getStationCome().getEndStation())) {
				Intent intent = new Intent();
				intent.setClass(context, SmartBusStationNewActivity.class);
				intent.putExtra("start_station", sb.getStationCome().getStartingStation());
				intent.putExtra("end_station", sb.getStationCome().getEndStation());
				intent.putExtra("FBackSign", sb.getStationCome().getFBackSign());
				intent.putExtra("lineID", sb.getStationCome().getLineID());
				intent.putExtra("lineName", sb.getStationCome().getLineName());
				intent.putExtra("line", sb.getStationCome().getLineNumber());
				context.startActivity(intent);
			}
		}
	}
}
