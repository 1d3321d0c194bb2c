/*
 * Runs a station search and hands the matches to the result screen. search() reads the name and
 * rejects all-digit input. It saves the name to history and registers a GetPoi callback with the
 * application before submitting a city POI search. The callback keeps stations of ePoiType 1 or 3
 * that have a non-blank address, splits each address on ";" into line entries, and starts
 * StationResultActivity with the list. Views are touched only through myHandler messages, which
 * show, dismiss or report errors, so the callback never works on the dialog directly.
 */
package com.obvalin.wifitraffic.transfer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 站点（公交站、地铁站）搜索Fragment
 *
 */
public class StationFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "StationFragment";
	private EditText mEtStationName;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Handles message codes sHANDLER_WHAT_0 (show the waiting dialog), sHANDLER_WHAT_1 (dismiss it)
	 * and sHANDLER_WHAT_2 (dismiss it and report failure, with the error code in arg1). The search callback posts these codes
	 * rather than touching views itself.
	 */
	private Handler myHandler = new Handler() {
		// arg1 is 0 for every sendEmptyMessage call, so those failures fall through to the generic
		// error text.
		public void handleMessage(Message msg) {
			if(msg.what==AppConstants.sHANDLER_WHAT_0) {//执行查找
				mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.traffictransfer_searching));
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Passing nulls replaces the callback registered in search(), so a later
						// GetPoi result no longer reaches it.
						WicityApplication.getInstance().setCallBackListener(null, null, null);
					}
				});
				mProgressDialog.show();
			}else if(msg.what==AppConstants.sHANDLER_WHAT_1) {//关闭等待对话框
				if(mProgressDialog!=null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}else if (msg.what==AppConstants.sHANDLER_WHAT_2) {//查找失败
				if(mProgressDialog!=null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// This default stays for any arg1 not listed below, for example 0 from an empty
				// message.
				int errorMsgResId = R.string.traffictransfer_search_error;
				// Code 2 opens the network dialog instead of a toast, so errorMsgResId goes unused
				// on that path.
				if(msg.arg1==2) {
					NetworkDisabledDialog.show(getActivity());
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
					Toast.makeText(getActivity(), errorMsgResId, Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化界面
		View v = inflater.inflate(R.layout.traffictransfer_station, null);
		v.findViewById(R.id.btnSearch_station).setOnClickListener(this);
		// search() reads this field, so it relies on onCreateView having run before any click.
		mEtStationName = (EditText) v.findViewById(R.id.etStart_station);
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSearch_station) {
			search();
		}
	}

	private void search() {
		// Trimming turns input made only of spaces into "", which then takes the empty-input
		// branch.
		String txtStationName = mEtStationName.getText().toString().trim();
		// The anchored pattern matches only all-digit text: "123" is refused, "12路" goes on, and
		// "" fails \d+ and is handled below.
		if(regExpVerify(txtStationName, "^\\d+$")) {//检索词全为数字
			Toast.makeText(getActivity(), R.string.traffictransfer_input_chinese_to_search, Toast.LENGTH_SHORT).show();
		}else {
			//保存输入值
			if(WicityApplication.getInstance()!=null) {
				// The trimmed text is saved before the empty check, so an empty entry is stored
				// too.
				WicityApplication.getInstance().saveValue(
						AppConstants.sHISTORY_INPUT_STATION, 
						txtStationName);
			}
			if("".equals(txtStationName)) {//没有输入值
				mEtStationName.requestFocus();///获取焦点
				Toast.makeText(getActivity(), R.string.traffictransfer_input_station_name_please, Toast.LENGTH_SHORT).show();
			}else{
				//按关键字搜索
				try {
					// The listener is registered before poiSearchInCity is called below.
					WicityApplication.getInstance().setCallBackListener(TISearchListener.CallBackMehod.GetPoi, new CallBackListener() {
						@Override
						public void callBack(int iError, TISearchListener.CallBackMehod method, Object... args) {
							try {
								//-------取消等待对话框--------//
								myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_1);
								if(iError==0) {//返回成功
									MKPoiResult result = (MKPoiResult)args[0];
									// A non-numeric args[1] throws here and is caught below as a
									// generic failure.
									int type = Integer.parseInt(args[1].toString());
									if( 11 == type) {//行政区域内检索
										//封装获取到的数据
										List<MKPoiInfo> poiInfos = new ArrayList<MKPoiInfo>();
										for(int i=0;i<result.getCurrentNumPois();i++) {
											MKPoiInfo temp = result.getPoi(i);
											// Other POI types are dropped, so a result holding
											// only those ends in error code 100.
											if((temp.ePoiType==1 || temp.ePoiType==3)) {//只取公交站和地铁站
												poiInfos.add(temp);
											}
										}
										if(poiInfos.size()>0) {//有公交站点或者地铁站点
											ArrayList<StationInfo> data = new ArrayList<StationInfo>();
											for(int i=0;i<poiInfos.size();i++) {
												StationInfo info = new StationInfo();
												info.name = poiInfos.get(i).name;
												info.ePoiType = poiInfos.get(i).ePoiType;
												//添加线路，将线路名字保存到TrafficLineInfo的name中
												if(poiInfos.get(i).address!=null && !"".equals(poiInfos.get(i).address.trim())) {//有路线
													// For example, "1路;2路" yields two TrafficLineInfo
													// children, named "1路" and "2路".
													String[] tempLines = poiInfos.get(i).address.split(";");
													for(String lineName : tempLines) {
														TrafficLineInfo lineInfo = new TrafficLineInfo();
														lineInfo.name = lineName;
														info.lines.add(lineInfo);
													}
													data.add(info);
												}
											}
											if(data.size()>0) {
												//跳转到查询结果界面
												StationResultActivity.isBackToHome = true;//是否回到首页
												Intent intent = new Intent(getActivity(),StationResultActivity.class);
												// The extra holds the trimmed input without the "站"
												// suffix that is added for the search.
												intent.putExtra("txtStationName", txtStationName);
												intent.putExtra("data", data);
												startActivity(intent);
											}else {//所有的站点都没有路线
												//发送错误代码
												myHandler.obtainMessage(AppConstants.sHANDLER_WHAT_2,100,0).sendToTarget();
												MyLog.i(TAG, "查询返回无匹配数据");
											}
										}else {//无相关数据
											//发送错误代码
											myHandler.obtainMessage(AppConstants.sHANDLER_WHAT_2,100,0).sendToTarget();
											MyLog.i(TAG, "查询返回无匹配数据");
										}
									}else {//无相关数据
										//发送错误代码
										myHandler.obtainMessage(AppConstants.sHANDLER_WHAT_2,100,0).sendToTarget();
										MyLog.i(TAG, "查询返回无匹配数据");
									}
								}else {//返回失败 
									//发送错误代码
									myHandler.obtainMessage(AppConstants.sHANDLER_WHAT_2,iError,0).sendToTarget();
									MyLog.i(TAG, "查询返回失败");
								}
							} catch (Exception e) {
								// Any exception while unpacking results, such as a bad cast or a
								// missing arg, shows the generic error.
								myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_2);
							}
						}
					}, null);
					String city = WicityApplication.getInstance().getLocalCity();
					String tempTxt = txtStationName;
					// "解放碑" is searched as "解放碑站", while "解放碑站" is left unchanged.
					if(!tempTxt.endsWith("站")) {//没有以“站”结尾
						tempTxt+="站";
					}
					// Only a return of 0 counts as submitted; any other value posts a failure
					// whose arg1 is 0.
					int result = WicityApplication.getInstance().getMKSearch().poiSearchInCity(city, tempTxt);
					//-------发送等待对话框-------------//
					if(result==0) {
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
		}
	}

	/**
	 * 正则表达式验证
	 * @param context
	 * @param regExp
	 * @return
	 */
	private static boolean regExpVerify(String context,String regExp) {
		// The pattern is compiled on every call; with ^ and $ anchors, find() has to match the
		// whole string.
		Pattern p = Pattern.compile(regExp);
		Matcher matcher = p.matcher(context);
		return matcher.find();
	}
}
