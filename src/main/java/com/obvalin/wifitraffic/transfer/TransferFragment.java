/*
 * Takes an origin and a terminus from two text fields and runs a transit route search through the
 * application's shared search object. The result comes back through a registered callback and is
 * passed to the UI by posting to myHandler. search() checks the input and builds plan nodes: it
 * uses a coordinate when an earlier pick is cached in the field's tag, otherwise the typed name.
 * It then posts a start message, which shows a cancellable progress dialog. On success the result
 * goes into Globals and the result screen opens. Error code 4 instead goes to selectDetailPoint,
 * which asks the user to choose an origin and then a terminus, and caches each choice for the next
 * search.
 */
package com.obvalin.wifitraffic.transfer;

import android.app.AlertDialog;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKRouteAddrResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.wificity.WicityApplication;
import com.cmcc.wificity.smartbus.R;
import com.obvalin.wifitraffic.transfer.common.AppConstants;
import com.obvalin.wifitraffic.transfer.common.CallBackListener;
import com.obvalin.wifitraffic.transfer.common.Globals;
import com.obvalin.wifitraffic.transfer.common.TISearchListener;
import com.obvalin.wifitraffic.transfer.log.MyLog;
import com.obvalin.wifitraffic.transfer.util.NetworkDisabledDialog;

import java.util.List;

