/*
 * Lists bus stops either near the user or matching a searched station name, chosen by the "nearBy"
 * extra. In nearby mode startLocation asks the application's shared LocationClient for a fix, the
 * listener stores it in Tools.currLongitude/currLatitude and calls getData, and getData's
 * SmartBusStopManager reports back through mListener, which fills the list with showList. In
 * search mode getData runs at once with whatever coordinates Tools already holds. Refreshes,
 * manual or from the auto-refresh Timer, go through refreshClick, while ScrollTask and
 * refreshHandler run a five-second spinning cover that blocks overlapping refreshes through
 * isrefresh.
 */
package com.cmcc.wificity.smartbus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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
import com.cmcc.wificity.manager.SmartBusStopManager;
import com.cmcc.wificity.smartbus.adapter.StopAdapter;
import com.cmcc.wificity.smartbus.bean.SmartBusStopBean;
import com.cmcc.wificity.smartbus.utils.PreferenceUtils;
import com.cmcc.wificity.smartbus.utils.Tools;
import com.cmcc.wificity.views.NewToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/*
 *公交站点页
 *
 *
 * */
public class SmartBusNearByStationActivity extends Activity {
	private ImageButton btn_back;
	private ImageButton btn_cover;
	private ImageButton btn_home;
	private ImageButton btn_refresh;
	private ImageButton btn_map;
	private ListView listView_nearby_station;
	/**
	 * Taken from the application object, so the client is shared with other screens; the listener
	 * is registered in onResume and unregistered in cancelLocation.
	 */
	private LocationClient mLocClient;
	private BDLocationListener myLocationListener;
	private ProgressDialog mProgressDialog;

	/**
	 * Replaced only by a non-empty server result; an empty or null result leaves the previous
	 * stops here for the map button.
	 */
	private List<SmartBusStopBean> listStops;
	/**
	 * Station name from the "line" extra, used only by the search URL and passed on to the map
	 * screen.
	 */
	private String station;
	private TextView title_name;
	/**
	 * True while a location fix is still awaited; startLocation and refreshClick set it, and the
	 * first non-zero fix clears it so later callbacks only stop the client.
	 */
	private boolean is_first;

	/**
	 * ScrollTask's step counter, -1 when idle; the handler resets it after step 5.
	 */
	private int current = -1;
	/**
	 * Set while a refresh animation runs, so refreshClick ignores taps and timer ticks until the
	 * handler's step 5 clears it.
	 */
	private boolean isrefresh = false;
	private TextView tv_cover_refresh;
	private ScrollTask task = null;
	/**
	 * Limits the "定位成功" toast in onReceivePoi to the first success during this activity's life.
	 */
	private boolean isShowToast = true;
	private boolean isload = false;

