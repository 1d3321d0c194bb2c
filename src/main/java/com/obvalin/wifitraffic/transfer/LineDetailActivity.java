/*
 * Shows one transit line's details and lets the user look up a tapped station. onCreate reads the
 * TrafficLineInfo from the "data" extra, lists its stations, and builds a "first—last(start--end)"
 * header. A tapped station's name is normalised, a one-off callback is registered with
 * WicityApplication, and a POI search runs in the local city. The callback filters the results
 * into bus or subway stations with their line names and opens StationResultActivity. All progress
 * and error UI goes through myHandler messages 0 (show dialog), 1 (dismiss) and 2 (error, with
 * arg1 as the code).
 */
package com.obvalin.wifitraffic.transfer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.cmcc.wificity.WicityApplication;
import com.cmcc.wificity.smartbus.R;
import com.obvalin.wifitraffic.transfer.common.AppConstants;
import com.obvalin.wifitraffic.transfer.common.CallBackListener;
import com.obvalin.wifitraffic.transfer.common.TISearchListener;
import com.obvalin.wifitraffic.transfer.log.MyLog;
import com.obvalin.wifitraffic.transfer.model.StationInfo;
import com.obvalin.wifitraffic.transfer.model.TrafficLineInfo;
import com.obvalin.wifitraffic.transfer.util.NetworkDisabledDialog;
import com.obvalin.wifitraffic.transfer.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路详情界面
 */
