/*
 * Shows the bus lines and arrival times at one station named in the launching intent, and lets the
 * user save or unsave that station. Each refresh makes two requests in a chain. A station search
 * matched on the exact coordinates supplies FBackSign and the terminus text and records a history
 * entry, then a line query fills the list. During a manual or timed refresh, ScrollTask posts
 * counters 0 to 5 to refreshHandler, which shows a spinning cover for about five seconds and
 * blocks further refreshes until 5 arrives. When the "isauto" preference is on, a Timer started in
 * onResume requests refreshes periodically, and onPause stops it.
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
import com.cmcc.wificity.manager.SmartBusLineTimeManager;
import com.cmcc.wificity.manager.SmartBusStopManager;
import com.cmcc.wificity.smartbus.adapter.LineTimeAdapter;
import com.cmcc.wificity.smartbus.bean.SmartBusLineTime;
import com.cmcc.wificity.smartbus.bean.SmartBusStopBean;
import com.cmcc.wificity.smartbus.utils.PreferenceUtils;
import com.cmcc.wificity.smartbus.utils.Tools;
import com.cmcc.wificity.views.NewToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 公交线路到站时间activity
 */
public class SmartBusLineTimeActivity extends Activity {

	private ImageButton btn_collect, btn_refresh, btn_cover, btn_back, btn_home;
	private TextView title_name, tv_cover_refresh;
	private ListView list_view_line_time;
	private String urls = Tools.SMART_BUS_URL;

	private String FBackSign, stationName, stationLng, stationLat, endStations;

	private int collectFlag = 0;// 0未收藏，1已收藏
	/**
	 * Counter shared by the ScrollTask thread and refreshHandler. It is -1 when idle, so the first
	 * increment yields message 0, and it is reset to -1 when message 5 ends the cycle.
	 */
	private int current = -1;

	private List<SmartBusLineTime> listLineTime;

	private Timer timer;
	private MyTimerTask myTimeTask;

	/**
	 * True while a refresh cycle runs. refreshClick ignores requests until the handler receives
	 * message 5 and clears it.
	 */
	private boolean isrefresh = false;

	private ScrollTask task = null;

	private ProgressDialog mProgressDialog;

	/**
	 * First visible row, saved before the adapter is replaced so a refresh keeps the scroll
	 * position.
	 */
	private int currentIndex = 0;