	private boolean isAuto = false;
	private MyTimerTask myTimeTask;
	private Timer timer;
	/**
	 * Only the exact value "nearBy" selects nearby mode; null or anything else means station
	 * search.
	 */
	private String mNearby;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bus_nearby_main);
		SmartBusMainActivity.activityList.add(this);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);
		tv_cover_refresh = (TextView) findViewById(R.id.tv_cover_refresh);
		title_name = (TextView) findViewById(R.id.title_name);
		btn_cover = (ImageButton) findViewById(R.id.btn_cover_refresh);
		btn_map = (ImageButton) findViewById(R.id.btn_map);
		listView_nearby_station = (ListView) findViewById(R.id.listView_nearby_station);
		listStops = new ArrayList<SmartBusStopBean>();
		// getExtras() must not be null here, so the caller has to start this screen with extras.
		station = getIntent().getExtras().getString("line");
		mNearby = getIntent().getExtras().getString("nearBy");
		if (mNearby == null || !"nearBy".equals(mNearby)) {
			title_name.setText("站点搜索");
		}

		mLocClient = ((WicityApplication) getApplication()).mLocationClient;
		myLocationListener = new BDLocationListener() {
			public void onReceivePoi(BDLocation poiLocation) {
				if (poiLocation != null) {
					// Formatting with Locale.US keeps '.' as the decimal separator so parseDouble
					// accepts it; "%f" rounds to six decimals, e.g. 106.5512345678 becomes
					// 106.551235.
					double longi = Double.parseDouble(String.format(Locale.US, "%f",
							poiLocation.getLongitude()));
					double lat = Double.parseDouble(String.format(Locale.US, "%f",
							poiLocation.getLatitude()));
					if (is_first) {
						// A zero longitude or latitude is treated as no fix.
						if (longi != 0 && lat != 0) {
							String strLog = String.format(
									"location您当前的位置:\r\n"
											+ "经度:%f\r\n" + "纬度:%f",
									poiLocation.getLongitude(),
									poiLocation.getLatitude());
							System.out.println("-----:" + strLog);
							Tools.currLongitude = poiLocation.getLongitude();
							Tools.currLatitude = poiLocation.getLatitude();
							if (isShowToast) {
								showToast("定位成功");
								isShowToast = false;
							}
							is_first = false;
							getData();
						} else {
							dismissDialog();
							showToast("定位失败");
						}
					}
					// After a good fix the client is stopped, otherwise it would keep reporting at
					// the 1500 ms scan span.
					if (!is_first) {
						mLocClient.stop();
					}
				} else {
					showToast("定位失败");
				}
			}

			// Unlike onReceivePoi, a failed or null fix here also stops the client and clears
			// isload, and success shows no toast.
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					double longi = Double.parseDouble(String.format(Locale.US, "%f",
							location.getLongitude()));
					double lat = Double.parseDouble(String.format(Locale.US, "%f",
							location.getLatitude()));
					if (is_first) {
						if (longi != 0 && lat != 0) {
							String strLog = String.format("location您当前的位置:\r\n"
									+ "经度:%f\r\n" + "纬度:%f", location
									.getLongitude(), location.getLatitude());
							System.out.println("-----:" + strLog);
							Tools.currLongitude = location.getLongitude();
							Tools.currLatitude = location.getLatitude();
							if (isShowToast) {
								isShowToast = false;
							}
							is_first = false;
							getData();
						} else {
							dismissDialog();
							showToast("定位失败");
							mLocClient.stop();
							isload = false;
						}
					}
					if (!is_first) {
						mLocClient.stop();
					}
				} else {
					dismissDialog();
					showToast("定位失败");
					mLocClient.stop();
					isload = false;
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
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SmartBusNearbyMapActivity.class);
				Bundle bundle = new Bundle();
				// Hands the map screen the stops currently shown, with type "1" plus the station
				// and mode so it can present the same result.
				bundle.putSerializable("listStops", (Serializable) listStops);
				bundle.putString("type", "1");
				bundle.putString("station", station);
				bundle.putString("nearBy", mNearby);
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

		// Nearby mode must wait for a fix before querying, while search mode queries immediately.
		if (mNearby != null && "nearBy".equals(mNearby)) {
			startLocation();
		} else {
			title_name.setText("站点搜索");
			getData();
		}

	}

	/**
	 * In nearby mode a refresh gets a new fix before reloading; in search mode it reloads at once,
	 * and both start the five-second cover.
	 */
	protected void refreshClick() {
		if (!isrefresh) {
			isrefresh = true;
			if (mNearby != null && "nearBy".equals(mNearby)) {
				is_first = true;
				task = new ScrollTask();
				task.start();
				startLocation();
			} else {
				getData();
				task = new ScrollTask();
				task.start();
			}

		}
	}

	private void getData() {
		isload = true;
		String url;
		// Nearby asks for page 1 with 20 stops around the stored coordinates.
		if (mNearby != null && "nearBy".equals(mNearby)) {
			url = Tools.SMART_BUS_URL
					+ "m=getNearByStation&userLng=" + Tools.currLongitude + "&userLat="
					+ Tools.currLatitude + "&page=1&pageSize=20"
					+ "&key=" + Tools.getEcryptKey();
		}else{
			// The station name is URL-encoded with Uri.encode so spaces and Chinese text survive
			// in the query.
			url = Tools.SMART_BUS_URL
					+ "m=StationSearch&stationName=" + Uri.encode(station)
					+ "&userLng=" + Tools.currLongitude + "&userLat="
					+ Tools.currLatitude + "&key=" + Tools.getEcryptKey();
		}
		SmartBusStopManager manager = new SmartBusStopManager(this, url);
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	/**
	 * OnStart shows the progress dialog and every other callback dismisses or ends the load, so
	 * the dialog lasts exactly one request.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<List<SmartBusStopBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<SmartBusStopBean>>() {

		@Override
		public void OnPaserComplete(List<SmartBusStopBean> t) {
			dismissDialog();
			// Null and empty results are handled the same way: the list is hidden and "暂无数据！" is
			// shown.
			if (t != null) {
				if (t.size() > 0) {
					listStops = t;
					showList();
				} else {
					listView_nearby_station.setVisibility(View.GONE);
					showToast("暂无数据！");
				}
			} else {
				listView_nearby_station.setVisibility(View.GONE);
				showToast("暂无数据！");
			}
			isload = false;
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			showToast(error);
			isload = false;
		}

		@Override
		public void OnStart() {
			showDialog();

		}

		@Override
		public void OnCancel() {
			isload = false;
		}
	};

	/**
	 * A new adapter is built on each load, and a click passes the chosen stop's name, direction
	 * sign, coordinates and destinations to SmartBusLineTimeActivity.
	 */
	private void showList() {
		listView_nearby_station.setVisibility(View.VISIBLE);
		StopAdapter adapter = new StopAdapter(this, listStops);
		listView_nearby_station.setAdapter(adapter);
		listView_nearby_station
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						SmartBusStopBean bean = listStops.get(position);
						// 将车站的经纬度传送到下一个activity,实现站内搜索
						List<String> endStations = bean.getEndStation();
						// Destinations are joined with commas after the prefix, e.g. ["A","B"]
						// gives "开往：A,B"; an empty list leaves only "开往：".
						String stations = "开往：";
						int num = endStations.size();
						for (int j = 0; j < num; j++) {
							stations += endStations.get(j)
									+ (j == num - 1 ? "" : ",");
						}

						// 带车站的开往信息到下一个页面

						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								SmartBusLineTimeActivity.class);
						intent.putExtra("stationName", bean.getStationName());
						intent.putExtra("FBackSign", bean.getFBackSign());

						intent.putExtra("stationLng", bean.getMinlongitude());
						intent.putExtra("stationLat", bean.getMinlatitude());

						intent.putExtra("endStations", stations);

						
						startActivity(intent);
					}

				});

	}

	/**
	 * Applied again before every start or request, asking for bd09ll coordinates, GPS first, no
	 * cache, and a 1500 ms scan span.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(false);
		option.setScanSpan(1500);
		option.setPriority(LocationClientOption.GpsFirst);
		option.setPoiNumber(10);
		option.disableCache(true);
		mLocClient.setLocOption(option);
	}

	private void showDialog() {
		// Closes any dialog already showing, so only one progress dialog is kept in
		// mProgressDialog.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			dismissDialog();
		}
		mProgressDialog = ProgressDialog.show(this, null, "正在请求...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	/**
	 * dismissDialog itself checks for null, so the old dialog is closed unconditionally before the
	 * new message is shown.
	 */
	private void showDialog(String message) {
		dismissDialog();
		mProgressDialog = ProgressDialog.show(this, null, message);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void showToast(String messager) {
		NewToast.makeToast(getApplicationContext(), messager, NewToast.SHOWTIME).show();
	}

	/**
	 * Stops the shared client and detaches this screen's listener; onResume registers it again.
	 */
	private void cancelLocation() {
		dismissDialog();
		if (mLocClient != null) {
			if (mLocClient.isStarted()) {
				mLocClient.stop();
			}
			if (myLocationListener != null) {
				mLocClient.unRegisterLocationListener(myLocationListener);
			}
		}
	}

	private void startLocation() {
		if (mLocClient != null) {
			isload = true;
			showDialog("定位中..");
			is_first = true;
			// An already running client only needs requestLocation, while a stopped one is
			// started.
			if (mLocClient.isStarted()) {
				setLocationOption();
				mLocClient.requestLocation();
			} else {
				setLocationOption();
				mLocClient.start();
			}
		}
	}

	@Override
	protected void onResume() {
		if (mLocClient != null && myLocationListener != null) {
			mLocClient.registerLocationListener(myLocationListener);
		}
		// Auto-refresh is read on every resume, so a change in settings takes effect when the user
		// returns.
		isAuto = PreferenceUtils.getInstance().getSettingBool("isauto", false);
		if (isAuto) {
			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
			timer = new Timer();
			myTimeTask = new MyTimerTask();
			// The delay and period are in seconds times 1000; if AUTO_REFRESH_TIME were 30 the
			// first tick would come after 30000 ms and then every 30000 ms.
			timer.schedule(myTimeTask, Tools.AUTO_REFRESH_TIME * 1000, Tools.AUTO_REFRESH_TIME * 1000);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Location and the timer are both halted while paused, and onResume rebuilds the timer.
		cancelLocation();
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		super.onPause();
	}

	@Override
	public void finish() {
		cancelLocation();
		super.finish();
		// Removed from the shared activity list here and again in onDestroy.
		SmartBusMainActivity.activityList.remove(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SmartBusMainActivity.activityList.remove(this);
	}

	/**
	 * Counts current from -1 up: it sends steps 0 to 4 one second apart, then 5, and exits, so the
	 * cover stays about five seconds.
	 */
	private class ScrollTask extends Thread {

		@Override
		public void run() {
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
	 * Runs on the main thread and turns ScrollTask steps and timer ticks into UI changes.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what >= 0) {
				// 300 comes only from MyTimerTask; routing it through refreshClick means an
				// auto-refresh is skipped while another refresh is still running.
				if (msg.what == 300) {
					refreshClick();
					return;
				}
				// Step 5 ends the cycle, hiding the cover and resetting current and isrefresh so
				// the next refresh can start.
				if (msg.what == 5) {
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
					// The rotation starts only at step 0; steps 1 to 4 just keep the cover
					// visible.
					if (msg.what == 0) {
						Animation anim = AnimationUtils.loadAnimation(
								SmartBusNearByStationActivity.this,
								R.anim.smart_bus_rotate);
						LinearInterpolator lir = new LinearInterpolator();
						anim.setInterpolator(lir);
						btn_cover.startAnimation(anim);
					}
					tv_cover_refresh.setVisibility(View.VISIBLE);
					tv_cover_refresh.setText("");
					return;
				}

			}
		}
	};

	/**
	 * Runs on the Timer thread, so it only posts 300 to refreshHandler and leaves the UI work to
	 * the main thread.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			refreshHandler.sendEmptyMessage(300);

		}

	}
}
