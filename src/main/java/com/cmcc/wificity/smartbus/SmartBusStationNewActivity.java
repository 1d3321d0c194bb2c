/*
 * Shows the stations of one bus line direction, fetched from the smart bus service, and lets the
 * user collect the line, refresh it by hand or have it refreshed on a timer. onCreate reads the
 * line's identifiers from the launching Intent, records a history entry and calls loadData, whose
 * listener fills the list through showList. Tapping a station opens the station-time screen with
 * that station's fields. Manual and timed refreshes both go through refreshClick, which starts a
 * load plus a ScrollTask countdown. refreshHandler turns the countdown's messages into the
 * rotating cover and clears the isrefresh guard after tick 5, so at most one refresh starts per
 * countdown.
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

import com.cmcc.wificity.databases.SmartBusDatabase;
import com.cmcc.wificity.manager.AbstractWebLoadManager;
import com.cmcc.wificity.manager.SmartBusLineStationManager;
import com.cmcc.wificity.smartbus.adapter.StationNewAdapter;
import com.cmcc.wificity.smartbus.bean.SmartBusLineBean;
import com.cmcc.wificity.smartbus.bean.SmartBusStationDetail;
import com.cmcc.wificity.smartbus.utils.PreferenceUtils;
import com.cmcc.wificity.smartbus.utils.Tools;
import com.cmcc.wificity.views.NewToast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 新线路站点查询页面
 * @filename SmartBusStationNewActivity.java
 * @category com.cmcc.wificity.smartbus
 */
