/*
 * Shows the bus lines that match a keyword passed in the launching intent's "line" extra. onCreate
 * adds the activity to SmartBusMainActivity.activityList, wires the back and home buttons, then
 * calls loadData. loadData starts a SmartBusLineSearchNewManager whose listener, mListener, shows
 * a progress dialog on start and dismisses it on error or on the parsed result. A non-empty result
 * is shown in the list through LineSearchAdapter; anything else produces a toast. finish and
 * onDestroy both take the activity back out of the shared list.
 */
package com.cmcc.wificity.smartbus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cmcc.wificity.manager.AbstractWebLoadManager;
import com.cmcc.wificity.manager.SmartBusLineSearchNewManager;
import com.cmcc.wificity.smartbus.adapter.LineSearchAdapter;
import com.cmcc.wificity.smartbus.bean.SmartBusBean;
import com.cmcc.wificity.smartbus.utils.Tools;
import com.cmcc.wificity.views.NewToast;

import java.util.List;

public class SmartBusLineSearchNewActivity extends Activity {

	
	/**
	 * The keyword is appended after "keywords=", so this must end with that parameter; loadData
	 * URL-encodes the keyword.
	 */
	public String urls = Tools.SMART_BUS_URL + "m=search&keywords=";
	
    private ImageButton btn_back,btn_home;
    
    private ListView lv_lines;
    
    private ProgressDialog mProgressDialog;
    
    private String line;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bus_line_search_new_main);
		SmartBusMainActivity.activityList.add(this);
		line = getIntent().getStringExtra("line");
		
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SmartBusMainActivity.backMain();
			}
		});
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		lv_lines = (ListView) findViewById(R.id.lv_line_search);
		loadData();
	}
	
	private void loadData(){
		// Uri.encode percent-escapes the keyword so spaces or non-ASCII text survive in the query,
		// e.g. "a b" becomes "a%20b"; the key parameter is then appended after it.
		SmartBusLineSearchNewManager manager = new SmartBusLineSearchNewManager(this, urls+Uri.encode(line)+"&key="+Tools.getEcryptKey());
		manager.setManagerListener(mListener);
		manager.startManager();
	}
	
	private AbstractWebLoadManager.OnWebLoadListener<List<SmartBusBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<SmartBusBean>>(){

		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			showToast(error);

		}

		@Override
		public void OnPaserComplete(List<SmartBusBean> t) {
			dismissDialog();
			// A null list and an empty list are treated alike: the toast appears and the list
			// keeps whatever adapter it had, which on the first load is none.
			if(null != t && t.size()>0){
				stepView(t);
				}else{
					showToast("暂无数据！");
				}
		}

		@Override
		public void OnCancel() {
			
		}
		
	};
	
	private void stepView(List<SmartBusBean> l){
		LineSearchAdapter adapter = new LineSearchAdapter(this, l);
		lv_lines.setAdapter(adapter);
	}
	
	/***
	 * 彈出等待框
	 */
	private void showDialog(){
		// Closing any dialog still showing first keeps repeated OnStart calls from leaving earlier
		// dialogs open behind the new one.
		dismissDialog();
		mProgressDialog = ProgressDialog.show(this, null, "正在请求...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	/***
	 * 關閉等待框
	 */
	private void dismissDialog(){
		if(null != mProgressDialog && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	private void showToast(String messager){
		NewToast.makeToast(this.getApplicationContext(), messager, NewToast.SHOWTIME).show();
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
