/*
 * Lists stations as an expandable list, with each station as a group and each line name as a
 * child, and turns a tapped line into route details. A tap runs two chained searches. A POI search
 * for the line name keeps results of ePoiType 2 or 4. Then busLineSearch is issued for each kept
 * uid one at a time, each from the previous callback, using mIndex as the shared cursor, and stop
 * names and coordinates are collected. When the chain ends it starts TrouteResultActivity. Back
 * handling depends on the static isBackToHome flag.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.cmcc.wificity.WicityApplication;
import com.cmcc.wificity.smartbus.R;
import com.obvalin.wifitraffic.transfer.common.AppConstants;
import com.obvalin.wifitraffic.transfer.common.CallBackListener;
import com.obvalin.wifitraffic.transfer.common.TISearchListener;
import com.obvalin.wifitraffic.transfer.log.MyLog;
import com.obvalin.wifitraffic.transfer.model.StationInfo;
import com.obvalin.wifitraffic.transfer.model.TrafficLineInfo;
import com.obvalin.wifitraffic.transfer.util.NetworkDisabledDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点搜索结果的界面（公交站和地铁站）
 *
 */
public class StationResultActivity extends Activity implements View.OnClickListener, ExpandableListView.OnChildClickListener {
	private static final String TAG = "StationResultActivity";
	/**
	 * This static flag is set by StationFragment before launch, cleared by LineDetailActivity before
	 * it opens this screen, and reset on the first back action, so later backs just finish the screen.
	 */
	public static boolean isBackToHome = false;//是否回到首页
	//界面控件
	private ExpandableListView mExpandLv;
	//公用变量
	private ArrayList<StationInfo> mListData;
	//百度地图查询计数
	private int mIndex = 0;
	/**
	 * Set only by the show-message branch of myHandler; the other branches check for null before
	 * dismissing it.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * Handles the same message codes as StationFragment: sHANDLER_WHAT_0 shows the dialog,
	 * sHANDLER_WHAT_1 dismisses it, and sHANDLER_WHAT_2 dismisses it and reports the error code in
	 * arg1.
	 */
	private Handler myHandler = new Handler() {
		// Unlike the fragment's handler, it uses this activity as the context for dialogs and
		// toasts.
		public void handleMessage(Message msg) {
			if(msg.what==AppConstants.sHANDLER_WHAT_0) {//执行查找
				mProgressDialog = ProgressDialog.show(StationResultActivity.this, "", getString(R.string.traffictransfer_searching));
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Clears whichever callback is registered when the dialog is cancelled,
						// which may be the GetPoi or the GetBusDetail one.
						WicityApplication.getInstance().setCallBackListener(null, null, null);
					}
				});
				mProgressDialog.show();
			}else if(msg.what==AppConstants.sHANDLER_WHAT_1) {//查找成功
				if(mProgressDialog!=null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}else if (msg.what==AppConstants.sHANDLER_WHAT_2) {//查找失败
				if(mProgressDialog!=null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				int errorMsgResId = R.string.traffictransfer_search_error;
				if(msg.arg1==2) {
					NetworkDisabledDialog.show(StationResultActivity.this);
				}else {
					if(msg.arg1==3) {
						errorMsgResId =  R.string.traffictransfer_bmap_back_error_3;
					}else if(msg.arg1==4) {
						errorMsgResId =  R.string.traffictransfer_bmap_back_error_4;
					}else if(msg.arg1==100) {
						errorMsgResId =  R.string.traffictransfer_bmap_back_error_100;
					}else if(msg.arg1==200) {
						errorMsgResId =  R.string.traffictransfer_bmap_back_error_200;
					}else if(msg.arg1==300) {
						errorMsgResId =  R.string.traffictransfer_bmap_back_error_300;
					}else if(msg.arg1==310) {
						errorMsgResId =  R.string.traffictransfer_bmap_back_error_310;
					}
					Toast.makeText(StationResultActivity.this, errorMsgResId, Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffictransfer_station_result);
		//获取上一个界面传递过来的查询结果集
		mListData = (ArrayList<StationInfo>) getIntent().getSerializableExtra("data");
		//初始化界面
		findViewById(R.id.btnLeft_common_top).setOnClickListener(this);
		mExpandLv = (ExpandableListView) findViewById(R.id.elistView_station_detail);
		mExpandLv.setAdapter(new StationResultAdapter(this, mListData));
		mExpandLv.setOnChildClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btnLeft_common_top) {//返回按钮
			back();
		}
	}
	/**
	 * 返回
	 */
	private void back() {
		// When the flag is set, it is cleared and MainActivity is started without finishing this
		// screen; otherwise the screen just finishes.
		if(isBackToHome) {//回到首页
			isBackToHome = false;
			startActivity(new Intent(StationResultActivity.this, MainActivity.class));
		}else {//退出当前界面
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the back key consumes it, so only back() decides what happens.
		boolean result = true;
		if(keyCode==KeyEvent.KEYCODE_BACK) {//物理返回键
			back();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		//-----------------//获取线路详细信息
		final String txtLineName = mListData.get(groupPosition).lines.get(childPosition).name;
		
		// This null is passed as the third argument when registering the GetPoi callback.
		String uid = null;
			// If the application instance is missing or the key check fails, a generic error is
			// shown and no search runs.
			if(WicityApplication.getInstance()!=null && WicityApplication.getInstance().isKeyRight()) {//判断地图Key是否有效
				try {
					final String city = WicityApplication.getInstance().getLocalCity();
					final MKSearch mkSearch = WicityApplication.getInstance().getMKSearch();
					//设置回调函数
					WicityApplication.getInstance().setCallBackListener(TISearchListener.CallBackMehod.GetPoi, new CallBackListener() {
						@Override
						public void callBack(int iError, TISearchListener.CallBackMehod method, Object... args) {
							try {
								if(iError==0) {//返回成功
									MKPoiResult result = (MKPoiResult)args[0];
									int type = Integer.parseInt(args[1].toString());
									if( 11 == type) {//行政区域内检索
										//封装获取到的数据
										List<MKPoiInfo> poiInfos = new ArrayList<MKPoiInfo>();
										for(int i=0;i<result.getCurrentNumPois();i++ ) {
											MKPoiInfo tempPoiInfo = result.getPoi(i);
											// Only types 2 and 4 are kept; their uids drive the
											// bus-line searches below.
											if(tempPoiInfo.ePoiType==2 || tempPoiInfo.ePoiType==4) {
												poiInfos.add(tempPoiInfo);
											}
										}
										if(!poiInfos.isEmpty()) {
											MyLog.i(TAG, "获取到"+poiInfos.size()+"条公交线路");
											//遍历数据
											mIndex = 0;//计数清零
											final ArrayList<TrafficLineInfo> trouteResultList = new ArrayList<TrafficLineInfo>();
											//------------------设置回调函数-------------//
											WicityApplication.getInstance().setCallBackListener(TISearchListener.CallBackMehod.GetBusDetail, new CallBackListener() {
												@Override
												public void callBack(int iError, TISearchListener.CallBackMehod method, Object... args) {
													try {
														// The log index is 1-based, so the first line logs
														// as 1.
														MyLog.i(TAG, "第"+(mIndex+1)+"条公交线:");
														if(iError==0) {//返回成功
															MKBusLineResult result = (MKBusLineResult) args[0];
															TrafficLineInfo info = new TrafficLineInfo();
															// The uid is paired by mIndex, which works because
															// only one busLineSearch is pending at a time.
															info.uid = poiInfos.get(mIndex).uid;//线路UID
															info.name = result.getBusName();
															info.startTime = result.getStartTime();
															info.endTime = result.getEndTime();
															//站点列表
															for(int j=0;j<result.getBusRoute().getNumSteps();j++) {
																StationInfo stationInfo = new StationInfo();
																stationInfo.name = result.getStation(j).getContent();
																stationInfo.latitudeE6 = result.getStation(j).getPoint().getLatitudeE6();
																stationInfo.longitudeE6 = result.getStation(j).getPoint().getLongitudeE6();
																info.stationInfos.add(stationInfo);
															}
															trouteResultList.add(info);
															MyLog.i(TAG, info.name);
														}
														
														// The cursor moves on even after an error, so a
														// failed line is left out. With three uids and the
														// second failing, two entries are passed on.
														mIndex++;
														if(mIndex<poiInfos.size()) {//还有公交线路要查询
															// Each next search is issued only from this
															// callback, which keeps the searches in sequence.
															mkSearch.busLineSearch(city, poiInfos.get(mIndex).uid);
														}else {//没有公交线路了，跳转到路线列表界面
															// This branch runs even if every lookup failed,
															// passing an empty list.
															myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_1);
															TrouteResultActivity.isBackToHome = false;//从结果页进入，返回时不回首页
															Intent intent = new Intent(StationResultActivity.this,TrouteResultActivity.class);
															intent.putExtra("data", trouteResultList);
															startActivity(intent);
														}
													} catch (Exception e) {
														e.printStackTrace();
														// An exception stops the chain, because no further
														// busLineSearch is issued.
														myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_2);
													}	
												}
											}, poiInfos.get(mIndex).uid);
											//查询第一个
											mkSearch.busLineSearch(city, poiInfos.get(mIndex).uid);
										}else {//没有查询到公交路线
											//发送错误代码
											myHandler.obtainMessage(AppConstants.sHANDLER_WHAT_2,100,0).sendToTarget();
											MyLog.i(TAG, "找不到相关信息");
										}
									}else {//查询类型错误
										//发送错误代码
										myHandler.obtainMessage(AppConstants.sHANDLER_WHAT_2,100,0).sendToTarget();
										MyLog.i(TAG, "查询返回没有匹配数据");
									}
								}else {//查询返回错误
									myHandler.obtainMessage(AppConstants.sHANDLER_WHAT_2,iError,0).sendToTarget();
									MyLog.i(TAG, "查询返回错误");
								}
							} catch (Exception e) {
								e.printStackTrace();
								myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_2);
							}
						}
					}, uid);
					
					// Only -1 counts as a failed submit here; any other value shows the waiting
					// dialog.
					int errCode = mkSearch.poiSearchInCity(city, txtLineName);
					//-------发送等待对话框-------------//
					if(errCode==-1) {
						myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_2);
						MyLog.i(TAG, "未进行查询");
					}else{
						myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_0);
						MyLog.i(TAG, "提交查询成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_2);
				}
			}else{
				myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_2);
				MyLog.i(TAG, "查询失败");
			}
		// Returns true to mark the child click as handled.
		return true;
	}
	
	/********************************************************************
	 *** 内部类
	 ********************************************************************/
	private static final class StationResultAdapter extends BaseExpandableListAdapter {
		//公用变量
		private Context mContext;
		private ArrayList<StationInfo> mListData;
		
		/**
		 * 传递初始化数据
		 * @param context
		 * @param listData
		 */
		public StationResultAdapter(Context context,ArrayList<StationInfo> listData) {
			mContext = context;
			mListData = listData;
		}
		
		@Override
		public int getGroupCount() {
			// Null-safe, so a missing extra shows an empty list instead of failing.
			return mListData==null?0:mListData.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Not null-checked; the list only calls it for positions below getGroupCount().
			return mListData.get(groupPosition).lines.size();
		}

		@Override
		public StationInfo getGroup(int groupPosition) {
			return mListData.get(groupPosition);
		}

		@Override
		public TrafficLineInfo getChild(int groupPosition, int childPosition) {
			return mListData.get(groupPosition).lines.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Positions are used as ids, which matches hasStableIds() returning false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A recycled view is reused, and every field below is set again so no stale values
			// remain.
			if(convertView==null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.traffictransfer_station_result_group_item, null);
			}
			ImageView imgExp = (ImageView) convertView.findViewById(R.id.ivExp_station_result_group_item);
			if(isExpanded) {
				imgExp.setImageResource(R.drawable.traffictransfer_list_down);
			}else{
				imgExp.setImageResource(R.drawable.traffictransfer_list_up);
			}
			//站点名称
			TextView tvStationName = (TextView) convertView.findViewById(R.id.tvStationName_station_result_group_item);
			tvStationName.setText(getGroup(groupPosition).name);
			// Only ePoiType 3 gets the suffix string added to the name.
			if(getGroup(groupPosition).ePoiType==3) {//地铁
				tvStationName.append(mContext.getString(R.string.traffictransfer_suffix_track_station_name));
			}
			//经过该站的线路条数
			TextView tvLineCount = (TextView) convertView.findViewById(R.id.tvLineCount_station_result_group_item);
			String txtLineCount = mContext.getString(R.string.traffictransfer_lines_count);
			// Fills the resource's format string with the number of lines for this station.
			txtLineCount = String.format(txtLineCount, getGroup(groupPosition).lines.size());
			tvLineCount.setText(txtLineCount);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if(convertView==null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.traffictransfer_station_result_child_item, null);
			}
			//线路名字  
			TextView tvLineName = (TextView) convertView.findViewById(R.id.tvLineName_station_result_child_item);
			tvLineName.setText(getChild(groupPosition, childPosition).name);
			//运营时间    
			TextView tvLineTime = (TextView) convertView.findViewById(R.id.tvLineTime_station_result_child_item);
			// The time view is hidden for every child, since these entries hold only a name.
			tvLineTime.setVisibility(View.GONE);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
}