public class TransferFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "TransferFragment";
	private EditText mEtOrigin;
	private EditText mEtTerminus;
	private String mTxtLastOrigin;
	private String mTxtLastTerminus;
	/**
	 * Created when a start message arrives and dismissed on success or error; it stays null until
	 * the first search starts.
	 */
	private ProgressDialog mProgressDialog;

	// sHANDLER_WHAT_0：开始查询，sHANDLER_WHAT_1：查询成功，sHANDLER_WHAT_2：查询出错
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == AppConstants.sHANDLER_WHAT_0) {
				mProgressDialog = ProgressDialog.show(getActivity(), "",
						getString(R.string.traffictransfer_searching));
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(true);
				// Cancelling passes nulls to setCallBackListener, which replaces the callback that
				// search() registered.
				mProgressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								WicityApplication
										.getInstance()
										.setCallBackListener(
												null,
												null,
												null);
							}
						});
				mProgressDialog.show();
			} else if (msg.what == AppConstants.sHANDLER_WHAT_1) {
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			} else if (msg.what == AppConstants.sHANDLER_WHAT_2) {
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				// The default text is used for code 0 and any unlisted code. Code 2 shows the
				// network dialog and returns without a toast. Code 4 lets the user pick among
				// candidate places and only falls back to a toast if that throws, for example when
				// obj is null or has another type.
				int resId = R.string.traffictransfer_search_error;
				if (msg.arg1 == 2) {
					NetworkDisabledDialog.show(getActivity());
					return;
				} else if (msg.arg1 == 3) {
					resId = R.string.traffictransfer_bmap_back_error_3;
				} else if (msg.arg1 == 4) {
					try {
						selectDetailPoint((MKRouteAddrResult) msg.obj);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						resId = R.string.traffictransfer_bmap_back_error_4;
					}
				} else if (msg.arg1 == 100) {
					resId = R.string.traffictransfer_bmap_back_error_100;
				} else if (msg.arg1 == 200) {
					resId = R.string.traffictransfer_bmap_back_error_200;
				} else if (msg.arg1 == 300) {
					resId = R.string.traffictransfer_bmap_back_error_300;
				} else if (msg.arg1 == 310) {
					resId = R.string.traffictransfer_bmap_back_error_310;
				}
				Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
			}
		};
	};

	/**
	 * 发现起点终点结果中有多个结果，让用户选择
	 * 
	 * @param routeAddrResult
	 *            起点终点查询结果
	 */
	private void selectDetailPoint(MKRouteAddrResult routeAddrResult) {
		// Cleared first so that a terminus list left over from an earlier search cannot chain a
		// stale dialog after the origin pick.
		mEndPoiInfos = null;
		// The origin is asked first. If both ends are ambiguous, the terminus list is stashed and
		// opened from the origin dialog's click handler, so only one dialog is open at a time. If
		// neither end needs a choice, the case is reported as error 100.
		if (isNeedSelect(routeAddrResult.mStartPoiList, mEtOrigin.getText()
				.toString().trim(), true)) {// 起点需要选择
			showDetailPointDialog(routeAddrResult.mStartPoiList, true);
			if (isNeedSelect(routeAddrResult.mEndPoiList, mEtTerminus.getText()
					.toString().trim(), false)) {// 终点也需要选择时，选完起点之后再选终点
				mEndPoiInfos = routeAddrResult.mEndPoiList;
			}
		} else {
			if (isNeedSelect(routeAddrResult.mEndPoiList, mEtTerminus.getText()
					.toString().trim(), false)) {// 终点需要选择
				showDetailPointDialog(routeAddrResult.mEndPoiList, false);
			} else {
				myHandler.obtainMessage(AppConstants.sHANDLER_WHAT_2, 100, 0)
						.sendToTarget();
			}
		}
	}

	/**
	 * 判断是否需要多选
	 * 
	 * @param poiInfos
	 *            poi对象列表
	 * @param station
	 *            站点信息
	 * @param isOrigin
	 *            poiInfos中是否是起点信息
	 * @return 是否需要用户选择
	 */
	private boolean isNeedSelect(List<MKPoiInfo> poiInfos, String station,
			boolean isOrigin) {
		if (station == null) {// 站点为空，多选一
			return true;
		}
		if (isOrigin) {
			// A non-null tag with unchanged text means the user already picked this point, so its
			// cached coordinate is reused and no choice is needed.
			if (mEtOrigin.getTag() != null && station.equals(mTxtLastOrigin)) {// 上次选择的起点
				return false;
			}
		} else {
			if (mEtTerminus.getTag() != null
					&& station.equals(mTxtLastTerminus)) {// 上次选择的终点
				return false;
			}
		}
		// A null or empty list never asks. For typed text "A", the list ["A"] returns false, while
		// ["B"] or ["A","B"] returns true. So a choice is needed unless exactly one candidate
		// matches the typed name.
		return poiInfos == null || poiInfos.isEmpty() ? false : !(poiInfos
				.size() == 1 && station.equals(poiInfos.get(0).name));
	}

	/**
	 * Terminus candidates waiting to be shown after the origin pick, or null when the terminus
	 * needs no choice.
	 */
	private List<MKPoiInfo> mEndPoiInfos;
	/**
	 * Holds the adapter of the dialog most recently built. The click listener reads the origin
	 * pick from it before the nested terminus dialog replaces it.
	 */
	private DetailPointAdapter adapter;

	/**
	 * 显示起点或终点，多选一
	 * 
	 */
	private void showDetailPointDialog(List<MKPoiInfo> poiInfos,
			final boolean isOrigin) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (isOrigin)
			builder.setTitle("您要找的起点是：");
		else
			builder.setTitle("您要找的终点是：");
		adapter = new DetailPointAdapter(poiInfos);
		// -1 preselects nothing. A pick stores its name in the field, its coordinate in the tag,
		// and the name in mTxtLast*, which isNeedSelect and search() compare against to decide
		// whether to reuse the coordinate.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (isOrigin) {
							mEtOrigin.setText(adapter.getItem(which).name);
							mEtOrigin.setTag(adapter.getItem(which).pt);
							mTxtLastOrigin = adapter.getItem(which).name;

							// 如果有需要选择终点的站点，则弹出对话框
							if (mEndPoiInfos != null) {
								showDetailPointDialog(mEndPoiInfos, false);
							}
						} else {
							mEtTerminus.setText(adapter.getItem(which).name);
							mEtTerminus.setTag(adapter.getItem(which).pt);
							mTxtLastTerminus = adapter.getItem(which).name;
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private final class DetailPointAdapter extends BaseAdapter {

		List<MKPoiInfo> poiInfos;

		public DetailPointAdapter(List<MKPoiInfo> poiInfos) {
			this.poiInfos = poiInfos;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows, so the dialog shows empty instead of failing.
			return poiInfos == null ? 0 : poiInfos.size();
		}

		@Override
		public MKPoiInfo getItem(int which) {
			return poiInfos.get(which);
		}

		@Override
		public long getItemId(int which) {
			return which;
		}

		@Override
		public View getView(int which, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused as is; both text views are reset below on every call.
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.traffictransfer_detail_point, null);
			}
			TextView txtViewName = (TextView) convertView
					.findViewById(R.id.tvPointName_traffictransfer_detail_point);
			TextView txtViewAddr = (TextView) convertView
					.findViewById(R.id.tvPointAddress_traffictransfer_detail_point);
			txtViewName.setText(getItem(which).name);
			txtViewAddr.setText("地址:" + getItem(which).address);
			return convertView;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.traffictransfer_transfer, null);
		v.findViewById(R.id.btnSearch_Transfer).setOnClickListener(this);

		mEtOrigin = (EditText) v.findViewById(R.id.etOrigin_transfer);
		mEtTerminus = (EditText) v.findViewById(R.id.etTerminus_transfer);

		return v;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnSearch_Transfer) {
			search();
		}
	}

	/**
	 * The history is saved before validation, so empty or partial input is saved as well.
	 */
	private void search() {
		final String txtOrigin = mEtOrigin.getText().toString().trim();
		final String txtTerminus = mEtTerminus.getText().toString().trim();

		// 保存最近路线查询历史
		if (WicityApplication.getInstance() != null) {
			WicityApplication.getInstance().saveValue(AppConstants.sHISTORY_INPUT_ORIGIN,
					txtOrigin);
			WicityApplication.getInstance().saveValue(
					AppConstants.sHISTORY_INPUT_TERMINUS, txtTerminus);
		}
		if ("".equals(txtOrigin)) {
			mEtOrigin.requestFocus();
			Toast.makeText(getActivity(),
					R.string.traffictransfer_input_origin_please,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(txtTerminus)) {
			mEtTerminus.requestFocus();
			Toast.makeText(getActivity(),
					R.string.traffictransfer_input_terminus_please,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 如果两次查询不同，则tag设为null
		if (mTxtLastOrigin != null && !mTxtLastOrigin.equals(txtOrigin)) {
			mEtOrigin.setTag(null);
		}
		if (mTxtLastTerminus != null && !mTxtLastTerminus.equals(txtTerminus)) {
			mEtTerminus.setTag(null);
		}

		if (WicityApplication.getInstance() != null
				&& WicityApplication.getInstance().isKeyRight()) {
			try {
				MKPlanNode originNode = new MKPlanNode();
				// A cached coordinate takes priority over the typed name for each end
				// independently.
				if (mEtOrigin.getTag() != null) {
					originNode.pt = (GeoPoint) mEtOrigin.getTag();
					MyLog.i(TAG, "起点：" + originNode.pt);
				} else {
					originNode.name = txtOrigin;
					MyLog.i(TAG, "起点：" + txtOrigin);
				}

				MKPlanNode terminusNode = new MKPlanNode();
				if (mEtTerminus.getTag() != null) {
					terminusNode.pt = (GeoPoint) mEtTerminus.getTag();
					MyLog.i(TAG, "终点：" + terminusNode.pt);
				} else {
					terminusNode.name = txtTerminus;
					MyLog.i(TAG, "终点：" + txtTerminus);
				}

				String city = WicityApplication.getInstance().getLocalCity();
				MKSearch mkSearch = WicityApplication.getInstance()
						.getMKSearch();

				mkSearch.setTransitPolicy(4);

				// object[0] is cast before iError is checked. If it is missing or has the wrong
				// type, the catch posts a generic error. On success the texts are recorded as the
				// last search, so the next search() keeps the tags.
				CallBackListener callBack = new CallBackListener() {

					@Override
					public void callBack(int iError, TISearchListener.CallBackMehod method,
							Object... object) {
						try {
							MKTransitRouteResult routeResult = (MKTransitRouteResult) object[0];
							if (iError == 0) {
								// The result screen reads plans from this global instead of from
								// the intent.
								Globals.transitRouteResult = routeResult;
								mTxtLastOrigin = txtOrigin;
								mTxtLastTerminus = txtTerminus;

								myHandler
								.sendEmptyMessage(AppConstants.sHANDLER_WHAT_1);

								Intent intent = new Intent(getActivity(),
										TransferResultActivity.class);
								intent.putExtra("txtOrigin", txtOrigin);
								intent.putExtra("txtTerminus", txtTerminus);
								startActivity(intent);
							} else {
								// Forwarding the address result as obj lets the code-4 branch of
								// the handler offer candidate places.
								if (routeResult != null
										&& routeResult.getAddrResult() != null) {// 可能存在多个起点终点的现象
									myHandler
									.obtainMessage(
											AppConstants.sHANDLER_WHAT_2,
											iError,
											0,
											routeResult
											.getAddrResult())
											.sendToTarget();
								} else {
									myHandler
											.obtainMessage(
													AppConstants.sHANDLER_WHAT_2,
													iError, 0)
											.sendToTarget();
								}
								MyLog.i(TAG, "查询返回错误");
							}
						} catch (Exception e) {
							myHandler
							.sendEmptyMessage(AppConstants.sHANDLER_WHAT_2);
							e.printStackTrace();
							MyLog.i(TAG, "异常2： " + e.getMessage());
						}
					}
				};
				// The callback is registered before transitSearch is called, so it is in place
				// when the search reports back.
				WicityApplication.getInstance().setCallBackListener(
						TISearchListener.CallBackMehod.GetTransitRoute, callBack, null);

				int iResult = mkSearch.transitSearch(city, originNode,
						terminusNode);
				// A return of -1 means no search was started, so an error is shown instead of the
				// progress dialog.
				if (iResult == -1) {
					myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_2);
					MyLog.i(TAG, "未进行查询");
				} else {
					myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_0);
				}

			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_2);
				MyLog.i(TAG, "异常啦：" + e.getMessage());
			}
		} else {
			// Reached when there is no application instance or isKeyRight() is false; the user
			// gets the generic error text.
			myHandler.sendEmptyMessage(AppConstants.sHANDLER_WHAT_2);
			MyLog.i(TAG, "查询失败");
		}
	}

}
