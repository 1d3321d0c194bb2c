/*
 * Shows the arrival times of the next buses on one line at one stop, with the line, stop and
 * direction read from the launching Intent. onCreate binds the views and chooses the layout by
 * siteNum: "start" and "end" show fixed text, and any other value loads live data. loadData sends
 * the request, and mListener fills the current and next views from the first one or two results. A
 * refresh-button tap or a tick from the auto-refresh Timer goes through refreshClick, which loads
 * again and starts ScrollTask. ScrollTask sends messages 0 to 5 to refreshHandler one second apart
 * to show and then hide a spinning cover. onResume creates the Timer when the "isauto" preference
 * is set, and onPause cancels it.
 */
package com.cmcc.wificity.smartbus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.wificity.databases.SmartBusDatabase;
import com.cmcc.wificity.manager.AbstractWebLoadManager;
import com.cmcc.wificity.manager.SmartBusArraivlTimeManager;
import com.cmcc.wificity.smartbus.bean.ArraivlTimeBean;
import com.cmcc.wificity.smartbus.utils.PreferenceUtils;
import com.cmcc.wificity.smartbus.utils.Tools;
import com.cmcc.wificity.views.NewToast;
import com.cylalix.wicity.core.StringUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 到站时间
 */
public class SmartBusArraivlTimeActivity extends Activity {

