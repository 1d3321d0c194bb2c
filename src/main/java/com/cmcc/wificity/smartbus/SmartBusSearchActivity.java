/*
 * Searches bus lines and stops for the keyword passed as the "line" extra, first getting the
 * user's position from the shared Baidu LocationClient. startLocation shows a dialog and starts
 * the client; the listener stores the fix in Tools and calls getData, whose manager reports back
 * through mListener, and showList then builds a nested header list above a main list. Refresh,
 * whether manual or from a Timer when auto-refresh is set, goes through refreshClick, guarded by
 * isrefresh. ScrollTask posts tick messages to refreshHandler, which runs the spinner and clears
 * the guard. The location listener is registered in onResume and removed in onPause.
 */
package com.cmcc.wificity.smartbus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cmcc.wificity.WicityApplication;
import com.cmcc.wificity.manager.AbstractWebLoadManager;
import com.cmcc.wificity.manager.SmartBusSearchManager;
import com.cmcc.wificity.smartbus.adapter.LineSearchAdapter;
import com.cmcc.wificity.smartbus.adapter.StopAdapter;
import com.cmcc.wificity.smartbus.bean.SmartBusSearchResult;
import com.cmcc.wificity.smartbus.bean.SmartBusStopBean;
import com.cmcc.wificity.smartbus.utils.PreferenceUtils;
import com.cmcc.wificity.smartbus.utils.RegexUtils;
import com.cmcc.wificity.smartbus.utils.Tools;
import com.cmcc.wificity.views.MyListView;
import com.cmcc.wificity.views.NewToast;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SmartBusSearchActivity extends Activity {
	/** 返回 */
	private ImageButton btn_back;
	/** 首页 */
	private ImageButton btn_home;
	/** 刷新 */
	private ImageButton btn_refresh;
	/** 刷新动画 */
	private ImageButton btn_cover;

	/**
	 * Shown beside the spinning cover during a refresh; its text is cleared on each tick.
	 */
	private TextView tv_cover_refresh;

	/** 地图 */
	private ImageButton btn_map;

	private ListView listView_search_top;
	
	private LocationClient mLocClient;

	private BDLocationListener myLocationListener;
	/**
	 * True while a location round waits for its first usable fix; cleared once a non-zero fix is
	 * stored.
	 */
	private boolean is_first;
	
	private String station;

	private Timer timer;
	private MyTimerTask myTimeTask;
	
	/**
	 * Stops from the latest result; read by the item click handlers and passed to the map screen.
	 */
	private List<SmartBusStopBean> listStops;
	
	/**
	 * Tick counter advanced by ScrollTask; -1 means idle, so the first tick is 0.
	 */
	private int current=-1;
	/**
	 * Blocks a new refresh until the countdown posts message 5.
	 */
	private boolean isrefresh=false;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Runs on the main thread: 300 comes from the auto-refresh timer, 0 starts the rotation, 1 to
	 * 4 keep the cover shown, and 5 ends the countdown. ScrollTask sends 0 to 4 one second apart
	 * and then 5, so a refresh stays locked for about five seconds.
	 */
	private Handler refreshHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what>=0){
				if(msg.what==300){
					refreshClick();
				}else{
					if(msg.what==5){
						btn_cover.clearAnimation();
						btn_cover.setVisibility(View.GONE);
						tv_cover_refresh.setVisibility(View.GONE);
						if(task!=null){
							task.interrupt();
						}
						isrefresh=false;
						// Resetting to -1 makes the next ScrollTask start again at tick 0.
						current=-1;
					}else{
						isrefresh=true;
						btn_cover.setVisibility(View.VISIBLE);
						if(msg.what==0){
							Animation anim = AnimationUtils.loadAnimation(SmartBusSearchActivity.this, R.anim.smart_bus_rotate);
				            LinearInterpolator lir = new LinearInterpolator();  
				            anim.setInterpolator(lir);
				            btn_cover.startAnimation(anim);
						}
						tv_cover_refresh.setVisibility(View.VISIBLE);
						tv_cover_refresh.setText("");
					}
				}
			}
		}
	};
	
	//是否为线路搜索
	private boolean isLine = false; //true 为线路
	/**
	 * Nested list placed as the header of listView_search_top; kept so showList can remove it
	 * before adding a new one.
	 */
	MyListView listview;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bus_search_main);
		SmartBusMainActivity.activityList.add(this);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);
		tv_cover_refresh=(TextView) findViewById(R.id.tv_cover_refresh);
		btn_cover = (ImageButton) findViewById(R.id.btn_cover_refresh);
		btn_map = (ImageButton) findViewById(R.id.btn_map);

		listView_search_top = (ListView) findViewById(R.id.listView_search_top);

		listStops=new ArrayList<SmartBusStopBean>();
		station = getIntent().getExtras().getString("line");

		// A match on "^[0-9]" selects line mode: lines go in the header and stops in the main
		// list. Otherwise the two lists swap places.
		if(RegexUtils.regex(station, "^[0-9]")){
			isLine = true;
		}else{
			isLine = false;
		}
		mLocClient = ((WicityApplication) getApplication()).mLocationClient;
		myLocationListener=new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					// Locale.US keeps a dot as the decimal separator so parseDouble accepts the
					// text; %f keeps six decimals, e.g. 106.12345678 becomes 106.123457.
					double longi= Double.parseDouble(String.format(Locale.US, "%f",location.getLongitude()));
					double lat = Double.parseDouble(String.format(Locale.US, "%f", location.getLatitude()));
					if(is_first){
						// A zero coordinate counts as a failed fix; the search still runs with
						// whatever coordinates Tools already holds.
						if(longi!=0.0&&lat!=0.0){
							
							String strLog = String.format("location您当前的位置:\r\n"
									+ "经度:%f\r\n"
									+ "纬度:%f", 
									location.getLongitude(),
									location.getLatitude());
							System.out.println("-----:"+strLog);
							
							Tools.currLongitude = location.getLongitude();
							Tools.currLatitude = location.getLatitude();
							is_first=false;
							getData();
						}else{
							dismissDialog();
							showToast("定位失败");
							getData();
							mLocClient.stop();
						}
					}
					// Stops the client after the first good fix, since with a 1500 ms scan span it
					// would keep reporting.
					if(!is_first){
						mLocClient.stop();
					}
				} else {
					// A null location also falls back to searching with the stored coordinates.
					dismissDialog();
					showToast("定位失败");
					mLocClient.stop();
					getData();
				}
			}
		};
		
		
		
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SmartBusMainActivity.backMain();
			}
		});
		btn_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//打开附近站点地图
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SmartBusNearbyMapActivity.class);
				Bundle bundle=new Bundle();
				// Before any result arrives this is the empty ArrayList created in onCreate.
				bundle.putSerializable("listStops", (Serializable)listStops);
				bundle.putString("type", "1");
				bundle.putString("station", station);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshClick();
			}
		});

		startLocation();
	}
	/**
	 * Ignored while a countdown runs; otherwise starts a new ScrollTask and a new location round,
	 * whose fix ends in getData.
	 */
	protected void refreshClick() {
		if(!isrefresh){
			isrefresh=true;
			is_first=true;
			task=new ScrollTask();
			task.start();
			startLocation();
		}
	}
	
	/**
	 * The URL carries the keyword URL-encoded as UTF-8, the coordinates last stored in Tools, and
	 * the key from Tools.getEcryptKey. Exceptions are caught here and nothing further happens.
	 */
	private void getData(){
		try {
			String url = Tools.SMART_BUS_URL + "m=search&keywords="+
						 URLEncoder.encode(station, "UTF-8")+"&userLng="+Tools.currLongitude+
						 "&userLat="+Tools.currLatitude+
						 "&key="+
						 Tools.getEcryptKey();
			
			SmartBusSearchManager manager=new SmartBusSearchManager(this, url);
			
			manager.setManagerListener(mListener);
			
			manager.startManager();
		} catch (Exception e) {
		}
	}
	
	/**显示搜索结果列表*/
	private void showList(final SmartBusSearchResult t){
		listView_search_top.setVisibility(View.VISIBLE);
		listStops=t.getStationList();
		// Removes the previous header and adapter so that repeated refreshes do not stack header
		// lists.
		if(listview!=null&&listView_search_top!=null){
			listView_search_top.removeHeaderView(listview);
			listView_search_top.setAdapter(null);
		}
		if(isLine){
			//线路
			listview = new MyListView(this);
			LineSearchAdapter lineAdapter = new LineSearchAdapter(this, t.getLineList());
			listview.setAdapter(lineAdapter);
			listView_search_top.addHeaderView(listview);

			//站台
			StopAdapter stationAdapter = new StopAdapter(this, listStops);
			listView_search_top.setAdapter(stationAdapter);
			
			listView_search_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The header list takes position 0, so item positions shift by one; the
					// bounds check also drops taps on the header.
					int position_int = position-1;
					if(position_int<0|| position_int>=listStops.size()){
						return;
					}
					SmartBusStopBean bean=listStops.get(position_int);
					
					List<String> endStations = bean.getEndStation();
					// Joins the end stations with commas after the prefix, e.g. ["A","B"] gives
					// "开往：A,B"; an empty list leaves only the prefix.
					String stations="开往：";
					int num=endStations.size();
					for(int j=0;j<num;j++){
						stations=stations+endStations.get(j)+(j==num-1?"":",");
					}
					
					//从搜索页面到达线路时间页面（线路页面中的站点列表）
					Intent intent=new Intent();
					intent.setClass(getApplicationContext(), SmartBusLineTimeActivity.class);
					
					intent.putExtra("stationName",bean.getStationName());
					intent.putExtra("FBackSign",bean.getFBackSign());
					intent.putExtra("stationLng", bean.getMinlongitude());
					intent.putExtra("stationLat", bean.getMinlatitude());
					intent.putExtra("endStations", stations);
					
					startActivity(intent);
				}
			});
			
		}else{
			//站点
			StopAdapter adapter = new StopAdapter(this, listStops);
			listview = new MyListView(this);
	        listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// In station mode the stops fill the header list itself, so position indexes
					// listStops directly with no offset.
					SmartBusStopBean bean=listStops.get(position);
					
					List<String> endStations = bean.getEndStation();
					String stations="开往：";
					int num=endStations.size();
					for(int j=0;j<num;j++){
						stations=stations+endStations.get(j)+(j==num-1?"":",");
					}
					
					//从搜索页面到达线路时间页面（线路页面中的站点列表）
					Intent intent=new Intent();
					intent.setClass(getApplicationContext(), SmartBusLineTimeActivity.class);
					
					intent.putExtra("stationName",bean.getStationName());
					intent.putExtra("FBackSign",bean.getFBackSign());
					intent.putExtra("stationLng", bean.getMinlongitude());
					intent.putExtra("stationLat", bean.getMinlatitude());
					intent.putExtra("endStations", stations);
					
					startActivity(intent);
				}
			});
			listView_search_top.addHeaderView(listview);

			//线路
			LineSearchAdapter lineAdapter = new LineSearchAdapter(this, t.getLineList());
			listView_search_top.setAdapter(lineAdapter);
		}
		// Clears the loading flag set by startLocation.
		isload = false;
	}
	
	
	private void setLocationOption(){
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");//设置百度经纬度坐标系格式
		option.setServiceName("com.baidu.location.service_v2.9");

		option.setPoiExtraInfo(false);//禁止访问兴趣点
		// Asks for a fix every 1500 ms; the listener stops the client once a round is done.
		option.setScanSpan(1500);
		option.setPriority(LocationClientOption.GpsFirst);
		option.setPoiNumber(10);
		option.disableCache(true);//禁止缓存
		
		mLocClient.setLocOption(option);
	}
	
	/**
	 * Replaces any dialog still showing; OnStart uses it to swap the location dialog for the
	 * request dialog.
	 */
	private void showDialog(){
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			dismissDialog();
		}
		mProgressDialog = ProgressDialog.show(this, null, "正在请求...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}
	
	private void showDialog(String message){
		dismissDialog();
		mProgressDialog = ProgressDialog.show(this, null, message);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}
	
	private void dismissDialog(){
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * 显示提示框
	 * 
	 * @param messager
	 */
	private void showToast(String messager) {
		NewToast.makeToast(getApplicationContext(), messager,
				NewToast.SHOWTIME).show();
	}

	
	/**取消定位*/
	private void cancelLocation(){
		dismissDialog();
		if (mLocClient != null) {
			if (mLocClient.isStarted()) {
				mLocClient.stop();
				
			}
			if(myLocationListener!=null){
				mLocClient.unRegisterLocationListener(myLocationListener);
			}
		}
	}
	
	/**开始定位*/
	private void startLocation(){
		// If the client is already running, only the dialog and is_first are reset, and the
		// running client delivers the next fix.
		isload = true;
		if(mLocClient != null) {
			showDialog("定位中..");
			is_first = true;
			if (!mLocClient.isStarted()) {
				setLocationOption();
				mLocClient.start();
			}
		}
	}

	private boolean isload = false;
	private boolean isAuto = false;
	
	/**
	 * With the "isauto" setting on, the timer fires every AUTO_REFRESH_TIME seconds, first after
	 * one full period. Any earlier timer is cancelled first, so only one schedule is active.
	 */
	@Override
	protected void onResume() {
		// 百度地图定位注册监听事件
		if (mLocClient != null&&myLocationListener!=null) {
			mLocClient.registerLocationListener(myLocationListener);
		}
		isAuto=PreferenceUtils.getInstance().getSettingBool("isauto", false);
		if(isAuto){
			if(timer!=null){
				timer.cancel();
				timer.purge();
			}
			timer = new Timer();
			myTimeTask = new MyTimerTask();
			timer.schedule(myTimeTask, Tools.AUTO_REFRESH_TIME * 1000, Tools.AUTO_REFRESH_TIME * 1000);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		cancelLocation();
		if(timer!=null){
			timer.cancel();
			timer.purge();
		}
		super.onPause();
	}

	/**
	 * Runs on the timer thread, so it posts 300 and leaves the refresh to the main thread.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			refreshHandler.sendEmptyMessage(300);
		}
	}

	private ScrollTask task=null;
	
	/**
	 * Each pass increments current and posts it, sleeping one second below 5 and returning after
	 * posting 5; a caught exception just moves to the next pass.
	 */
	private class ScrollTask extends Thread{
		@Override
		public void run() {
			while(true){
				current=current+1;
				try {
					if(current<5){
						refreshHandler.sendEmptyMessage(current);
						Thread.sleep(1000);
					}else{
						refreshHandler.sendEmptyMessage(current);
						return;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Stops location updates and unregisters the listener before closing, then leaves the shared
	 * activity list.
	 */
	@Override
	public void finish() {
		cancelLocation();
		super.finish();
		SmartBusMainActivity.activityList.remove(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SmartBusMainActivity.activityList.remove(this);
	}
	
	/**
	 * Callbacks from SmartBusSearchManager; every outcome clears isload, either directly or
	 * through showList.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<SmartBusSearchResult> mListener=new AbstractWebLoadManager.OnWebLoadListener<SmartBusSearchResult>() {
		@Override
		public void OnStart() {
			showDialog();
		}
		
		@Override
		public void OnCancel() {
			isload = false;
		}
		
		@Override
		public void OnError(String error) {
			dismissDialog();
			showToast(error);
			isload = false;
		}
		
		@Override
		public void OnPaserComplete(SmartBusSearchResult t) {
			dismissDialog();
			// A null result, or one missing either list, hides the list and shows a no-data toast
			// instead.
			if(t==null||t.getLineList()==null||t.getStationList()==null){
				listView_search_top.setVisibility(View.GONE);
				showToast("暂无数据！");
				isload = false;
				return;
			}else{
				showList(t);
			}
		}
	};
}
