/*
 * Supplies list rows for nearby bus stops, one row per SmartBusStopBean in the list passed to the
 * constructor. getView builds a row only the first time a position is asked for, then keeps it in
 * a per-position map and hands back that same View on later calls. Building a row fills up to
 * twelve line-number slots from the stop's line list, joins the end stations into one "开往："
 * string, and turns the user distance into whole meters. The row fields line1..line12, meter and
 * distance are scratch state that each build overwrites before binding.
 */
package com.cmcc.wificity.smartbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.wificity.smartbus.R;
import com.cmcc.wificity.smartbus.bean.SmartBusStation;
import com.cmcc.wificity.smartbus.bean.SmartBusStopBean;

import java.util.List;
import java.util.WeakHashMap;

/** 
 * 附近站点的适配器
 */
public class StopAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Backing data, read by reference; getCount, getItem and getView all index straight into it.
	 */
	private List<SmartBusStopBean> list;
	private LayoutInflater inflater;
	/**
	 * Built rows keyed by list position; getView returns an entry from here instead of inflating a
	 * new row.
	 */
	private WeakHashMap<Integer,View> map = new WeakHashMap<Integer, View>();
	
	/**
	 * Scratch text for the twelve line slots, reset to "" at the start of every row build so no
	 * value carries over from the previous row.
	 */
	@SuppressWarnings("unused")
	private String line1,line2,line3,line4,line5,line6,line7,line8,line9,line10,line11,line12;
	/**
	 * Whole meters derived from distance for the row being built; both are overwritten on each
	 * build.
	 */
	private int meter;
	private double distance;
	/**
	 * The inflater is taken once from the context here and reused for every row.
	 */
	public StopAdapter(Context context,List<SmartBusStopBean> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(this.context);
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
		// Returns 0 for every position, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmartBusStopBean bean = list.get(position);
		// A hit here skips all binding: the cached row is returned as it was first built, even if
		// the bean at this position has since changed.
		View v = map.get(position);
		if(v == null){
			// Inflated with no parent and attachToRoot false, so layout params come from the
			// ListView when it adds the row.
			v = inflater.inflate(R.layout.smart_bus_nearby_item, null,false);
			HolderView holderView = new HolderView();
			holderView.tv_station_name = (TextView) v.findViewById(R.id.tv_station_name);
			holderView.tv_to_stations = (TextView) v.findViewById(R.id.tv_to_stations);
			holderView.tv_line1 = (TextView) v.findViewById(R.id.tv_line1);
			holderView.tv_line2 = (TextView) v.findViewById(R.id.tv_line2);
			holderView.tv_line3 = (TextView) v.findViewById(R.id.tv_line3);
			holderView.tv_line4 = (TextView) v.findViewById(R.id.tv_line4);
			holderView.tv_line5 = (TextView) v.findViewById(R.id.tv_line5);
			holderView.tv_line6 = (TextView) v.findViewById(R.id.tv_line6);
			holderView.tv_line7 = (TextView) v.findViewById(R.id.tv_line7);
			holderView.tv_line8 = (TextView) v.findViewById(R.id.tv_line8);
			holderView.tv_line9 = (TextView) v.findViewById(R.id.tv_line9);
			holderView.tv_line10= (TextView) v.findViewById(R.id.tv_line10);
			holderView.tv_line11= (TextView) v.findViewById(R.id.tv_line11);
			holderView.tv_line12= (TextView) v.findViewById(R.id.tv_line12);
			holderView.tv_meter = (TextView) v.findViewById(R.id.tv_meter);
			
			v.setTag(holderView);
			
			// Reads back the holder that was just stored as the tag, so holder and holderView are
			// the same object.
			HolderView holder = (HolderView) v.getTag();
			// Odd positions (1, 3, 5, ...) get the alternate background selector; even positions
			// keep the layout's default background.
			if(position % 2 == 1){
				v.setBackgroundResource(R.drawable.smart_bus_nearby1_selector);
			}
			
			// Both getListLineInfo() and getEndStation() must return non-null lists, because
			// size() is called on them directly.
			List<SmartBusStation> listLineInfo = bean.getListLineInfo();
			int size = listLineInfo.size();
			line1 = "";
			line2 = "";
			line3 = "";
			line4 = "";
			line5 = "";
			line6 = "";
			line7 = "";
			line8 = "";
			line9 = "";
			line10 = "";
			line11 = "";
			line12 = "";
			// The branches copy the first min(size, 12) line numbers into the slots. When there
			// are more than twelve lines, only eleven are shown and the twelfth slot holds "...";
			// with 13 lines, slots 1–11 get the first eleven numbers and slot 12 reads "...".
			// Exactly twelve lines fill all twelve slots.
			if(size > 12){
				line1 = listLineInfo.get(0).getLineNumber();
				line2 = listLineInfo.get(1).getLineNumber();
				line3 = listLineInfo.get(2).getLineNumber();
				line4 = listLineInfo.get(3).getLineNumber();
				line5 = listLineInfo.get(4).getLineNumber();
				line6 = listLineInfo.get(5).getLineNumber();
				line7 = listLineInfo.get(6).getLineNumber();
				line8 = listLineInfo.get(7).getLineNumber();
				line9 = listLineInfo.get(8).getLineNumber();
				line10 = listLineInfo.get(9).getLineNumber();
				line11 = listLineInfo.get(10).getLineNumber();
				line12 = "...";
			}else if(size > 11){
				line1 = listLineInfo.get(0).getLineNumber();
				line2 = listLineInfo.get(1).getLineNumber();
				line3 = listLineInfo.get(2).getLineNumber();
				line4 = listLineInfo.get(3).getLineNumber();
				line5 = listLineInfo.get(4).getLineNumber();
				line6 = listLineInfo.get(5).getLineNumber();
				line7 = listLineInfo.get(6).getLineNumber();
				line8 = listLineInfo.get(7).getLineNumber();
				line9 = listLineInfo.get(8).getLineNumber();
				line10 = listLineInfo.get(9).getLineNumber();
				line11 = listLineInfo.get(10).getLineNumber();
				line12 = listLineInfo.get(11).getLineNumber();
			}else if(size > 10){
				line1 = listLineInfo.get(0).getLineNumber();
				line2 = listLineInfo.get(1).getLineNumber();
				line3 = listLineInfo.get(2).getLineNumber();
				line4 = listLineInfo.get(3).getLineNumber();
				line5 = listLineInfo.get(4).getLineNumber();
				line6 = listLineInfo.get(5).getLineNumber();
				line7 = listLineInfo.get(6).getLineNumber();
				line8 = listLineInfo.get(7).getLineNumber();
				line9 = listLineInfo.get(8).getLineNumber();
				line10 = listLineInfo.get(9).getLineNumber();
				line11 = listLineInfo.get(10).getLineNumber();
			}else if(size > 9){
				line1 = listLineInfo.get(0).getLineNumber();
				line2 = listLineInfo.get(1).getLineNumber();
				line3 = listLineInfo.get(2).getLineNumber();
				line4 = listLineInfo.get(3).getLineNumber();
				line5 = listLineInfo.get(4).getLineNumber();
				line6 = listLineInfo.get(5).getLineNumber();
				line7 = listLineInfo.get(6).getLineNumber();
				line8 = listLineInfo.get(7).getLineNumber();
				line9 = listLineInfo.get(8).getLineNumber();
				line10 = listLineInfo.get(9).getLineNumber();
			}else if(size > 8){
				line1 = listLineInfo.get(0).getLineNumber();
				line2 = listLineInfo.get(1).getLineNumber();
				line3 = listLineInfo.get(2).getLineNumber();
				line4 = listLineInfo.get(3).getLineNumber();
				line5 = listLineInfo.get(4).getLineNumber();
				line6 = listLineInfo.get(5).getLineNumber();
				line7 = listLineInfo.get(6).getLineNumber();
				line8 = listLineInfo.get(7).getLineNumber();
				line9 = listLineInfo.get(8).getLineNumber();
			}else if(size > 7){
				line1 = listLineInfo.get(0).getLineNumber();
				line2 = listLineInfo.get(1).getLineNumber();
				line3 = listLineInfo.get(2).getLineNumber();
				line4 = listLineInfo.get(3).getLineNumber();
				line5 = listLineInfo.get(4).getLineNumber();
				line6 = listLineInfo.get(5).getLineNumber();
				line7 = listLineInfo.get(6).getLineNumber();
				line8 = listLineInfo.get(7).getLineNumber();
			}else if(size > 6){
				line1 = listLineInfo.get(0).getLineNumber();
				line2 = listLineInfo.get(1).getLineNumber();
				line3 = listLineInfo.get(2).getLineNumber();
				line4 = listLineInfo.get(3).getLineNumber();
				line5 = listLineInfo.get(4).getLineNumber();
				line6 = listLineInfo.get(5).getLineNumber();
				line7 = listLineInfo.get(6).getLineNumber();
			}else if(size > 5){
				line1 = listLineInfo.get(0).getLineNumber();
				line2= listLineInfo.get(1).getLineNumber();
				line3 = listLineInfo.get(2).getLineNumber();
				line4 = listLineInfo.get(3).getLineNumber();
				line5 = listLineInfo.get(4).getLineNumber();
				line6 = listLineInfo.get(5).getLineNumber();
			}else if(size > 4){
				line1 = listLineInfo.get(0).getLineNumber();
				line2= listLineInfo.get(1).getLineNumber();
				line3 = listLineInfo.get(2).getLineNumber();
				line4 = listLineInfo.get(3).getLineNumber();
				line5 = listLineInfo.get(4).getLineNumber();
			}else if(size > 3){
				line1 = listLineInfo.get(0).getLineNumber();
				line2= listLineInfo.get(1).getLineNumber();
				line3 = listLineInfo.get(2).getLineNumber();
				line4 = listLineInfo.get(3).getLineNumber();
			}else if(size > 2){
				line1 = listLineInfo.get(0).getLineNumber();
				line2= listLineInfo.get(1).getLineNumber();
				line3 = listLineInfo.get(2).getLineNumber();
			}else if(size > 1){
				line1 = listLineInfo.get(0).getLineNumber();
				line2= listLineInfo.get(1).getLineNumber();
			}else if(size > 0){
				line1 = listLineInfo.get(0).getLineNumber();
			}
			List<String> listEndStation = bean.getEndStation();
			
			//开往站点的拼接
			String toStation = "开往：";
			int size_temp = listEndStation.size();
			// Joins the end-station names with commas and leaves out the comma after the last one:
			// ["A","B","C"] gives "开往：A,B,C", and an empty list leaves only "开往：".
			for(int i=0;i< size_temp;i++){
				toStation += listEndStation.get(i) + ( i == size_temp -1 ?"":",");
			}
			
			distance = bean.getUserDistance();
			// Scales distance by 1000 and rounds up to an int, so 0.2341 becomes 234.1 and then
			// 235; any positive fraction of a meter counts as one full meter.
			meter = (int) Math.ceil( distance* 1000);
			
			holder.tv_station_name.setText(bean.getStationName());
			holder.tv_line1.setText(line1);
			holder.tv_line2.setText(line2);
			holder.tv_line3.setText(line3);
			holder.tv_line4.setText(line4);
			holder.tv_line5.setText(line5);
			holder.tv_line6.setText(line6);
			holder.tv_line7.setText(line7);
			holder.tv_line8.setText(line8);
			holder.tv_line9.setText(line9);
			holder.tv_line10.setText(line10);
			holder.tv_line11.setText(line11);
			holder.tv_line12.setText(line12);
			holder.tv_to_stations.setText(toStation);
			
			//控制显示
			if(size <= 11){
				if(size > 10){
					// Size 11 fills eleven slots, so only the twelfth is hidden.
					holder.tv_line12.setVisibility(View.INVISIBLE);
				}else if(size > 9){
					holder.tv_line11.setVisibility(View.INVISIBLE);
					holder.tv_line12.setVisibility(View.INVISIBLE);
				}else if(size > 8){
					holder.tv_line10.setVisibility(View.INVISIBLE);
					holder.tv_line11.setVisibility(View.INVISIBLE);
					holder.tv_line12.setVisibility(View.INVISIBLE);
				}else if(size > 7){
					holder.tv_line9.setVisibility(View.INVISIBLE);
					holder.tv_line10.setVisibility(View.INVISIBLE);
					holder.tv_line11.setVisibility(View.INVISIBLE);
					holder.tv_line12.setVisibility(View.INVISIBLE);
				}else if(size > 6){
					holder.tv_line8.setVisibility(View.INVISIBLE);
					holder.tv_line9.setVisibility(View.INVISIBLE);
					holder.tv_line10.setVisibility(View.INVISIBLE);
					holder.tv_line11.setVisibility(View.INVISIBLE);
					holder.tv_line12.setVisibility(View.INVISIBLE);
				}else if(size > 5){
					holder.tv_line7.setVisibility(View.INVISIBLE);
					holder.tv_line8.setVisibility(View.INVISIBLE);
					holder.tv_line9.setVisibility(View.INVISIBLE);
					holder.tv_line10.setVisibility(View.INVISIBLE);
					holder.tv_line11.setVisibility(View.INVISIBLE);
					holder.tv_line12.setVisibility(View.INVISIBLE);
				}else if(size > 4){
					holder.tv_line6.setVisibility(View.INVISIBLE);
					holder.tv_line7.setVisibility(View.INVISIBLE);
					holder.tv_line8.setVisibility(View.INVISIBLE);
					holder.tv_line9.setVisibility(View.INVISIBLE);
					holder.tv_line10.setVisibility(View.INVISIBLE);
					holder.tv_line11.setVisibility(View.INVISIBLE);
					holder.tv_line12.setVisibility(View.INVISIBLE);
				}else if(size > 3){
					holder.tv_line5.setVisibility(View.INVISIBLE);
					holder.tv_line6.setVisibility(View.INVISIBLE);
					holder.tv_line7.setVisibility(View.INVISIBLE);
					holder.tv_line8.setVisibility(View.INVISIBLE);
					holder.tv_line9.setVisibility(View.INVISIBLE);
					holder.tv_line10.setVisibility(View.INVISIBLE);
					holder.tv_line11.setVisibility(View.INVISIBLE);
					holder.tv_line12.setVisibility(View.INVISIBLE);
				}else if(size > 2){
					holder.tv_line4.setVisibility(View.INVISIBLE);
					holder.tv_line5.setVisibility(View.INVISIBLE);
					holder.tv_line6.setVisibility(View.INVISIBLE);
					holder.tv_line7.setVisibility(View.INVISIBLE);
					holder.tv_line8.setVisibility(View.INVISIBLE);
					holder.tv_line9.setVisibility(View.INVISIBLE);
					holder.tv_line10.setVisibility(View.INVISIBLE);
					holder.tv_line11.setVisibility(View.INVISIBLE);
					holder.tv_line12.setVisibility(View.INVISIBLE);
				}else if(size > 1){
					holder.tv_line3.setVisibility(View.INVISIBLE);
					holder.tv_line4.setVisibility(View.INVISIBLE);
					holder.tv_line5.setVisibility(View.INVISIBLE);
					holder.tv_line6.setVisibility(View.INVISIBLE);
					holder.tv_line7.setVisibility(View.INVISIBLE);
					holder.tv_line8.setVisibility(View.INVISIBLE);
					holder.tv_line9.setVisibility(View.INVISIBLE);
					holder.tv_line10.setVisibility(View.INVISIBLE);
					holder.tv_line11.setVisibility(View.INVISIBLE);
					holder.tv_line12.setVisibility(View.INVISIBLE);
				}else if(size > 0){
					holder.tv_line2.setVisibility(View.INVISIBLE);
					holder.tv_line3.setVisibility(View.INVISIBLE);
					holder.tv_line4.setVisibility(View.INVISIBLE);
					holder.tv_line5.setVisibility(View.INVISIBLE);
					holder.tv_line6.setVisibility(View.INVISIBLE);
					holder.tv_line7.setVisibility(View.INVISIBLE);
					holder.tv_line8.setVisibility(View.INVISIBLE);
					holder.tv_line9.setVisibility(View.INVISIBLE);
					holder.tv_line10.setVisibility(View.INVISIBLE);
					holder.tv_line11.setVisibility(View.INVISIBLE);
					holder.tv_line12.setVisibility(View.INVISIBLE);
				}
			}
			
			// Shows the rounded-up meter count followed by "米", e.g. "235米".
			holder.tv_meter.setText(meter+"米");
			
			// Caches the finished row under its position so later calls for this position take the
			// early return below.
			map.put(position, v);
			return v;
		}
		// Reached only when the row for this position was already built and cached.
		return v;
	}
	
	
	
	/**
	 * Holds the views found once by findViewById and is attached as the row's tag, so binding
	 * reads its fields instead of searching the view tree again.
	 */
	static class HolderView{
		TextView tv_station_name,tv_to_stations,tv_line1,tv_line2,tv_line3,tv_line4,tv_line5,tv_line6,tv_line7,
				tv_line8,tv_line9,tv_line10,tv_line11,tv_line12,tv_meter;
		
	}

}
