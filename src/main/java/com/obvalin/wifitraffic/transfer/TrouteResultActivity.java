/*
 * Shows the lines found by TrouteFragment, which are passed as the serializable "data" extra. Each
 * row shows the line name, passed through StringUtil.wipeStartEndStation, and its first and last
 * station names. Tapping a row opens LineDetailActivity with that line. The top-left button and
 * the back key both go through back(), which opens MainActivity once if the static isBackToHome
 * flag is set, and otherwise finishes.
 */
package com.obvalin.wifitraffic.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.wificity.smartbus.R;
import com.obvalin.wifitraffic.transfer.model.StationInfo;
import com.obvalin.wifitraffic.transfer.model.TrafficLineInfo;
import com.obvalin.wifitraffic.transfer.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交线路查询结果
 * 
 */
public class TrouteResultActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mLvLine;
	private List<TrafficLineInfo> mListData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffictransfer_troute_result);
		// The extra is cast without a check; if it is missing, the list stays null and getCount
		// reports no rows.
		mListData = (ArrayList<TrafficLineInfo>) getIntent()
				.getSerializableExtra("data");
		// 初始化控件
		findViewById(R.id.btnLeft_common_top).setOnClickListener(this);
		mLvLine = (ListView) findViewById(R.id.lvLine_troute_result);
		mLvLine.setOnItemClickListener(this);
		mLvLine.setAdapter(new TrouteResultAdapter(this, mListData));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft_common_top:
			back();
			break;
		default:
			break;
		}
	}

	/**
	 * 回退处理
	 */
	private void back() {
		// The flag is static, so it is shared by all instances. It is cleared on first use, and by
		// StationResultActivity before it opens this screen, so a later back press just finishes.
		if (isBackToHome) {
			isBackToHome = false;
			startActivity(new Intent(this, MainActivity.class));
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so back() decides where to go.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回时是否回到首页
	 */
	public static boolean isBackToHome = false;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// 获取当前位置item数据
		TrafficLineInfo info = (TrafficLineInfo) arg0
				.getItemAtPosition(position);
		// 跳转到详情
		Intent intent = new Intent(this, LineDetailActivity.class);
		// The tapped line is passed on under the same "data" key.
		intent.putExtra("data", info);
		startActivity(intent);
	}

	/**
	 * 查询结果列表 Adapter
	 * 
	 */
	private static final class TrouteResultAdapter extends BaseAdapter {

		private Context mContext;
		private List<TrafficLineInfo> mListData;

		public TrouteResultAdapter(Context context,
				List<TrafficLineInfo> listData) {
			mContext = context;
			mListData = listData;
		}

		@Override
		public int getCount() {
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public TrafficLineInfo getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Existing row views are reused, and only their text is replaced.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.traffictransfer_troute_result_list_item, null);
			}
			TextView txtLineName = (TextView) convertView
					.findViewById(R.id.tvLineName_troute_result_list_item);
			txtLineName.setText(StringUtil.wipeStartEndStation(getItem(position).name));
			TextView txtStationStartEndName = (TextView) convertView
					.findViewById(R.id.tvStationStartEndName_troute_result_list_item);
			ArrayList<StationInfo> stationInfos = getItem(position).stationInfos;
			// Reads the first and last stations, so the list must not be empty; a line with one
			// station shows the same name on both sides.
			txtStationStartEndName.setText(stationInfos.get(0).name + "—"
					+ stationInfos.get(stationInfos.size() - 1).name);
			return convertView;
		}
	}
}
