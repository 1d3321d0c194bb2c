/*
 * Scans a stop-sign QR code and opens the station it names. onCreate starts an external scanner at
 * once. onActivityResult turns the scanned text into a QRSearch query and hands it to a
 * SmartBusQRManager. The manager's listener shows a progress dialog while loading, then opens
 * SmartBusLineTimeActivity for the station that comes back and closes this screen. The activity is
 * registered in SmartBusMainActivity.activityList while it is alive.
 */
package com.cmcc.wificity.smartbus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cmcc.wificity.manager.AbstractWebLoadManager;
import com.cmcc.wificity.manager.SmartBusQRManager;
import com.cmcc.wificity.smartbus.bean.SmartBusQRBean;
import com.cmcc.wificity.smartbus.utils.Tools;
import com.cmcc.wificity.views.NewToast;

import java.net.URLEncoder;

/**
 * 扫描站牌二维码，查询站点后打开该站点
 */
public class SmartBusQRActivity extends Activity {

	/** 扫码程序的扫描动作，结果在SCAN_RESULT中返回 */
	public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
	/**
	 * Request code checked in onActivityResult; results arriving with any other code are ignored.
	 */
	private static final int REQUEST_SCAN = 1;

	private ImageButton btn_back, btn_home;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bus_qr);
		// Added here and removed in both finish and onDestroy, so the list holds this screen only
		// while it is open.
		SmartBusMainActivity.activityList.add(this);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_home = (ImageButton) findViewById(R.id.btn_home);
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
		// If no installed app handles ACTION_SCAN, only a toast appears and the screen stays open
		// with its back and home buttons.
		try {
			startActivityForResult(new Intent(ACTION_SCAN), REQUEST_SCAN);
		} catch (ActivityNotFoundException e) {
			showToast("请先安装二维码扫描程序");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan or a missing result intent leaves the screen as it is, with no message.
		if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
			try {
				// The scanned text is URL-encoded as UTF-8 so characters such as & or = in it
				// cannot break the query. A null SCAN_RESULT makes the encoder throw, and the
				// catch below shows the bad-code toast.
				String url = Tools.SMART_BUS_URL + "m=QRSearch&code="
						+ URLEncoder.encode(data.getStringExtra("SCAN_RESULT"), "UTF-8")
						+ "&key=" + Tools.getEcryptKey();
				SmartBusQRManager manager = new SmartBusQRManager(this, url);
				manager.setManagerListener(mListener);
				manager.startManager();
			} catch (Exception e) {
				showToast("二维码有误");
			}
		}
	}

	private AbstractWebLoadManager.OnWebLoadListener<SmartBusQRBean> mListener = new AbstractWebLoadManager.OnWebLoadListener<SmartBusQRBean>() {

		@Override
		public void OnStart() {
			// Closes any dialog left from an earlier request before a new one is shown, so two
			// dialogs never stack.
			dismissDialog();
			mProgressDialog = ProgressDialog.show(SmartBusQRActivity.this, null, "正在请求...");
			mProgressDialog.setCancelable(true);
		}

		@Override
		public void OnCancel() {
			dismissDialog();
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			showToast(error);
		}

		@Override
		public void OnPaserComplete(SmartBusQRBean t) {
			dismissDialog();
			if (t == null) {
				showToast("未找到该站点");
				return;
			}
			Intent intent = new Intent(SmartBusQRActivity.this, SmartBusLineTimeActivity.class);
			intent.putExtra("stationName", t.getStationName());
			// A QR search yields only a station, so FBackSign and endStations are passed empty.
			intent.putExtra("FBackSign", "");
			intent.putExtra("stationLng", t.getStationLng());
			intent.putExtra("stationLat", t.getStationLat());
			intent.putExtra("endStations", "");
			startActivity(intent);
			// Closing this screen means going back from the time screen skips the scanner.
			finish();
		}
	};

	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void showToast(String message) {
		NewToast.makeToast(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void finish() {
		super.finish();
		SmartBusMainActivity.activityList.remove(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SmartBusMainActivity.activityList.remove(this);
	}
}
