/*
 * Builds one list row per SmartBusDBean and caches each inflated row by position in a WeakHashMap
 * instead of reusing convertView. Each row shows the item's line and station description as a
 * title, and a second text chosen by the item's flag.
 */
package com.cmcc.wificity.smartbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cmcc.wificity.smartbus.R;
import com.cmcc.wificity.smartbus.bean.SmartBusDBean;

import java.util.List;
import java.util.WeakHashMap;

public class HistoryCollectAdatper extends ArrayAdapter<SmartBusDBean>{

	private List<SmartBusDBean> list;
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Holds the row view already built for each position, so a later call for that position reuses
	 * the view and its holder.
	 */
	WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	
	public HistoryCollectAdatper(Context context, List<SmartBusDBean> items) {
		// Passes 0 as the resource id because getView inflates its own layout, while ArrayAdapter
		// keeps the items that getItem reads.
		super(context, 0, items);
		this.context= context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmartBusDBean data = getItem(position);
		
		HolderView newHolder = null;
		// The cache lookup ignores convertView, so each position keeps its own view.
		View contentView = map.get(position);
		if(contentView==null){
			contentView = inflater.inflate(R.layout.smart_bus_history_collect_item, null);
			newHolder = new HolderView();
			newHolder.tv_history_collect_item = (TextView) contentView.findViewById(R.id.tv_history_collect_item);
			newHolder.tv_history_collent_title = (TextView) contentView.findViewById(R.id.tv_history_collent_title);
			contentView.setTag(newHolder);
		}else{
			newHolder = (HolderView) contentView.getTag();
		}
		
		newHolder.tv_history_collent_title.setText(data.getLine_station_desc());
		
		// Flag "1" shows only the end station, and flags "2", "3" and "4" show "start-end", for
		// example start "A" and end "B" give "A-B". Any other flag, including null, sets no text,
		// so a cached view keeps what it showed before.
		String flag = data.getFlag();
		if("1".equals(flag)){
			newHolder.tv_history_collect_item.setText(data.getEnd_station());
		}else if("2".equals(flag)){
			newHolder.tv_history_collect_item.setText(data.getStart_station()+"-"
					+data.getEnd_station());
		}else if("3".equals(flag)){
			newHolder.tv_history_collect_item.setText(data.getStart_station()+"-"
					+data.getEnd_station());
		}else if("4".equals(flag)){
			newHolder.tv_history_collect_item.setText(data.getStart_station()+"-"
					+data.getEnd_station());
		}
		// Stores the view so the next call for this position reuses it.
		map.put(position, contentView);
		return contentView;
	}

	static class HolderView{
		TextView tv_history_collect_item;
		TextView tv_history_collent_title;
	}

}