	private TextView title_name;
	private ImageButton btn_back,btn_refresh;
	private TextView tv_cover_refresh;
	private ImageButton btn_cover;
	private ImageButton btn_collect;
	private TextView tv_station;
	private TextView tv_arrival_time;
	private LinearLayout ll_next_arraivl_time;
	private LinearLayout ll_current_arraivl_time;
	private LinearLayout ll_arraivl_time;
	private RelativeLayout rl_smart_bus_go;
	private TextView tv_current_arrival_distance;
	private TextView tv_current_arrival_time;
	private TextView tv_next_arrival_distance;
	private TextView tv_next_arrival_time;
	private TextView tv_current_arrival_title;
	private TextView tv_next_arrival_title;
	private TextView tv_test1,tv_test2,tv_test3;
	/**
	 * loadData appends the line number, node id, FBackSign and key to this base query.
	 */
	private String urls = Tools.SMART_BUS_URL + "m=getArrivalTimeOne&lineNumber=";
	private String line;
	private String nodeId;
	private String stationName;
	private String siteNum;
	private String FBackSign;
	private String startStation;
	private String endStation;
	private String stationLng;
	private String stationLat;
	private ProgressDialog mProgressDialog;	
	/**
	 * 0 means this stop and line are not a favourite and any other value means they are;
	 * isCollected sets it from the database and the collect button toggles it.
	 */
	private int collectFlag = 0;
	/**
	 * ScrollTask increments this and the handler resets it to -1 on message 5, so the next
	 * countdown sends 0 first.
	 */
	private int current = -1;
	/**
	 * True from a refresh until message 5; refreshClick ignores taps and timer ticks while it is
	 * set.
	 */
	private boolean isrefresh = false;
	private ScrollTask task = null;
	/**
	 * Set by loadData and cleared by the listener's cancel, error and parse callbacks.
	 */
	private boolean isload = false;
	private boolean isAuto = false;
	/**
	 * Number of vehicles in the last non-empty result.
	 */
	private int count;
	private Timer timer;
	private MyTimerTask myTimeTask;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bus_arraivl_time);
		title_name = (TextView) findViewById(R.id.title_name);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);
		tv_cover_refresh = (TextView) findViewById(R.id.tv_cover_refresh);
		btn_cover = (ImageButton) findViewById(R.id.btn_cover_refresh);
		btn_collect = (ImageButton) findViewById(R.id.btn_collect);
		tv_station = (TextView) findViewById(R.id.tv_station);
		tv_arrival_time = (TextView) findViewById(R.id.tv_arrival_time);
		ll_next_arraivl_time = (LinearLayout)findViewById(R.id.ll_next_arraivl_time);
		ll_current_arraivl_time = (LinearLayout)findViewById(R.id.ll_current_arraivl_time);
		ll_arraivl_time = (LinearLayout)findViewById(R.id.ll_arraivl_time);
		rl_smart_bus_go = (RelativeLayout)findViewById(R.id.rl_smart_bus_go);
		
		tv_current_arrival_distance = (TextView) findViewById(R.id.tv_current_arrival_distance);
		tv_current_arrival_time = (TextView) findViewById(R.id.tv_current_arrival_time);
		
		tv_next_arrival_distance = (TextView) findViewById(R.id.tv_next_arrival_distance);
		tv_next_arrival_time = (TextView) findViewById(R.id.tv_next_arrival_time);
		
		
		tv_current_arrival_title = (TextView) findViewById(R.id.tv_current_arrival_title);
		tv_next_arrival_title = (TextView) findViewById(R.id.tv_next_arrival_title);
		TextPaint tp1 = tv_current_arrival_title.getPaint();    
		tp1.setFakeBoldText(true);
		TextPaint tp2 = tv_next_arrival_title.getPaint();    
		tp2.setFakeBoldText(true);
		
		tv_test1 = (TextView) findViewById(R.id.tv_test1);
		tv_test2 = (TextView) findViewById(R.id.tv_test2);
		tv_test3 = (TextView) findViewById(R.id.tv_test3);
		
		// siteNum is dereferenced with equals here, in refreshClick and in onResume, so the
		// launching Intent must supply it.
		line = getIntent().getStringExtra("line");
		nodeId = getIntent().getStringExtra("nodeId");
		stationName = getIntent().getStringExtra("stationName");
		siteNum = getIntent().getStringExtra("siteNum");
		FBackSign = getIntent().getStringExtra("FBackSign");
		startStation = getIntent().getStringExtra("start_station");
		endStation = getIntent().getStringExtra("end_station");
		stationLng = getIntent().getStringExtra("stationLng");
		stationLat = getIntent().getStringExtra("stationLat");
		
		tv_station.setText(stationName);
		title_name.setText(line + "路公交车");
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshClick();
			}
		});
		
		rl_smart_bus_go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The stop's screen opens only when both coordinates are present.
				if(!StringUtil.isNullOrEmpty(stationLng) && !StringUtil.isNullOrEmpty(stationLat)){
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), SmartBusLineTimeActivity.class);
					intent.putExtra("stationName", stationName);
					intent.putExtra("FBackSign", FBackSign);
					intent.putExtra("stationLng", stationLng);
					intent.putExtra("stationLat", stationLat);
					intent.putExtra("endStations", endStation);
					startActivity(intent);
				}
			}
		});
				
		// Terminal stops have no live times, so only intermediate stops show the current/next
		// views and trigger a load; this first load starts no countdown.
		if(siteNum.equals("start")){
			ll_next_arraivl_time.setVisibility(View.GONE);
			ll_current_arraivl_time.setVisibility(View.GONE);
			ll_arraivl_time.setVisibility(View.VISIBLE);
			tv_arrival_time.setText("本站是始发站，您可以直接从该站调度室咨询下一班车发车时间");
		}else if(siteNum.equals("end")){
			ll_next_arraivl_time.setVisibility(View.GONE);
			ll_current_arraivl_time.setVisibility(View.GONE);
			ll_arraivl_time.setVisibility(View.VISIBLE);
			tv_arrival_time.setText("本站是终点站");
		}else{
			ll_next_arraivl_time.setVisibility(View.VISIBLE);
			ll_current_arraivl_time.setVisibility(View.VISIBLE);
			ll_arraivl_time.setVisibility(View.GONE);
			tv_arrival_time.setText("");
			loadData();
		}
		
		btn_collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The limit of 50 blocks only adding a favourite. The button image flips before
				// collectFlag does, so setCollectButtonState reads the state from before the click.
				if (SmartBusDatabase.getInstance(getApplicationContext()).getCollectCount() < 50 || collectFlag != 0) {
			        setCollectButtonState();
					if (collectFlag == 0) {
						collectFlag = 1;
						SmartBusDatabase.getInstance(getApplicationContext()).addlineTimeCollect(nodeId,
								stationName, line, FBackSign, siteNum, startStation, endStation, stationLng, stationLat);
						showToast("已添加收藏");
					} else {
						collectFlag = 0;
						SmartBusDatabase.getInstance(getApplicationContext()).dellineTimeCollect(nodeId, stationName,
								line, FBackSign);
						showToast("收藏已取消");
					}
				} else {
		        	NewToast.makeToast(getApplicationContext(), R.string.bus_tips, NewToast.SHOWTIME).show();
				}
			}
		});
		
		// Sets collectFlag and the button image from the database before any click can toggle
		// them.
		isCollected();
		
		// Every time the screen is created, the stop is written to the history table.
		SmartBusDatabase.getInstance(getApplicationContext()).addlineTimeHistoryNew(nodeId, stationName, line, FBackSign, siteNum, startStation,
				endStation, stationLng, stationLat);
	}
	
	
	/**
	 * Ignored while a countdown is running (isrefresh) and for a terminal stop, which never shows
	 * live times. isrefresh is set here, before the countdown thread starts, so a second tap or
	 * tick before message 0 is handled starts no second thread.
	 */
	protected void refreshClick() {
		if (!isrefresh && !siteNum.equals("start") && !siteNum.equals("end")) {
			isrefresh = true;
			tv_test1.setText("");
			tv_test2.setText("");
			tv_test3.setText("");
			loadData();
			task = new ScrollTask();
			task.start();
		}

	}

	/**
	 * For example, with line "5" and nodeId "12", the query ends
	 * "lineNumber=5&LNodeId=12&FBackSign=…&key=…".
	 */
	private void loadData() {
		isload = true;
		SmartBusArraivlTimeManager manager = new SmartBusArraivlTimeManager(this, urls + line + "&LNodeId=" + nodeId
				+ "&FBackSign=" + FBackSign + "&key=" + Tools.getEcryptKey());
		manager.setManagerListener(mListener);
		manager.startManager();
	}
	
	/**
	 * Callbacks run by the load manager; each ending callback closes the progress dialog or clears
	 * isload.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<List<ArraivlTimeBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<ArraivlTimeBean>>(){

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
		public void OnPaserComplete(List<ArraivlTimeBean> t) {
			dismissDialog();					
			isload = false;
			if (t != null) {
				if (t.size() > 0) {
					count = t.size();
					System.out.println("--------count:"+count);
					// One vehicle fills the current views; with two or more, the first two fill
					// the current and next views. An empty or null list goes to showNoData,
					// which does nothing.
					if(count == 1){
						System.out.println("----------one-------------");
						ArraivlTimeBean bean1 = t.get(0);
						
						// The arrival time is in hours, since it is multiplied by 60 to get
						// minutes; -1 marks a bus that has not yet departed.
						Double time1 = bean1.getArrivle_time();
						String time_1;
						if(time1 == -1){
							time_1 = "-到达时间：等待发车";
						}else{
							Double minute1 = time1*60;
							// Minutes round up: 0.05 h gives 3.0 and shows "约 3 分钟", while 0.051 h
							// gives 3.06 and shows 4; only a result of 0 shows "正在进出站".
							int m1 = (int)Math.ceil(minute1);
							if(m1 == 0){
								time_1 = "-到达时间：<font color='#4A6EA9'>正在进出站</font>";
							}else{
								time_1 = "-到达时间：约<font color='#4A6EA9'> "+m1+" </font>分钟";
							}
						}
						tv_current_arrival_time.setText(Html.fromHtml(time_1));
						String distance1 = bean1.getDistance();
						
						String distance_1;
						if(time1 == -1){
							// A bus waiting to depart shows only the label, with no stop count or
							// distance.
							distance_1 = "-距离：";
						}else{
							if(Tools.isNumeric(distance1)){
								// The distance is divided by 1000 and shown as Km: stationNum 3
								// and "2500" give "-距离：3站（2.5Km）". A zero or non-numeric distance
								// shows the stop count alone.
								Double dis1 = Double.parseDouble(distance1)/1000;
								if(dis1 != 0){
									distance_1 = "-距离："+ bean1.getStationNum()+"站（"+dis1+"Km）";
								}else{
									distance_1 = "-距离："+ bean1.getStationNum()+"站";
								}
							}else{
								distance_1 = "-距离："+ bean1.getStationNum()+"站";
							}
							
						}						
						tv_current_arrival_distance.setText(distance_1);
						
						// This debug line shows the plate number and raw distance of the first
						// vehicle.
						tv_test1.setText("车牌:"+bean1.getVeNumber() + " 距离：" +bean1.getReal_distance());
						
					}else if(count >= 2){
						System.out.println("----------two-------------");
						ArraivlTimeBean bean1 = t.get(0);
						ArraivlTimeBean bean2 = t.get(1);
						
						Double time1 = bean1.getArrivle_time();
						Double time2 = bean2.getArrivle_time();
						String time_1;
						if(time1 == -1){
							time_1 = "-到达时间：等待发车";
						}else{
							Double minute1 = time1*60;
							int m1 = (int)Math.ceil(minute1);
							if(m1 == 0){
								time_1 = "-到达时间：<font color='#4A6EA9'>正在进出站</font>";
							}else{
								time_1 = "-到达时间：约<font color='#4A6EA9'> "+m1+" </font>分钟";
							}
						}
						String time_2;
						if(time2 == -1){
							time_2 = "-到达时间：等待发车";
						}else{
							Double minute2 = time2*60;
							int m2 = (int)Math.ceil(minute2);
							if(m2 == 0){
								time_2 = "-到达时间：<font color='#4A6EA9'>正在进出站</font>";
							}else{
								time_2 = "-到达时间：约<font color='#4A6EA9'> "+m2+" </font>分钟";
							}
						}
						
						tv_current_arrival_time.setText(Html.fromHtml(time_1));
						tv_next_arrival_time.setText(Html.fromHtml(time_2));
						String distance1 = bean1.getDistance();
						String distance2 = bean2.getDistance();
						
						String distance_1;
						if(time1 == -1){
							distance_1 = "-距离：";
						}else{
							if(Tools.isNumeric(distance1)){
								Double dis1 = Double.parseDouble(distance1)/1000;
								if(dis1 != 0){
									distance_1 = "-距离："+ bean1.getStationNum()+"站（"+dis1+"Km）";
								}else{
									distance_1 = "-距离："+ bean1.getStationNum()+"站";
								}
							}else{
								distance_1 = "-距离："+ bean1.getStationNum()+"站";
							}
							
						}						
						
						String distance_2;
						if(time2 == -1){
							distance_2 = "-距离：";
						}else{
							if(Tools.isNumeric(distance2)){
								Double dis2 = Double.parseDouble(distance2)/1000;
								if(dis2 != 0){
									distance_2 = "-距离："+bean2.getStationNum()+"站（"+dis2+"Km）";
								}else{
									distance_2 = "-距离："+ bean2.getStationNum()+"站";
								}
							}else{
								distance_2 = "-距离："+ bean2.getStationNum()+"站";
							}
							
						}
						tv_current_arrival_distance.setText(distance_1);
						tv_next_arrival_distance.setText(distance_2);
						
						// The debug lines are cleared on each refresh; tv_test3 is never filled
						// here.
						tv_test1.setText("车牌:"+bean1.getVeNumber() + " 距离：" +bean1.getReal_distance());
						tv_test2.setText("车牌:"+bean2.getVeNumber() + " 距离：" +bean2.getReal_distance());
						
					}
			          
				}else{
					showNoData();
				}
			}else{
				showNoData();
			}
		}
		
	};
	
	/**
	 * Returns the colour value for a resource id through Resources.getColor.
	 */
	private int getColor_2(int id) {
		return getResources().getColor(id);
	}
	
	
	/**
	 * Its body is empty, so the views keep whatever the last successful load wrote.
	 */
	private void showNoData(){
		
	}

	/**
	 * The database result is used directly as the flag, so any non-zero value counts as collected
	 * and shows the "on" image.
	 */
	private void isCollected()
    {
        collectFlag = SmartBusDatabase.getInstance(getApplicationContext()).islineTimeExist(nodeId, stationName, line, FBackSign);
        if(0 == collectFlag)
            btn_collect.setImageResource(R.drawable.smart_bus_collect_off);
        else
            btn_collect.setImageResource(R.drawable.smart_bus_collect_on);
    }

	private void setCollectButtonState() {
		// A flag of 0 means the click is about to add a favourite, so the "on" image is shown.
		if (collectFlag == 0) {
			btn_collect.setImageResource(R.drawable.smart_bus_collect_on);
		} else {
			btn_collect.setImageResource(R.drawable.smart_bus_collect_off);
		}
	}

	/**
	 * Any dialog already on screen is closed first so repeated loads do not stack dialogs. The
	 * dialog can be closed with back; the request goes on, and its listener clears isload.
	 */
	private void showDialog() {
		dismissDialog();
		mProgressDialog = ProgressDialog.show(this, null, "正在请求...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	private void dismissDialog(){
		// The null check covers a dismiss before any dialog was created, for example the first
		// showDialog call.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}
	
	private void showToast(String messager) {
		NewToast.makeToast(getApplicationContext(), messager, NewToast.SHOWTIME).show();
	}
	
	/**
	 * Runs off the UI thread, so it only sends messages and lets refreshHandler change the views.
	 */
	private class ScrollTask extends Thread {
		@Override
		public void run() {
			// Starting from -1, it sends 0 to 4 one second apart, then sends 5 and stops, so a
			// countdown lasts about five seconds.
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

	/**
	 * Created with no Looper argument while the Activity is being built, so it handles messages on
	 * the main thread and may touch views.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what >= 0){
				// 300 comes from MyTimerTask, so an auto refresh goes through the same isrefresh
				// and siteNum checks as a tap.
				if(msg.what == 300){
					refreshClick();
				}else if(msg.what == 5){
					btn_cover.clearAnimation();
					btn_cover.setVisibility(View.GONE);
					tv_cover_refresh.setVisibility(View.GONE);
					if(task != null)
						task.interrupt();
					isrefresh = false;				
					current = -1;					
				}else{
					isrefresh = true;
					btn_cover.setVisibility(View.VISIBLE);
					// Counts 1 to 4 only keep the cover visible; starting the rotation only on 0
					// avoids restarting it every second.
					if(msg.what == 0){
						Animation anim = AnimationUtils.loadAnimation(SmartBusArraivlTimeActivity.this, R.anim.smart_bus_rotate);
						LinearInterpolator lir = new LinearInterpolator();
						anim.setInterpolator(lir);
						btn_cover.startAnimation(anim);
					}
					
					tv_cover_refresh.setVisibility(View.VISIBLE);
					tv_cover_refresh.setText("");
				}
			}		
		};
	};
	
	@Override
	protected void onResume() {
		// Terminal stops never get an auto-refresh timer because refreshClick would ignore their
		// ticks.
		if (!siteNum.equals("start") && !siteNum.equals("end")){
			isAuto = PreferenceUtils.getInstance().getSettingBool("isauto", false);
			if(isAuto){
				// Any older Timer is cancelled first, so repeated resumes do not stack periodic
				// refreshes.
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}		
				timer = new Timer();
		        myTimeTask = new MyTimerTask();
		        // The delay and the period are both AUTO_REFRESH_TIME seconds: if it were 30, the
		        // first refresh would come 30 s after resume and then every 30 s.
		        timer.schedule(myTimeTask, Tools.AUTO_REFRESH_TIME * 1000, Tools.AUTO_REFRESH_TIME * 1000);
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The cancelled Timer stays referenced but can't be reused; onResume always builds a new
		// one.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		super.onPause();
	}
	
	/**
	 * Runs on the Timer's thread, so it only posts message 300 and refreshClick runs on the main
	 * thread.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run(){
			refreshHandler.sendEmptyMessage(300);			

        }
	}
	
	
}