public class SmartBusStationNewActivity extends Activity{
	private TextView title_name,tv_linestation_new_lineinfo,tv_linestation_new_linetime,tv_cover_refresh;
	private ImageButton btn_back, btn_collect, btn_home, btn_refresh,btn_cover;
	private ListView list_stations;
	private SmartBusLineBean lineBean;
	/**
	 * loadData fills the placeholders in order with lineID, line and FBackSign, then appends the
	 * key parameter.
	 */
	private String urls = Tools.SMART_BUS_URL+"m=getLineStation&LineID=%s&lineNumber=%s&FBackSign=%s";
	private String line,  lineName, lineID, start_station, end_station, FBackSign,start_time,end_time;
	/**
	 * 0 means not collected and any other value means collected; isCollected reads it from the
	 * database and the collect button toggles it.
	 */
	private int collectFlag = 0;
	private String stationName;
	private ProgressDialog mProgressDialog;
	private Timer timer;
	private MyTimerTask myTimeTask;
	private boolean single;
	/**
	 * Countdown tick counter shared by ScrollTask, which increments it from -1 up to 5, and
	 * refreshHandler, which resets it to -1 at tick 5.
	 */
	private int current = -1; // 判断倒计时等待刷
	/**
	 * True from the start of a refresh until tick 5 of the countdown; while it is true,
	 * refreshClick does nothing, so timer ticks and taps are dropped.
	 */
	private boolean isrefresh = false; // 判断是否允许手动刷新数据
	private ScrollTask task = null;
	/**
	 * Read from the isauto setting on each onResume; the timer is created only when it is true.
	 */
	private boolean isAuto = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bus_line_station_new);
		// Added to the shared activity list kept by SmartBusMainActivity; finish and onDestroy
		// remove it again.
		SmartBusMainActivity.activityList.add(SmartBusStationNewActivity.this);
		
		title_name = (TextView) findViewById(R.id.title_name);
		tv_linestation_new_lineinfo = (TextView)findViewById(R.id.tv_linestation_new_lineinfo);
		tv_linestation_new_linetime = (TextView)findViewById(R.id.tv_linestation_new_linetime);
		btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);
		tv_cover_refresh = (TextView)findViewById(R.id.tv_cover_refresh);
		btn_cover = (ImageButton)findViewById(R.id.btn_cover_refresh);
		btn_collect = (ImageButton) findViewById(R.id.btn_collect);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		list_stations = (ListView) findViewById(R.id.listview_line_station_new);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		// All extras except single are read as strings and may be null; lineID, line and FBackSign
		// go into the request URL and, with the station names and lineName, into the collect and
		// history records.
		line = getIntent().getStringExtra("line");
		lineName = getIntent().getStringExtra("lineName");
		lineID = getIntent().getStringExtra("lineID");
		start_station = getIntent().getStringExtra("start_station");
		end_station = getIntent().getStringExtra("end_station");
		FBackSign = getIntent().getStringExtra("FBackSign");
		start_time  = getIntent().getStringExtra("start_time");
		end_time = getIntent().getStringExtra("end_time");
		single = getIntent().getBooleanExtra("single", false);
		
		title_name.setText(lineName);
		
		stationName = start_station+"→"+end_station;
		tv_linestation_new_lineinfo.setText(stationName);
		// The time line is filled only when both times were passed; showList later replaces it
		// with the times from the server.
		if(start_time!=null&&end_time!=null){
			tv_linestation_new_linetime.setText("开班："+start_time+" "+"收班："+end_time);
		}
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SmartBusStationNewActivity.this.finish();  
			}
		});
		btn_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SmartBusMainActivity.backMain();
			}
		});
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshClick();
			}
		});
		btn_collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int num = SmartBusDatabase.getInstance(getApplicationContext()).getCollectCount();
				// The limit of 50 is checked only before adding; a collected line can always be removed.
				if (num < 50 || collectFlag != 0) {
					// Called before collectFlag changes, so it sets the icon for the state the
					// flag is about to take: a flag of 0 shows the on icon.
					setCollectButtonState();
					if(collectFlag == 0){
						collectFlag =1;
						SmartBusDatabase.getInstance(getApplicationContext()).addlineStationCollect(start_station,end_station,line,FBackSign,lineID,lineName);
						showToast("已添加收藏");
					}else {
						collectFlag = 0;
						SmartBusDatabase.getInstance(getApplicationContext()).dellineStationCollect(start_station,end_station,line,FBackSign,lineID,lineName);
						showToast("收藏已取消");
					}
				} else {
					NewToast.makeToast(getApplicationContext(),
							R.string.bus_tips, NewToast.SHOWTIME).show();
				}
			}
		});
		// Must run after btn_collect is found, since it sets the button's icon from the stored
		// state.
		isCollected();
		
		//历史添加,同时更新历史
		SmartBusDatabase.getInstance(getApplicationContext()).addlineStationHistoryNew(start_station,end_station,line,FBackSign,lineID,lineName);
		// The first load runs without the countdown, so isrefresh stays false and a refresh is
		// allowed right away.
		loadData();
	}
	/**刷新的点击触发事件*/
	protected void refreshClick() {
		// Example: a tap at tick 2 of a running countdown finds isrefresh true and is ignored; a
		// timer tick after tick 5 starts a new load and a new countdown.
		if (!isrefresh) {
			isrefresh = true;
			loadData();
			task = new ScrollTask();
			task.start();
		}
	}
	private void loadData(){
		String url = String.format(urls, lineID,line,FBackSign)+"&key="+Tools.getEcryptKey();
		// A new manager is built for each load, and its results come back through mListener.
		SmartBusLineStationManager manager = new SmartBusLineStationManager(this, url);
		manager.setManagerListener(mListener);
		manager.startManager();
	}
	
	private AbstractWebLoadManager.OnWebLoadListener<SmartBusLineBean> mListener = new AbstractWebLoadManager.OnWebLoadListener<SmartBusLineBean>() {

		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {
			
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			showToast(error);
		}

		@Override
		public void OnPaserComplete(SmartBusLineBean t) {
			dismissDialog();
			// A null result and an empty station list are handled alike: the list is hidden and
			// lineBean keeps whatever an earlier load stored.
			if(t != null){
				if(t.getListStations().size()>0){
					//控件显示
					lineBean = t;
					showList();
				}else {
					list_stations.setVisibility(View.GONE);
					showToast("暂无数据！");
				}
			}else{
				list_stations.setVisibility(View.GONE);
				showToast("暂无数据！");
			}
		}
	};
	/**
	 * 列表显示
	 */
	private void showList(){
		list_stations.setVisibility(View.VISIBLE);
		// Overwrites the times taken from the Intent with those of the loaded line.
		tv_linestation_new_linetime.setText("开班："+lineBean.getStartTime()+" "+"收班："+lineBean.getEndTime());
		// A fresh adapter over the whole bean is set on each successful load.
		StationNewAdapter adapter = new StationNewAdapter(this,lineBean);
		list_stations.setAdapter(adapter);
		list_stations.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used directly as an index into the current lineBean's station list;
				// the clicked station supplies the number, direction sign, node id, name and line
				// id for the next screen.
				SmartBusStationDetail bean = lineBean.getListStations().get(position);
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						SmartBusLineStationTimeNewActivity.class);
				intent.putExtra("lineName", lineName);
				intent.putExtra("lineNumber", bean.getLineNumber());
				intent.putExtra("FBackSign", bean.getFBackSign());
				intent.putExtra("LNodeId", bean.getLNodeId());
				intent.putExtra("stationName", bean.getStationName());
				intent.putExtra("lineID", bean.getLineID());
				intent.putExtra("startStation", start_station);
				intent.putExtra("endStation", end_station);
				intent.putExtra("single", single);
				startActivity(intent);
			}
		});
		
	}
	/**
	 * 判断是否已收藏
	 */
	private void isCollected() {
		// The database call returns the flag value itself, so any non-zero result counts as
		// collected.
		collectFlag = SmartBusDatabase.getInstance(getApplicationContext())
				.islineStationExist(start_station, end_station, line,
						FBackSign, lineID);
		if (collectFlag == 0) {
			btn_collect.setImageResource(R.drawable.smart_bus_collect_off);
		} else {
			btn_collect.setImageResource(R.drawable.smart_bus_collect_on);
		}
	}

	/**
	 * 设置收藏按钮的状态
	 */
	private void setCollectButtonState() {
		if (collectFlag == 0) {
			btn_collect.setImageResource(R.drawable.smart_bus_collect_on);
		} else {
			btn_collect.setImageResource(R.drawable.smart_bus_collect_off);
		}
	}

	/**
	 * 加载提示对话框
	 */
	private void showDialog() {
		// Closes any dialog still open from an earlier load, so only one is left on screen.
		dismissDialog();
		mProgressDialog = ProgressDialog.show(this, null, "正在请求...");
		// Cancelable, so the back key can dismiss it while the request runs.
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	/**
	 * 关闭对话框
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	private void showToast(String messager){
		NewToast.makeToast(getApplicationContext(), messager, NewToast.SHOWTIME).show();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Balances the add in onCreate; onDestroy does the same when the system destroys the screen.
		SmartBusMainActivity.activityList.remove(SmartBusStationNewActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SmartBusMainActivity.activityList.remove(SmartBusStationNewActivity.this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		isAuto = PreferenceUtils.getInstance().getSettingBool(
				"isauto", false);
		if (isAuto) {
			// A cancelled Timer cannot schedule again, so any earlier one is stopped and a new
			// Timer and task are made on every resume.
			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
			timer = new Timer();
			myTimeTask = new MyTimerTask();
			// 10秒后启动timer
			timer.schedule(myTimeTask, Tools.AUTO_REFRESH_TIME * 1000, Tools.AUTO_REFRESH_TIME * 1000);
		}
	}
	
	@Override
	protected void onPause() {
		// Stopping the timer here limits automatic refreshes to the time the screen is in the
		// foreground.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		super.onPause();
	}
	
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread, so it only posts message 300; refreshHandler then calls
			// refreshClick on the main thread.
			refreshHandler.sendEmptyMessage(300);
		}

	}
	
	
	private class ScrollTask extends Thread {
		@Override
		public void run() {
			// Trace: current starts at -1, so messages 0, 1, 2, 3 and 4 are sent one second apart,
			// then 5 is sent and the loop ends, about five seconds after the start.
			while (true) {
				current++;
				try {
					if (current < 5) {
						refreshHandler.sendEmptyMessage(current);
						Thread.sleep(1000);
					} else {
						refreshHandler.sendEmptyMessage(current);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 300 comes from the timer, 5 ends the countdown, and 0 to 4 are countdown
			// ticks.
			if (msg.what >= 0) {
				if (msg.what == 300) {
					refreshClick();
				} else if (msg.what == 5) {
					// Tick 5 hides the cover and its text, then clears isrefresh and resets
					// current to -1, so the next refresh counts from 0 again.
					btn_cover.clearAnimation();
					btn_cover.setVisibility(View.GONE);
					tv_cover_refresh.setVisibility(View.GONE);
					if (task != null) {
						task.interrupt();
					}
					isrefresh = false;
					current = -1;
				} else {
					isrefresh = true;
					btn_cover.setVisibility(View.VISIBLE);
					// The rotation starts only on tick 0; ticks 1 to 4 keep the cover shown
					// without restarting it.
					if (msg.what == 0) {
						Animation anim = AnimationUtils.loadAnimation(
								SmartBusStationNewActivity.this, R.anim.smart_bus_rotate);
						LinearInterpolator lir = new LinearInterpolator();
						anim.setInterpolator(lir);
						btn_cover.startAnimation(anim);
					}
					tv_cover_refresh.setVisibility(View.VISIBLE);
					tv_cover_refresh.setText("");
				}
			}
		}
	};
}