public class LineDetailActivity extends Activity implements View.OnClickListener,
	AdapterView.OnItemClickListener {
	
	private static final String TAG = "LineDetailActivity";
		
	/**
	 * Line received in the "data" extra; its stationInfos fill the list and give the first and
	 * last stations for the header.
	 */
	private TrafficLineInfo mLineInfo;
	
	private TextView mTvLineName;
	private TextView mTvLineInfo;
	private TextView mTvTicketPrice;
	private ListView mLvLineState;	
	private ProgressDialog mProgressDialog;	
	/**
	 * Built during construction, so handleMessage runs on the main thread; the search callback
	 * only posts what codes here instead of touching views itself.
	 */
	private Handler myHandler = new Handler(){
		 public void handleMessage(Message msg) {   
          if(msg.what == AppConstants.sHANDLER_WHAT_0){ // 显示进度框
        	  mProgressDialog = ProgressDialog.show(LineDetailActivity.this, "",
                      getString(R.string.traffictransfer_searching));
        	  mProgressDialog.setCanceledOnTouchOutside(false);
        	  // Back can cancel the dialog, but touching outside it cannot.
        	  mProgressDialog.setCancelable(true);
        	  mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {					
					@Override
					public void onCancel(DialogInterface dialog) {
						 // Passes nulls to setCallBackListener in place of the pending GetPoi
						 // listener once the user cancels the wait.
						 WicityApplication.getInstance().setCallBackListener(null, null, null);						
					}
				});
        	  mProgressDialog.show();
          }else if(msg.what == AppConstants.sHANDLER_WHAT_1){ // 关闭进度框
        	  if(mProgressDialog != null && mProgressDialog.isShowing()){
        		  mProgressDialog.dismiss();
        	  }
          }else if(msg.what == AppConstants.sHANDLER_WHAT_2){ // 显示错误信息
        	  if(mProgressDialog != null && mProgressDialog.isShowing()){
        		  mProgressDialog.dismiss();
        	  }
        	  // Default text, used for any arg1 not listed below, including the 0 that
        	  // sendEmptyMessage leaves in arg1.
        	  int errorMsgResId=R.string.traffictransfer_search_error;
        	  // Code 2 opens the network dialog instead of showing a toast.
        	  if(msg.arg1==2){
        		  NetworkDisabledDialog.show(LineDetailActivity.this);
        	  }else{
        		  if(msg.arg1 == 3){
            		  errorMsgResId=R.string.traffictransfer_bmap_back_error_3;
            	  }else if(msg.arg1 == 4){
            		  errorMsgResId=R.string.traffictransfer_bmap_back_error_4;
            	  }else if(msg.arg1 == 100){
            		  errorMsgResId=R.string.traffictransfer_bmap_back_error_100;
            	  }else if(msg.arg1 == 200){
            		  errorMsgResId=R.string.traffictransfer_bmap_back_error_200;
            	  }else if(msg.arg1 == 300){
            		  errorMsgResId=R.string.traffictransfer_bmap_back_error_300;
            	  }else if(msg.arg1 == 310){
            		  errorMsgResId=R.string.traffictransfer_bmap_back_error_310;
            	  }
        		  Toast.makeText(LineDetailActivity.this, errorMsgResId, Toast.LENGTH_SHORT).show();
        	  }
          }

		 }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffictransfer_line_detail);
		// A missing extra leaves this null, and the setAdapter call below then throws.
		mLineInfo = (TrafficLineInfo) getIntent().getSerializableExtra("data");
		
		findViewById(R.id.btnLeft_common_top).setOnClickListener(this);		
		mTvLineName = (TextView) findViewById(R.id.tvLineName_line_detail);
		mTvLineInfo = (TextView) findViewById(R.id.tvLineInfo_line_detail);
		mTvTicketPrice = (TextView) findViewById(R.id.tvTicketPrice_line_detail);
		mLvLineState = (ListView) findViewById(R.id.lvLineStation_line_detail);
		mLvLineState.setOnItemClickListener(this);
		mLvLineState.setAdapter(new StationResultAdapter(this, mLineInfo.stationInfos));
		
		mTvLineName.setText(StringUtil.wipeStartEndStation(mLineInfo.name));
		// Header is "first—last"; it needs at least one station, and a single station gives "A—A".
		String txtLineInfo = mLineInfo.stationInfos.get(0).name + "—";
		txtLineInfo += mLineInfo.stationInfos.get(mLineInfo.stationInfos.size() - 1).name;
		// The time range is appended only when both ends are set, e.g. "A—B(06:00--22:00)".
		if(mLineInfo.startTime!=null&&mLineInfo.endTime!=null){
			txtLineInfo += "(" + mLineInfo.startTime + "--" + mLineInfo.endTime + ")";
		}
		mTvLineInfo.setText(txtLineInfo);		
		mTvTicketPrice.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnLeft_common_top) {
			back();
		}
	}
	
	private void back() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Brackets are stripped and "站" is appended when missing, e.g. "人民广场" becomes "人民广场站",
        // which is the exact text searched and passed on.
        String tempTxt = StringUtil.removeBracket(((StationInfo) parent.getItemAtPosition(position)).name);
        if(!tempTxt.endsWith("站")){
        	tempTxt += "站";
        }
        final String txtStationName = tempTxt;
        try {
        	// The listener is registered before poiSearchInCity is called, so it is in place when
        	// the result arrives.
        	WicityApplication.getInstance().setCallBackListener(TISearchListener.CallBackMehod.GetPoi, new CallBackListener() {					

        		@Override
        		public void callBack(int iError, TISearchListener.CallBackMehod method, Object... args) {              	
        			try {
        				// Dismissing first means every outcome below, including an exception,
        				// closes the progress dialog.
        				myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_1);
        				if(iError == 0){
        	            	MKPoiResult result = (MKPoiResult)args[0];
        	            	// Only result type 11 is processed; any other type is reported as "no
        	            	// match" with code 100.
        	            	int type = Integer.parseInt(args[1].toString());
        	            	if(type == 11){
        	            		List<MKPoiInfo> poiInfos = new ArrayList<MKPoiInfo>();
        	            		for (int i=0; i < result.getCurrentNumPois(); i++) {        		
        	            			MKPoiInfo temp = result.getPoi(i);
        	            			// 只保留公交站和地铁站
        	            			if (temp.ePoiType == 1 || temp.ePoiType == 3) {        				
        	            				poiInfos.add(temp);						
        	            			}
        	            		}
        	            		if(poiInfos.size()>0){
        	            			ArrayList<StationInfo> data = new ArrayList<StationInfo>();
        	            			for (int i=0; i < poiInfos.size(); i++) {    
        	            				StationInfo info = new StationInfo();
        	            				info.name = poiInfos.get(i).name;
        	            				info.ePoiType = poiInfos.get(i).ePoiType;
        	            				// Stations with a blank address are dropped; if every
        	            				// station is dropped, data stays empty and the no-match
        	            				// branch runs.
        	            				if(poiInfos.get(i).address==null||"".equals(poiInfos.get(i).address.trim())){
        	            					continue;//无所属线路信息的站点不显示
        	            				}
        	            				// The address holds line names separated by semicolons,
        	            				// e.g. "1路;2路" gives two TrafficLineInfo entries holding
        	            				// only a name.
        	            				String[] lineNames = poiInfos.get(i).address.split(";");
        	            				for(String s : lineNames){
        	            					TrafficLineInfo lineInfo = new TrafficLineInfo();
            	            				lineInfo.name = s;
            	            				info.lines.add(lineInfo);
        	            				}    	        	            			
        	            				data.add(info);
        	            			}  
        	            			if(data.size()>0){
        	            				// Static flag, set before the launch so
        	            				// StationResultActivity can read it.
        	            				StationResultActivity.isBackToHome = false;//从线路详情进入，返回时不回首页
        	            				Intent intent = new Intent(LineDetailActivity.this, StationResultActivity.class);
        	            				intent.putExtra("txtStationName", txtStationName);
        	            				intent.putExtra("data", data);
        	            				startActivity(intent);    
        	            			}else{
        		            			//查询无匹配结果
        		            			myHandler.obtainMessage(AppConstants.sHANDLER_WHAT_2, 100, 0).sendToTarget();	
        		            			MyLog.i(TAG, "查询返回无匹配数据");
        		            		}
        	            		}else{
        	            			//查询无匹配结果
        	            			myHandler.obtainMessage(AppConstants.sHANDLER_WHAT_2, 100, 0).sendToTarget();	
        	            			MyLog.i(TAG, "查询返回无匹配数据");
        	            		}       		
        	            	}else{
        	            		//查询无匹配结果
        	        			myHandler.obtainMessage(AppConstants.sHANDLER_WHAT_2, 100, 0).sendToTarget();	
        	        			MyLog.i(TAG, "查询返回无匹配数据");
        	            	}
        	            }else{        	
        	            	// The search error code becomes arg1, so 2 opens the network dialog
        	            	// and 3, 4, 100, 200, 300 and 310 pick their own messages.
        	            	myHandler.obtainMessage(AppConstants.sHANDLER_WHAT_2, iError, 0).sendToTarget();	
        	            	MyLog.i(TAG, "查询返回失败");
        	            }
        			} catch(Exception e) {
        				e.printStackTrace();
        				// Any parse or cast failure shows the generic search error.
        				myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_2);	
        			}	
				}
        	}, null);    
        	
			String city = WicityApplication.getInstance().getLocalCity();
			// A return of 0 means the search was submitted, and only then is the progress dialog
			// shown; any other value shows the generic error.
			int result = WicityApplication.getInstance().getMKSearch().poiSearchInCity(city, txtStationName);	
			if(result == 0){
				myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_0);
			}else{
				myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_2);	
				MyLog.i(TAG, "提交查询失败");
			}
        } catch (Exception e) {
        	e.printStackTrace();
        	myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_2);	
        }
        	
	}
	
	/**
	 * Shows only each station's name, in the order of the list it is given.
	 */
	private final static class StationResultAdapter extends BaseAdapter {
		
		private Context mContext;
		private List<StationInfo> mListData;
		
		public StationResultAdapter(Context context, List<StationInfo> listData) {
			mContext = context;
			mListData = listData;
		}
		
		@Override
		public int getCount() {
			// A null list gives zero rows, which keeps getItem from being called.
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public StationInfo getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and inflated with no parent only when none is supplied.
			if(convertView == null) {
				 convertView = LayoutInflater.from(mContext).inflate(
						 R.layout.traffictransfer_line_detail_list_item, null);
			}
			
			TextView tvStationName = (TextView) convertView.findViewById(R.id.tvStationName_line_detail_list_item);			
			tvStationName.setText(getItem(position).name);
			
			return convertView;
		}
		
	}

}
