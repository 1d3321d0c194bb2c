/*
 * Shows bus arrival information along one line around a station, with the line details taken from
 * the intent extras. getData sends an arrivleBus request built from stationName, lineID,
 * lineNumber, FBackSign and LNodeId; mBusListener stores a non-empty result in bean, and showList
 * fills the headers and a LineStationBusNewAdapter from it. Reversing flips FBackSign between "0"
 * and "1", and clickNum switches stationName; both then refetch. Manual refresh and an optional
 * timer both go through refreshClick, gated by isrefresh, and a ScrollTask thread then drives a
 * refresh overlay through refreshHandler. The collect button toggles a favourite stored in
 * SmartBusDatabase, and collectFlag tracks its state.
 */
package com.cmcc.wificity.smartbus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.wificity.databases.SmartBusDatabase;
import com.cmcc.wificity.manager.AbstractWebLoadManager;
import com.cmcc.wificity.manager.SmartBusArraivlStationManager;
import com.cmcc.wificity.smartbus.adapter.LineStationBusNewAdapter;
import com.cmcc.wificity.smartbus.bean.ArraivlBusBean;
import com.cmcc.wificity.smartbus.bean.BusStation;
import com.cmcc.wificity.smartbus.utils.PreferenceUtils;
import com.cmcc.wificity.smartbus.utils.Tools;
import com.cmcc.wificity.views.NewToast;

import java.util.Timer;
import java.util.TimerTask;

public class SmartBusLineStationTimeNewActivity extends Activity 
{
	private TextView title_name;
	
	private TextView tv_linestation_lineinfo;
	
	private TextView tv_linestation_currstation;
	
	private ImageButton btn_back,btn_home,btn_collect,btn_refresh,btn_cover;
	
	private TextView tv_line_station_info,tv_cover_refresh;
	
	private ListView listview_line_station_time;
	
	private ProgressDialog mProgressDialog;
	
	private TextView tv_start_line_current_station,tv_end_line_station_time;
	
	private Button btnReverse;
	/**
	 * 公交线路名称
	 */
	private String lineName,lineNumber;
	/**
	 * 方向标识
	 */
	private String FBackSign;
	
	private String LNodeId;
	
	private String stationName;
	
	private String startStation;
	
	private String endStation;
	
	private String lineID;
	
	/** 是否可以反转**/
	private boolean single;
	
	/**
	 * 0 means not collected; any other value means collected. It is loaded by isCollected and
	 * flipped by the collect button.
	 */
	private int collectFlag = 0;
	
	/**
	 * Step counter that ScrollTask increments; the handler resets it to -1 on message 5 so the
	 * next task starts again at 0.
	 */
	private int current = -1;
	
	/**
	 * True from refreshClick until the handler receives message 5. While it is set, further taps
	 * and timer ticks are dropped.
	 */
	private boolean isrefresh = false;
	
	private ScrollTask task = null;
	
	/**
	 * Created in onResume only while auto refresh is on, and cancelled in onPause.
	 */
	private Timer timer;

	private MyTimerTask myTimeTask;
	