	private boolean isAuto = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bus_line_time);
		SmartBusMainActivity.activityList.add(this);

		title_name = (TextView) findViewById(R.id.title_name);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_collect = (ImageButton) findViewById(R.id.btn_collect);
		btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);
		tv_cover_refresh = (TextView) findViewById(R.id.tv_cover_refresh);
		btn_cover = (ImageButton) findViewById(R.id.btn_cover_refresh);
		list_view_line_time = (ListView) findViewById(R.id.list_view_line_time);

		listLineTime = new ArrayList<SmartBusLineTime>();

		// The launching intent must carry extras; getExtras returns null otherwise and these calls
		// would throw.
		FBackSign = getIntent().getExtras().getString("FBackSign");
		stationName = getIntent().getExtras().getString("stationName");
		stationLng = getIntent().getExtras().getString("stationLng");
		stationLat = getIntent().getExtras().getString("stationLat");
		endStations = getIntent().getExtras().getString("endStations");

		title_name.setText(stationName);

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
		// 刷新
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshClick();
			}
		});
		// 收藏
		btn_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The limit of 50 saved entries blocks only adding; the current station can always be
				// removed.
				if (SmartBusDatabase.getInstance(getApplicationContext()).getCollectCount() < 50 || collectFlag != 0) {
					// Flips the icon based on the old collectFlag, so it must run before the flag
					// is toggled below.
					setCollectButtonState();
					if (collectFlag == 0) {
						collectFlag = 1;
						SmartBusDatabase
								.getInstance(getApplicationContext())
								.addlineStationTimeCollect(stationName,
										FBackSign, stationLng, stationLat,
										endStations);
						showToast("已添加收藏");
					} else {
						collectFlag = 0;
						SmartBusDatabase.getInstance(getApplicationContext())
								.dellineStationTimeCollect(stationName,
										FBackSign, stationLng, stationLat);
						showToast("收藏已取消");

					}
				} else {
					NewToast.makeToast(getApplicationContext(),
							R.string.bus_tips, NewToast.SHOWTIME).show();
				}

			}
		});
		// Initial saved state uses the intent's FBackSign. It is checked again once a station
		// search replaces FBackSign.
		isCollected();

	}

	private void refreshClick() {
		// Guards against overlapping cycles from the button and the timer. Only message 5 from
		// ScrollTask reopens the gate.
		if (!isrefresh) {
			isrefresh = true;
			getStationData();
			task = new ScrollTask();
			task.start();
		}
	}

	private void getStationData() {
		String url = Tools.SMART_BUS_URL + "m=StationSearch&"
				+ "stationName=" + stationName + "&userLng=" + stationLng
				+ "&userLat=" + stationLat + "&key=" + Tools.getEcryptKey();
		SmartBusStopManager manager = new SmartBusStopManager(this, url);
		manager.setManagerListener(mStationListener);
		manager.startManager();
	}
	private AbstractWebLoadManager.OnWebLoadListener<List<SmartBusStopBean>> mStationListener = new AbstractWebLoadManager.OnWebLoadListener<List<SmartBusStopBean>>() {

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
		public void OnPaserComplete(List<SmartBusStopBean> t) {
			if (t != null) {
				if (t.size() > 0) {
					SmartBusStopBean temp = null;
					// Keeps the last bean whose min longitude and latitude equal the station's as
					// strings, so "106.5" would not match "106.50".
					for (SmartBusStopBean bean : t) {
						if (stationLng != null && stationLat != null
								&& stationLng.equals(bean.getMinlongitude())
								&& stationLat.equals(bean.getMinlatitude())) {
							temp = bean;
						}

					}
					if (temp != null && temp.getEndStation() != null) {
						List<String> end = temp.getEndStation();
						String stations = "开往：";
						// With end ["A","B"]: j=0 appends "A," and j=1 appends "B", giving
						// "开往：A,B".
						for (int j = 0, num = end.size(); j < num; j++) {
							stations += end.get(j) + (j == (num - 1) ? "" : ",");
						}
						// FBackSign is replaced before isCollected, so the collect icon reflects
						// the record keyed by the server's sign.
						FBackSign = temp.getFBackSign();
						isCollected();
						endStations = stations;
						SmartBusDatabase
						.getInstance(getApplicationContext())
						.addlineStationTimeHistoryNew(stationName,
								FBackSign, stationLng, stationLat,
								endStations);
						// The dialog is left up here; mListener's OnStart replaces it for the
						// second request.
						getData();
					} else {
						dismissDialog();
						list_view_line_time.setVisibility(View.GONE);
						showToast("暂无数据！");
					}
				} else {
					dismissDialog();
					list_view_line_time.setVisibility(View.GONE);
					showToast("暂无数据！");
				}

			} else {
				dismissDialog();
				list_view_line_time.setVisibility(View.GONE);
				showToast("暂无数据！");
			}
		}

	};
	private void getData() {
		String url = urls + "m=LineSelect&"
				+ "stationName=" + stationName + "&FBackSign=" + FBackSign
				+ "&stationLng=" + stationLng + "&stationLat=" + stationLat
				+ "&key=" + Tools.getEcryptKey();
		SmartBusLineTimeManager manager = new SmartBusLineTimeManager(this, url);
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	private AbstractWebLoadManager.OnWebLoadListener<List<SmartBusLineTime>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<SmartBusLineTime>>() {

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
		public void OnPaserComplete(List<SmartBusLineTime> t) {
			// Dismissed first so the dialog closes on every outcome below.
			dismissDialog();

			if (t != null) {
				if (t.size() > 0) {
					listLineTime = t;
					showList();
				} else {
					list_view_line_time.setVisibility(View.GONE);
					showToast("暂无数据！");
				}
			} else {
				list_view_line_time.setVisibility(View.GONE);
				showToast("暂无数据！");
			}
		}

	};

	private void showList() {
		// Read before setAdapter resets the list; the count is 0 on the first load, so
		// currentIndex stays 0.
		if (list_view_line_time != null && list_view_line_time.getCount() > 0) {
			currentIndex = list_view_line_time.getFirstVisiblePosition();
		}
		list_view_line_time.setVisibility(View.VISIBLE);
		LineTimeAdapter adapter = new LineTimeAdapter(this, listLineTime);
		list_view_line_time.setAdapter(adapter);
		list_view_line_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Reads the field at tap time, which holds the same list the current adapter was
				// built from.
				SmartBusLineTime bean = listLineTime.get(position);
				// Opens the detail screen only for rows that are not flagged "0" or "false", not
				// marked "暂无数据", and have a non-negative arrival time; other taps do nothing.
				if (bean != null && !"0".equals(bean.getIsValid())
						&& !"false".equals(bean.getIsValid())
						&& !"暂无数据".equals(bean.getState())
						&& !(bean.getArrivle_time() < 0)) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							SmartBusLineStationTimeNewActivity.class);
					// lineName and lineNumber both carry getLineNumber.
					intent.putExtra("lineName", bean.getLineNumber());
					intent.putExtra("lineNumber", bean.getLineNumber());
					intent.putExtra("FBackSign", bean.getFBackSign());
					intent.putExtra("LNodeId", bean.getLNodeId());
					intent.putExtra("stationName", bean.getStationName());
					intent.putExtra("lineID", bean.getLineID());
					intent.putExtra("startStation", bean.getStartingStation());
					intent.putExtra("endStation", bean.getEndStation());
					startActivity(intent);
				}

			}
		});
		// Restores the saved row only if it still exists. For example, a saved index of 7 with 5
		// new rows leaves the list at the top.
		if (currentIndex >= 0 && currentIndex < list_view_line_time.getCount()) {
			list_view_line_time.setSelection(currentIndex);
		}
	}

	private void isCollected() {

		// The database result is used directly as the flag; any nonzero value shows the "on" icon.
		collectFlag = SmartBusDatabase.getInstance(getApplicationContext())
				.isLineStationTimeExist(stationName, FBackSign, stationLng,
						stationLat);
		if (collectFlag == 0) {
			btn_collect.setImageResource(R.drawable.smart_bus_collect_off);
		} else {
			btn_collect.setImageResource(R.drawable.smart_bus_collect_on);
		}

	}

	private void setCollectButtonState() {
		if (collectFlag == 0) {
			btn_collect.setImageResource(R.drawable.smart_bus_collect_on);
		} else {
			btn_collect.setImageResource(R.drawable.smart_bus_collect_off);
		}
	}

	private void showDialog() {
		// Any visible dialog is closed first, so the chained requests never stack two dialogs.
		dismissDialog();
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = ProgressDialog.show(this, null, "正在请求...");
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}
	}

	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void showToast(String messager) {
		NewToast.makeToast(getApplicationContext(), messager,
				NewToast.SHOWTIME).show();

	}

	@Override
	public void finish() {
		super.finish();
		// Removal happens in both finish and onDestroy, so the list drops this screen whether it
		// is closed by the user or destroyed by the system.
		SmartBusMainActivity.activityList.remove(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SmartBusMainActivity.activityList.remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads on every resume, including the first start, which is why onCreate does not fetch.
		getStationData();
		isAuto = PreferenceUtils.getInstance().getSettingBool("isauto", false);
		if (isAuto) {
			// Cancels any earlier Timer; a cancelled Timer cannot be rescheduled, so a new one is
			// created each time.
			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
			timer = new Timer();
			myTimeTask = new MyTimerTask();
			// First run after AUTO_REFRESH_TIME seconds, then repeated at the same interval.
			timer.schedule(myTimeTask, Tools.AUTO_REFRESH_TIME * 1000, Tools.AUTO_REFRESH_TIME * 1000);
		}

	}

	@Override
	protected void onPause() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		super.onPause();
	}

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread, which must not touch views, so it posts 300 instead. 300
			// lies outside the 0 to 5 counter range.
			refreshHandler.sendEmptyMessage(300);

		}
	}

	private Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes: 300 starts a refresh, 5 ends the cover animation, and 0 to 4 keep the cover
			// visible. The rotation starts only on 0 so it is not restarted each second.
			if (msg.what >= 0) {
				if (msg.what == 300) {
					refreshClick();
				} else if (msg.what == 5) {

					btn_cover.clearAnimation();
					btn_cover.setVisibility(View.GONE);
					tv_cover_refresh.setVisibility(View.GONE);
					if (task != null) {
						// By the time 5 is handled, the thread has usually already returned after
						// posting it, so this mostly has no effect.
						task.interrupt();
					}

					isrefresh = false;
					current = -1;
				} else {
					isrefresh = true;
					btn_cover.setVisibility(View.VISIBLE);
					if (msg.what == 0) {
						Animation anim = AnimationUtils.loadAnimation(
								SmartBusLineTimeActivity.this,
								R.anim.smart_bus_rotate);
						LinearInterpolator lir = new LinearInterpolator();
						anim.setInterpolator(lir);// 匀速旋转
						btn_cover.startAnimation(anim);
					}
					tv_cover_refresh.setVisibility(View.VISIBLE);
					tv_cover_refresh.setText("");
				}
			}

		}

	};

	/**
	 * Steps current from -1 upward: it posts 0 to 4 one second apart, then posts 5 and exits, for
	 * about five seconds per cycle.
	 */
	private class ScrollTask extends Thread {
		@Override
		public void run() {
			while (true) {
				current += 1;
				try {
					if (current < 5) {
						refreshHandler.sendEmptyMessage(current);
						Thread.sleep(1000);
					} else {

						refreshHandler.sendEmptyMessage(current);
						return;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
