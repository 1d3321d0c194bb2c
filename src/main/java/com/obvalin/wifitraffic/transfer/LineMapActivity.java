/*
 * Draws one transfer plan on a map and sums it up in three text lines. onCreate takes the plan
 * from the static Globals.transitRouteResult, using the "index" extra, shows it as the only
 * overlay, and centres the map on its start. setAddtionInfo orders the plan's ride lines and
 * walking routes with SortTransfer, then builds the title, an estimated time and distance, and a
 * step description. Lifecycle calls are forwarded to the MapView, and finish removes the activity
 * from SmartBusMainActivity.activityList.
 */
package com.obvalin.wifitraffic.transfer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.cmcc.wificity.smartbus.R;
import com.cmcc.wificity.smartbus.SmartBusMainActivity;
import com.obvalin.wifitraffic.transfer.common.Globals;
import com.obvalin.wifitraffic.transfer.util.SortTransfer;
import com.obvalin.wifitraffic.transfer.util.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 换乘路线地图界面
 */
public class LineMapActivity extends Activity implements View.OnClickListener {
	
	private MapView mMapView;
	private MapController mMapController;
	private TextView mTvTitle;
	private TextView mTvLong;
	private TextView mTvDescribe;	
	private MKTransitRoutePlan transitRoutePlan;
	private TransitOverlay transitOverlay;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffictransfer_line_map);
		
		findViewById(R.id.btnLeft_common_top).setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmap_line_map);
		mTvTitle = (TextView) findViewById(R.id.tvTitle_line_map);
		mTvLong = (TextView) findViewById(R.id.tvLong_line_map);
		mTvDescribe = (TextView) findViewById(R.id.tvDescribe_line_map);
		
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();
		mMapController.setZoom(13);
		
		// Globals.transitRouteResult must already hold a result; a missing "index" extra selects
		// plan 0.
		transitRoutePlan = Globals.transitRouteResult.getPlan(getIntent().getIntExtra("index", 0));
		transitOverlay = new TransitOverlay(this, mMapView);
		transitOverlay.setData(transitRoutePlan);
		// Clearing first leaves this plan's overlay as the only one on the map.
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(transitOverlay);
		mMapView.refresh();
		MapController controller = mMapView.getController();
		controller.animateTo(transitRoutePlan.getStart());
		setAddtionInfo();
	}
	
	/**
	 * Estimates minutes as 3 per via stop, 1 per 100 m of route, and 5 per ride, e.g. stops 4 and
	 * 6 plus routes of 350 and 800 m give 30 + 3 + 8 + 10 = 51.
	 */
	private String getTime(MKTransitRoutePlan plan) {
		int time = 0;
		for(int index = 0; index < plan.getNumLines(); index++) {
			time += plan.getLine(index).getNumViaStops() * 3; // 站，每站3分钟
		}
		for(int index = 0; index < plan.getNumRoute(); index++) {
			time += plan.getRoute(index).getDistance() / 100; // 路， 每100米1分钟
		}
		time += plan.getNumLines() * 5; // 每次乘车耗时5分钟
		String txtTime = getString(R.string.traffictransfer_about_time);
		txtTime = String.format(txtTime, time);
		return txtTime;
	}
	
	/**
	 * 设置附加信息
	 */
	private void setAddtionInfo() {
		// 设置路线名称
		List<MKLine> mkLines = new ArrayList<MKLine>();
		for(int i = 0; i < transitRoutePlan.getNumLines(); i++) {
			MKLine line = transitRoutePlan.getLine(i);
			mkLines.add(line);
		}
		
		// 找到MKLine和MKRoute信息
		List<MKRoute> mkRoutes = new ArrayList<MKRoute>();
		for(int i = 0; i < transitRoutePlan.getNumRoute(); i++) {
			MKRoute route = transitRoutePlan.getRoute(i);
			mkRoutes.add(route);
		}

		// Each Flag marks a ride line (type true, index into getLine) or a walking route (type
		// false, index into getRoute), in travel order.
		List<SortTransfer.Flag> sortList = SortTransfer.sort(mkLines, mkRoutes);
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < sortList.size(); i++) {
			if(sortList.get(i).type) {
				//汽车、地铁、公交
				String title = transitRoutePlan.getLine(sortList.get(i).index).getTitle();
				// Ride titles are joined with "—", e.g. "1路—2路".
				if(sb.length() > 0) {
					sb.append("—");
				}
				sb.append(title);
			}
		}
		mTvTitle.setText(StringUtil.wipeStartEndStation(sb.toString()));

		// 耗时
		String txtDescribe = getString(R.string.traffictransfer_transfer_describe);
		// For an int distance of 12345 m, 123450 / 1000 gives 123, and 123 / 10f gives 12.3 km,
		// keeping one decimal place.
		float distance = (transitRoutePlan.getDistance() * 10 / 1000) / 10f; //保留一位小数
		txtDescribe = String.format(txtDescribe, getTime(transitRoutePlan), distance);
		mTvLong.setText(txtDescribe);

		// 设置线路描述
		sb = new StringBuffer();
		for(int i = 0; i < sortList.size(); i++) {
			SortTransfer.Flag flag = sortList.get(i);
			if(flag.index == -1) {
				continue; // 换乘占位段，没有步行描述
			}
			String str = "";
			if(flag.type) {
				//汽车、地铁、公交
				String title = transitRoutePlan.getLine(flag.index).getTitle();
				title = StringUtil.wipeStartEndStation(title);
				
				str = "乘坐" + title;
			} else {
				try {
					// 通过反射读取步行路段的描述文字
					MKRoute route = transitRoutePlan.getRoute(flag.index);
					// Reads the route's private field named j; if that fails, str stays empty but
					// a comma is still appended.
					Field field = route.getClass().getDeclaredField("j");
					field.setAccessible(true);
					str = field.get(route).toString();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		
			if(sb.length() > 0) {
				sb.append(",");
			}
			sb.append(str);
		}
		mTvDescribe.setText(sb.toString());
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnLeft_common_top) {
			back();
		}
	}
	
	private void back() {
		finish();
	}
	
	/**
	 * 地图需要
	 */
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	
	/**
	 * 地图需要
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
    public void finish() {
		super.finish();
		// Runs after super.finish so the activity leaves the shared list however it is closed
		// through finish.
		SmartBusMainActivity.activityList.remove(this);
	}
	
	@Override
	protected void onDestroy() {
		// The map is destroyed before super.onDestroy.
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map saves its own state into the same bundle after the activity's state.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

}