	/** 是否自动刷新**/
	private boolean isAuto = false; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bus_line_station_time);
		SmartBusMainActivity.activityList.add(this);

		title_name = (TextView) findViewById(R.id.title_name);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_collect = (ImageButton) findViewById(R.id.btn_collect);//收藏
		btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);//手动刷新
		listview_line_station_time = (ListView) findViewById(R.id.listview_line_station_time);
		tv_start_line_current_station = (TextView) findViewById(R.id.tv_start_line_current_station);//头部站点名称
		tv_end_line_station_time = (TextView) findViewById(R.id.tv_end_line_station_time);//尾部站点名称
		tv_cover_refresh = (TextView) findViewById(R.id.tv_cover_refresh);
		btn_cover = (ImageButton) findViewById(R.id.btn_cover_refresh);
		
		tv_linestation_lineinfo = (TextView) findViewById(R.id.tv_linestation_lineinfo);//线路信息
		tv_line_station_info = (TextView) findViewById(R.id.tv_line_station_info);
		tv_linestation_currstation = (TextView) findViewById(R.id.tv_linestation_currstation);

		btnReverse = (Button) findViewById(R.id.btn_reverse);
		
		lineName = getIntent().getExtras().getString("lineName");
		FBackSign = getIntent().getExtras().getString("FBackSign");
		lineNumber = getIntent().getExtras().getString("lineNumber");
		LNodeId = getIntent().getExtras().getString("LNodeId");
		stationName = getIntent().getExtras().getString("stationName");
		startStation = getIntent().getExtras().getString("startStation");
		endStation = getIntent().getExtras().getString("endStation");
		lineID = getIntent().getExtras().getString("lineID");
		// Defaults to false when the extra is absent, which leaves the reverse button visible.
		single = getIntent().getExtras().getBoolean("single", false);
		
		title_name.setText(lineName);
		if(single){
			btnReverse.setVisibility(View.GONE);
		}
		tv_linestation_lineinfo.setText(startStation + "→" + endStation);
		tv_linestation_currstation.setText("当前站点:" + stationName);
		
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				finish();
			}
		});
		btn_home.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				SmartBusMainActivity.backMain();
			}

		});
		btn_refresh.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				  refreshClick();
				
			}
		});
		btnReverse.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// Any FBackSign other than "0" or "1" makes the reverse button do nothing.
				if("1".equals(FBackSign)){
					FBackSign = "0";
					getData();
				}else if("0".equals(FBackSign)){
					FBackSign = "1";
					getData();
				}
			}
		});
		
		btn_collect.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// The limit of 50 blocks only adding a collect; a collected one can always be removed.
				if(SmartBusDatabase.getInstance(getApplicationContext()).getCollectCount() < 50 || collectFlag != 0)
				{
					// This reads collectFlag before it is flipped, so it already shows the new
					// state: a flag of 0 switches the icon to "on", and the flag then becomes 1.
					setCollectButtonState();
					if(collectFlag == 0)
					{
						collectFlag = 1;
						SmartBusDatabase.getInstance(getApplicationContext()).addStationTimeCollect(LNodeId, stationName, lineNumber, FBackSign, lineID, startStation, endStation);
					}
					else
					{
						collectFlag = 0;
						SmartBusDatabase.getInstance(getApplicationContext()).delStationTimeCollect(LNodeId, stationName, lineNumber, FBackSign, lineID);
					}
				}
				else
				{
					NewToast.makeToast(getApplicationContext(), R.string.bus_tips, NewToast.SHOWTIME).show();
				}
			}
		});
		
		// Loads collectFlag from the database before any tap so the first toggle goes the right
		// way.
		isCollected();
		getData();
	}
	
	protected void refreshClick()
	{
		if(!isrefresh)
		{
			isrefresh = true;
			getData();
			// The overlay runs on its own clock of about five seconds, independent of when the
			// network response arrives.
			task = new ScrollTask();
			task.start();
		}
	}
	private AbstractWebLoadManager.OnWebLoadListener<ArraivlBusBean> mBusListener = new AbstractWebLoadManager.OnWebLoadListener<ArraivlBusBean>() 
	{
		public void OnStart() 
		{
			showDialog();
		}
		public void OnError(String error) 
		{
			dismissDialog();
			showToast(error);
		}
		public void OnPaserComplete(ArraivlBusBean t) 
		{
			dismissDialog();
			// A null bean, a null list and an empty list all hide the list and toast; bean keeps
			// its previous value in each case.
			if(null != t)
			{
				if(t.getArriveBuses() != null)
				{
					if(t.getArriveBuses().size() > 0)
					{
						listview_line_station_time.setVisibility(View.VISIBLE);
						bean = t;
						showList();
					}
					else
					{
						listview_line_station_time.setVisibility(View.GONE);
						showToast("暂无数据！");
					}
				}
				else
				{
					listview_line_station_time.setVisibility(View.GONE);
					showToast("暂无数据！");
				}
			}
			else
			{
				listview_line_station_time.setVisibility(View.GONE);
				showToast("暂无数据！");
			}
		}
		public void OnCancel() 
		{
		}
	};
	
	private void getData()
	{
		// Only stationName is passed through Uri.encode; the other values are appended as they
		// are.
		String url = Tools.SMART_BUS_URL+"m=arrivleBus&stationName="+Uri.encode(stationName)+"&LineID="+lineID+"&lineNumber="+lineNumber+"&FBackSign="+FBackSign+"&LNodeId="+LNodeId+"&key="+Tools.getEcryptKey();
		SmartBusArraivlStationManager manager = new SmartBusArraivlStationManager(this, url);
		manager.setManagerListener(mBusListener);
		manager.startManager();
	}
	/**
	 * Null until the first non-empty result arrives; showList and clickNum both read it.
	 */
	private ArraivlBusBean bean;
	private void showList()
	{
		if(bean.getStartTime() != null)
		{
			tv_line_station_info.setText("开班：" + bean.getStartTime() + " 收班：" + bean.getEndTime());
		}
		// Lines flagged with isRing "1", or opened as single, never show the reverse button.
		if("1".equals(bean.getIsRing()) || single){
			btnReverse.setVisibility(View.GONE);
		}else{
			btnReverse.setVisibility(View.VISIBLE);
		}
		// The first and last returned stations overwrite startStation and endStation, which later
		// collect calls store.
		startStation = bean.getArriveBuses().get(0).getStationName();//头部站点名称
		endStation = bean.getArriveBuses().get(bean.getArriveBuses().size() - 1).getStationName();//尾部站点名称
		tv_linestation_lineinfo.setText(startStation + "→" + endStation);//头部，尾部线路信息
		tv_linestation_currstation.setText("当前站点:" + stationName);//当前站点信息
		
		tv_start_line_current_station.setText(bean.getCurrStationName());//当前站点名称
		tv_end_line_station_time.setText(bean.getArriveBuses().get(bean.getArriveBuses().size() - 1).getStationName());//尾部站点名称
		
		LineStationBusNewAdapter adapter = new LineStationBusNewAdapter(this, bean);
		listview_line_station_time.setAdapter(adapter);
		// Station n sits at list row n * 2, as in clickNum; for example position 3 selects row 6,
		// placed 80 px above the list's bottom edge. Position 0 and out-of-range values leave the
		// scroll unchanged.
		if(bean.getCurrStationPosition() != null && bean.getCurrStationPosition() > 0 && bean.getCurrStationPosition() < bean.getArriveBuses().size())
		{
			listview_line_station_time.setSelectionFromTop(bean.getCurrStationPosition() * 2, listview_line_station_time.getHeight() - 80);
		}
	}
	
	public void clickNum(int position)
	{
		// Only even rows map to stations: row 6 gives station index 3, and odd rows are ignored.
		if(position % 2 == 0)
		{
			BusStation temp = bean.getArriveBuses().get(position / 2);
			if(temp != null)
			{
				stationName = temp.getStationName();
				getData();
			}
		}
	}
	/**判断该收藏是否存在*/
	private void isCollected()
	{
		collectFlag = SmartBusDatabase.getInstance(getApplicationContext()).isStationTimeExist(LNodeId, stationName, lineNumber, lineID);
		if(collectFlag == 0)
		{
			btn_collect.setImageResource(R.drawable.smart_bus_collect_off);
		}
		else
		{
			btn_collect.setImageResource(R.drawable.smart_bus_collect_on);
		}
	}
	/**设置收藏按钮背景*/
	private void setCollectButtonState()
	{
		if(collectFlag == 0)
		{
			btn_collect.setImageResource(R.drawable.smart_bus_collect_on);
		}
		else
		{
			btn_collect.setImageResource(R.drawable.smart_bus_collect_off);
		}
	}
	
	/***
	 * 彈出等待框
	 */
	private void showDialog()
	{
		dismissDialog();
		
		mProgressDialog = ProgressDialog.show(this, null, "正在请求...");
		
		mProgressDialog.setCancelable(true);
		
		mProgressDialog.show();
	}
	
	/***
	 * 關閉等待框
	 */
	private void dismissDialog()
	{
		if(null != mProgressDialog && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}

	private void showToast(String messager){
		NewToast.makeToast(this.getApplicationContext(), messager, NewToast.SHOWTIME).show();
	}
	
	@Override
	public void finish()
	{
		super.finish();
		SmartBusMainActivity.activityList.remove(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SmartBusMainActivity.activityList.remove(this);
	}
	
	@Override
	protected void onResume()
	{
		// The setting is reread on every resume, so a change takes effect on return to this
		// screen.
		isAuto = PreferenceUtils.getInstance().getSettingBool("isauto", false);
		if(isAuto)
		{
			// Cancelling the previous timer keeps two timers from firing refreshes side by side.
			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
			timer = new Timer();
			myTimeTask = new MyTimerTask();
			// The first tick comes after AUTO_REFRESH_TIME seconds and repeats at that interval; a
			// value of 30 gives 30000 ms.
			timer.schedule(myTimeTask, Tools.AUTO_REFRESH_TIME * 1000, Tools.AUTO_REFRESH_TIME * 1000);
		}
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		// A cancelled Timer cannot be reused, which is why onResume builds a new one.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		super.onPause();
	}
	
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// TimerTask runs on the timer's own thread, so it only posts code 300 and lets the
			// handler call refreshClick on the thread that created the handler.
			refreshHandler.sendEmptyMessage(300);
		}
	}

	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Codes 0–4 are ScrollTask progress ticks, 5 ends the refresh, and 300 is an
			// auto-refresh tick. Only 0 starts the rotation, and 1–4 just keep the overlay shown.
			if (msg.what >= 0 && msg.what!=300) {
				if (msg.what != 5) {
					isrefresh = true;
					btn_cover.setVisibility(View.VISIBLE);
					if (msg.what == 0) {

						Animation anim = AnimationUtils.loadAnimation(SmartBusLineStationTimeNewActivity.this, R.anim.smart_bus_rotate);
						LinearInterpolator lir = new LinearInterpolator();
						anim.setInterpolator(lir);
						btn_cover.startAnimation(anim);
	
					}
					tv_cover_refresh.setVisibility(View.VISIBLE);
					tv_cover_refresh.setText("");

				} else {
					// Message 5 hides the overlay, interrupts the task, and clears isrefresh and
					// current so the next refresh can start.
					btn_cover.clearAnimation();
					btn_cover.setVisibility(View.GONE);
					tv_cover_refresh.setVisibility(View.GONE);
					if(task != null){
						task.interrupt();			
					}
					isrefresh = false;
					current = -1;
				}
			} else if(msg.what == 300) {
				refreshClick();
			}
		}
	};
	
	private class ScrollTask extends Thread 
	{

		@Override
		public void run() 
		{
			while(true)
			{
				++current;
				try 
				{
					// The loop sends 0 through 4 one second apart, then sends 5 and exits, so a
					// refresh lasts about five seconds.
					if(current < 5)
					{
						// 每秒发送一次刷新进度，到5时结束刷新状态
						refreshHandler.sendEmptyMessage(current);
						Thread.sleep(1000);
					}
					else
					{
						refreshHandler.sendEmptyMessage(current);
						break;
					}
				
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
