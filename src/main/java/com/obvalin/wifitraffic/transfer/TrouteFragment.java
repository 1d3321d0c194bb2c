/*
 * A fragment that searches for bus or light-rail lines by name in the local city and opens the
 * result list. Switching between its two radio tabs slides an indicator image and reloads the text
 * last saved for that tab. A search saves the input, registers a GetPoi callback on the
 * application and starts a city POI search. The callback keeps only POIs of the tab's type, then
 * fetches line details one POI at a time through a GetBusDetail callback, with mIndex tracking the
 * position. When the chain ends, the collected TrafficLineInfo list goes to TrouteResultActivity,
 * while myHandler shows or closes the progress dialog and shows errors.
 */
package com.obvalin.wifitraffic.transfer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
 * 公交搜索组件
 * 
 */
public class TrouteFragment extends Fragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "TrouteFragment";

	/**
	 * Each tab change moves mImgTabSign, and mTabSignOffset keeps the x position where the last
	 * move ended, so the next animation starts from there.
	 */
	private RadioGroup mRgTab;
	private ImageView mImgTabSign;
	private float mTabSignOffset = 0f;
	/** 屏幕宽度 */
	private int mScreenWidth;

	/** 公交线路名称输入框 */
	private EditText mEtLineName;
	/**
	 * myHandler creates this dialog on sHANDLER_WHAT_0 and dismisses it on sHANDLER_WHAT_1 or
	 * sHANDLER_WHAT_2.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootLayout = inflater
				.inflate(R.layout.traffictransfer_troute, null);
		rootLayout.findViewById(R.id.btnSearch_troute).setOnClickListener(this);
		mRgTab = (RadioGroup) rootLayout.findViewById(R.id.rgTab_troute);
		mRgTab.setOnCheckedChangeListener(this);
		mImgTabSign = (ImageView) rootLayout
				.findViewById(R.id.imgTabSign_troute);
		// The width is read here because setTagSignWidth and setTabSignTo both depend on it; the
		// tab count is getChildCount() / 2 + 1, so a group with 3 children counts as 2 tabs and
		// the indicator gets half the screen width.
		mScreenWidth = getScreenWidgh();
		// 设置标签标记宽度为一个标签栏的宽度
		setTagSignWidth(mScreenWidth, mRgTab.getChildCount() / 2 + 1);
		// 公交线路名称编辑框
		mEtLineName = (EditText) rootLayout
				.findViewById(R.id.etLine_troute);
		return rootLayout;
	}

	/**
	 * 是否查询公交
	 */
	private boolean isSearchBus;

	/**
	 * Called only from onCheckedChanged: sets isSearchBus from the checked tab and restores the
	 * text last saved for that tab.
	 */
	private void initData() {
		if (mRgTab.getCheckedRadioButtonId() == R.id.rbTabBusSearch_troute) {
			isSearchBus = true;
		} else {
			isSearchBus = false;
		}
		// 设置缓存的输入框值
		if (WicityApplication.getInstance() != null) {
			if (isSearchBus) {
				mEtLineName.setText(WicityApplication.getInstance().getValue(
						AppConstants.sHISTORY_INPUT_TROUTE_BUS));
			} else {
				mEtLineName.setText(WicityApplication.getInstance().getValue(
						AppConstants.sHISTORY_INPUT_TROUTE_TRACK));
			}
			// Moves the cursor to the end of the restored text.
			mEtLineName.setSelection(mEtLineName.length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch_troute:
			// 查询
			search();
			break;
		default:
			break;
		}
	}

	/** 当前搜索的下标 */
	private int mIndex = 0;

	/**
	 * 查询路线
	 */
	private void search() {
		// Trimmed, so input made only of spaces is treated as empty below.
		final String txtLineName = mEtLineName.getText().toString().trim();
		// The mode is read again here from the checked tab, so the search always follows the tab
		// currently selected.
		if (mRgTab.getCheckedRadioButtonId() == R.id.rbTabBusSearch_troute) {
			isSearchBus = true;
		} else {
			isSearchBus = false;
		}
		MyLog.e(TAG, "是否公交查询：" + isSearchBus);
		// 缓存输入的值
		if (WicityApplication.getInstance() != null) {
			if (isSearchBus) {
				WicityApplication.getInstance().saveValue(
						AppConstants.sHISTORY_INPUT_TROUTE_BUS, txtLineName);
			} else {
				WicityApplication.getInstance().saveValue(
						AppConstants.sHISTORY_INPUT_TROUTE_TRACK, txtLineName);
			}
		}
		if ("".equals(txtLineName)) {
			mEtLineName.requestFocus();
			Toast.makeText(getActivity(),
					R.string.traffictransfer_input_troute_name_please,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// If the application instance is missing or isKeyRight() is false, an error message with
		// arg1 0 is sent, which shows the generic search-error toast.
		if (WicityApplication.getInstance() != null
				&& WicityApplication.getInstance().isKeyRight()) {
			// 设置回调函数
			try {
				final String city = WicityApplication.getInstance()
						.getLocalCity();
				final MKSearch mkSearch = WicityApplication.getInstance()
						.getMKSearch();
				// The callback is registered before poiSearchInCity is called below, so it is
				// already in place when the POI result arrives.
				WicityApplication.getInstance().setCallBackListener(
						TISearchListener.CallBackMehod.GetPoi, new CallBackListener() {

							@Override
							public void callBack(int iError,
									TISearchListener.CallBackMehod method, Object... args) {
								try {
									// Any non-zero iError is passed on as arg1 of message sHANDLER_WHAT_2,
									// and the handler turns it into a matching toast.
									if (0 == iError) {
										// args[0] holds the POI result and args[1] a type code;
										// any type other than 11 is reported as "no result" (arg1
										// 100).
										MKPoiResult result = (MKPoiResult) args[0];
										int type = Integer
												.valueOf(args[1].toString());
										if (11 == type) {
											// 获取到的公交信息列表
											final List<MKPoiInfo> poiInfos = new ArrayList<MKPoiInfo>();
											// 添加公交信息
											for (int i = 0; i < result
													.getCurrentNumPois(); i++) {
												// Only the POIs on the current result page are
												// scanned (getCurrentNumPois).
												MKPoiInfo tempPoiInfo = result
														.getPoi(i);
												// The bus tab keeps POIs with ePoiType 2, and the
												// rail tab keeps those with ePoiType 4; all others
												// are dropped.
												if (isSearchBus) {
													if (tempPoiInfo.ePoiType == 2) {
														poiInfos.add(tempPoiInfo);
													}
												} else {
													// 查询轻轨/地铁
													if (tempPoiInfo.ePoiType == 4) {
														poiInfos.add(tempPoiInfo);
													}
												}
											}
											// 解析公交信息列表
											if (!poiInfos.isEmpty()) {
												MyLog.i(TAG,
														"获取到" + poiInfos.size()
																+ "条公交线路");
												// mIndex is a field that is reused across searches,
												// so it is reset here; the nested callback uses it
												// to match each line result with its entry in
												// poiInfos.
												mIndex = 0;
												// 存放查询到的线路
												final ArrayList<TrafficLineInfo> trouteResultList = new ArrayList<TrafficLineInfo>();
												// Registers the detail callback, passing the uid of
												// the first POI, before the first busLineSearch is
												// started below.
												WicityApplication
														.getInstance()
														.setCallBackListener(
																TISearchListener.CallBackMehod.GetBusDetail,
																new CallBackListener() {

																	@Override
																	public void callBack(
																			int iError,
																			TISearchListener.CallBackMehod method,
																			Object... args) {
																		try {
																			MyLog.i(TAG,
																					"第"
																							+ (mIndex + 1)
																							+ "条公交线:");
																			// A failed detail lookup adds nothing, but mIndex is
																			// still advanced after it, so the chain moves on to
																			// the next POI.
																			if (0 == iError) {
																				MKBusLineResult result = (MKBusLineResult) args[0];
																				TrafficLineInfo info = new TrafficLineInfo();
																				// The uid is taken from the matching POI rather than
																				// from the line result.
																				info.uid = poiInfos
																						.get(mIndex).uid;
																				info.name = result
																						.getBusName();
																				info.startTime = result
																						.getStartTime();
																				info.endTime = result
																						.getEndTime();
																				// One StationInfo is built per route step, with
																				// station j giving the name and E6 coordinates.
																				for (int j = 0; j < result
																						.getBusRoute()
																						.getNumSteps(); j++) {
																					StationInfo stationInfo = new StationInfo();
																					stationInfo.name = result
																							.getStation(j)
																							.getContent();
																					stationInfo.latitudeE6 = result
																							.getStation(
																									j)
																							.getPoint()
																							.getLatitudeE6();
																					stationInfo.longitudeE6 = result
																							.getStation(
																									j)
																							.getPoint()
																							.getLongitudeE6();
																					info.stationInfos
																							.add(stationInfo);
																				}
																				trouteResultList
																						.add(info);
																				MyLog.i(TAG,
																						info.name);
																			}
																			// 进行下一条公交查询
																			mIndex++;
																			// Each next lookup starts from inside this callback,
																			// so lookups run one after another; with 3 POIs,
																			// searches run for indexes 0, 1 and 2, and then 3 is
																			// not below the size, so the results are sent on.
																			if (mIndex < poiInfos
																					.size()) {

																				mkSearch.busLineSearch(
																						city,
																						poiInfos.get(
																								mIndex).uid);
																			} else {
																				// 查询完成时传递查询结果
																				if (trouteResultList
																						.size() > 0) {
																					// 跳转页面
																					myHandler
																							.sendEmptyMessage(AppConstants.sHANDLER_WHAT_1);
																					// Set so that leaving the result screen returns to
																					// MainActivity instead of just finishing.
																					TrouteResultActivity.isBackToHome = true;
																					Intent intent = new Intent(
																							getActivity(),
																							TrouteResultActivity.class);
																					// The list is sent as the "data" extra and read back
																					// in TrouteResultActivity.onCreate.
																					intent.putExtra(
																							"data",
																							trouteResultList);
																					startActivity(intent);
																				} else {
																					// 没有查到数据
																					myHandler
																							.obtainMessage(
																									AppConstants.sHANDLER_WHAT_2,
																									100,
																									0)
																							.sendToTarget();
																					MyLog.i(TAG,
																							"找不到相关信息");
																				}
																			}
																		} catch (Exception e) {
																			e.printStackTrace();
																			myHandler
																					.sendEmptyMessage(AppConstants.sHANDLER_WHAT_2);
																		}
																	}
																},
																poiInfos.get(
																		mIndex).uid);
												// Starts the lookup chain with the first filtered
												// POI.
												mkSearch.busLineSearch(
														city,
														poiInfos
																.get(mIndex).uid);
											} else {
												// 查询结果为空时
												myHandler
														.obtainMessage(
																AppConstants.sHANDLER_WHAT_2,
																100,
																0)
														.sendToTarget();
												MyLog.i(TAG, "找不到相关信息");
											}
										} else {
											myHandler
													.obtainMessage(
															AppConstants.sHANDLER_WHAT_2,
															100,
															0)
													.sendToTarget();
											MyLog.i(TAG, "查询返回没有匹配数据");
										}
									} else {
										// A non-zero iError is passed on unchanged as arg1, so
										// codes 2, 3, 4, 200, 300 and 310 get their own messages
										// in the handler.
										myHandler
												.obtainMessage(
														AppConstants.sHANDLER_WHAT_2,
														iError, 0)
												.sendToTarget();
										MyLog.i(TAG, "查询返回错误");
									}
								} catch (Exception e) {
									e.printStackTrace();
									// A message without arg1 has arg1 0, which falls through to
									// the generic search-error toast.
									myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_2);
								}
							}
						}, null);
				// In rail mode, "号" is added if the input lacks it, so "3" is searched as "3号";
				// bus input is searched as typed.
				String tempLineName = txtLineName;
				if (!isSearchBus && tempLineName.indexOf("号") == -1) {
					// 添加汉字“号”
					tempLineName += "号";
				}
				// A return value of -1 means the search was not submitted, so the error message is
				// sent; any other value shows the progress dialog.
				int result = mkSearch.poiSearchInCity(city, tempLineName);
				if (result == -1) {
					myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_2);
					MyLog.i(TAG, "未进行查询");
				} else {
					myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_0);
					MyLog.i(TAG, "提交查询成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_2);
			}
		} else {
			myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_2);
			MyLog.i(TAG, "查询失败");
		}
	}

	/**
	 * Message codes: sHANDLER_WHAT_0 shows the progress dialog, sHANDLER_WHAT_1 closes it before the
	 * result screen opens, and sHANDLER_WHAT_2 closes it and reports an error chosen by arg1.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == AppConstants.sHANDLER_WHAT_0) {
				// The dialog can be cancelled with the back key but not by touching outside it;
				// cancelling passes nulls to setCallBackListener.
				mProgressDialog = ProgressDialog.show(getActivity(), "",
						getString(R.string.traffictransfer_searching));
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(true);
				mProgressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								// 重置回调函数
								WicityApplication.getInstance()
										.setCallBackListener(null, null, null);
							}
						});
				mProgressDialog.show();
			} else if (msg.what == AppConstants.sHANDLER_WHAT_1) {
				// The null and showing checks are needed because this message can arrive when no
				// dialog was ever shown.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} else if (msg.what == AppConstants.sHANDLER_WHAT_2) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				int tipId = R.string.traffictransfer_search_error;
				// Code 2 opens the network dialog instead of a toast, while codes 3, 4, 100, 200,
				// 300 and 310 pick their own strings; any other code, including 0, keeps the
				// generic error text.
				if (msg.arg1 == 2) {
					NetworkDisabledDialog.show(getActivity());
				} else {
					if (msg.arg1 == 3) {
						tipId = R.string.traffictransfer_bmap_back_error_3;
					} else if (msg.arg1 == 4) {
						tipId = R.string.traffictransfer_bmap_back_error_4;
					} else if (msg.arg1 == 100) {
						// 无结果
						tipId = R.string.traffictransfer_bmap_back_error_100;
					} else if (msg.arg1 == 200) {
						tipId = R.string.traffictransfer_bmap_back_error_200;
					} else if (msg.arg1 == 300) {
						tipId = R.string.traffictransfer_bmap_back_error_300;
					} else if (msg.arg1 == 310) {
						tipId = R.string.traffictransfer_bmap_back_error_310;
					}
					Toast.makeText(getActivity(), tipId, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};

	/**
	 * 配置标记
	 * 
	 */
	private void setTabSignTo(int position) {
		// Computes the left edge of tab "position"; for example, with a width of 720 and 2 tabs,
		// position 1 gives 360.
		float targetPosition = position * mScreenWidth
				/ (mRgTab.getChildCount() / 2 + 1);
		TranslateAnimation animation = new TranslateAnimation(mTabSignOffset,
				targetPosition, 0, 0);
		// Fill-after keeps the indicator at its end position once the 30 ms animation finishes.
		animation.setFillAfter(true);
		animation.setDuration(30);
		mImgTabSign.startAnimation(animation);
		mTabSignOffset = targetPosition;
	}

	/**
	 * 配置标签标记的宽度为一个标签栏的宽度
	 * 
	 * @param activityWidth
	 *            屏幕宽度
	 * @param tabCount
	 *            标签栏个数
	 */
	public void setTagSignWidth(int activityWidth, int tabCount) {
		ViewGroup.LayoutParams layoutParams = mImgTabSign.getLayoutParams();
		// Integer division, so any leftover pixels are dropped; for example, 721 / 2 gives 360.
		layoutParams.width = activityWidth / tabCount;
		mImgTabSign.setLayoutParams(layoutParams);
	}

	/**
	 * 获取当前屏幕宽度
	 * 
	 */
	private int getScreenWidgh() {
		DisplayMetrics dm = new DisplayMetrics();
		// Needs the fragment to be attached, since it reads metrics through getActivity(); it is
		// called from onCreateView.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels; // 获取屏幕分辨率宽度
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Restores the saved input for the new tab before moving the indicator to slot 0 (bus) or
		// slot 1 (light rail).
		if (group.getId() == R.id.rgTab_troute) {
			// 初始化数据
			initData();
			if (checkedId == R.id.rbTabBusSearch_troute) {
				setTabSignTo(0);
			} else if (checkedId == R.id.rbTabLightRail_troute) {
				setTabSignTo(1);
			}
		}
	}
}
