/*
 * Shows the about screen with the installed app's version name and wires three header buttons.
 * Back closes this screen, home calls SmartBusMainActivity.backMain, and share opens a chooser
 * with a plain-text message. The activity adds itself to SmartBusMainActivity.activityList on
 * creation and removes itself in both finish and onDestroy. That way the shared list drops it
 * whether the user closes it or the system destroys it.
 */
package com.cmcc.wificity.smartbus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 关于
 */
public class SmartBusAboutUsActivity extends Activity {
	private ImageButton btn_back;
	private ImageButton btn_home;
	private ImageButton btn_share;
	private TextView textView_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bus_about_us);
		SmartBusMainActivity.activityList.add(this);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_share = (ImageButton) findViewById(R.id.btn_share);
		textView_version = (TextView) findViewById(R.id.textView_version);
		// If the version lookup fails, the label ends with a bare V, because getVersionName then
		// returns an empty string.
		textView_version.setText("重庆公交电子站牌V" + getVersionName());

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
		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(Intent.EXTRA_TEXT, "我正在使用#重庆公交电子站牌#，真的很好用哦！下载地址：http://XXXXXXXX");
				// createChooser makes the system show an app picker every time, titled with this
				// activity's title, instead of sending straight to a default app.
				startActivity(Intent.createChooser(intent, getTitle()));
			}
		});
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

	/**
	 * Asks the package manager for this app's own package info with no extra flags. On
	 * NameNotFoundException the empty default is returned.
	 */
	private String getVersionName() {
		PackageInfo packageInfo;
		String version = "";
		try {
			packageInfo = getApplication().getPackageManager()
					.getPackageInfo(getApplication().getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

}
