/*
 * Lets the user switch the "isauto" preference that SmartBusLineTimeActivity reads in onResume to
 * start timed refreshes. Tapping the switch layout flips the stored value, and initSetting
 * repaints the switch from storage, so the screen always shows what was saved.
 */
package com.cmcc.wificity.smartbus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.wificity.smartbus.utils.PreferenceUtils;

/**
 * 更多>>设置
 */
public class SmartBusMoreSettingActivity extends Activity {

	private ImageButton btn_back, btn_home;
	private LinearLayout smart_bus_more_setting_ll;
	private TextView smart_bus_more_setting_tv_hand, smart_bus_more_setting_tv_auto;
	private boolean isAuto = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bus_more_setting);
		// Registered so SmartBusMainActivity.backMain can reach this screen. finish and onDestroy
		// remove it again.
		SmartBusMainActivity.activityList.add(this);
		
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		smart_bus_more_setting_ll = (LinearLayout) findViewById(R.id.smart_bus_more_setting_ll);
		smart_bus_more_setting_tv_hand = (TextView) findViewById(R.id.smart_bus_more_setting_tv_hand);
		smart_bus_more_setting_tv_auto = (TextView) findViewById(R.id.smart_bus_more_setting_tv_auto);
		
		initSetting();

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

		// 开关
		smart_bus_more_setting_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the stored value rather than the field, so the flip is always based on
				// what is saved.
				isAuto = PreferenceUtils.getInstance().getSettingBool("isauto", false);
				PreferenceUtils.getInstance().SetSettingBoolean("isauto", !isAuto);
				initSetting();
				
			}
		});

	
	
	}

	/**
	 * Auto mode uses bg2 with the auto label white; manual uses bg1 with the hand label white. The
	 * white label marks the active mode.
	 */
	private void initSetting() {

		isAuto = PreferenceUtils.getInstance().getSettingBool("isauto", false);
		if (isAuto) {
			smart_bus_more_setting_ll.setBackgroundResource(R.drawable.smart_bus_more_setting_bg2);
			smart_bus_more_setting_tv_hand.setTextColor(getResources().getColor(R.color.bus_black));
			smart_bus_more_setting_tv_auto.setTextColor(getResources().getColor(R.color.bus_white));
		} else {
			smart_bus_more_setting_ll.setBackgroundResource(R.drawable.smart_bus_more_setting_bg1);
			smart_bus_more_setting_tv_hand.setTextColor(getResources().getColor(R.color.bus_white));
			smart_bus_more_setting_tv_auto.setTextColor(getResources().getColor(R.color.bus_black));
		}
	}

	
	@Override
	public void finish() {
		super.finish();
		SmartBusMainActivity.activityList.remove(this);
	}

	/**
	 * Removal happens here too, covering screens destroyed without finish being called.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SmartBusMainActivity.activityList.remove(this);
	}

}
