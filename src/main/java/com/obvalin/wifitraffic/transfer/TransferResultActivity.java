/*
 * Shows the transit plans that the search screen stored in Globals.transitRouteResult as an
 * expandable list, one group per plan. The adapter orders each plan's ride lines and walking
 * routes once, at construction, with SortTransfer.sort. Every group and child view indexes into
 * that ordering. A group has a start row, one row per sorted step, and an end row; the start row
 * can also open LineMapActivity for that plan. Group rows show a two-digit number, the joined line
 * titles, and an estimated time and distance.
 */
package com.obvalin.wifitraffic.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.cmcc.wificity.smartbus.R;
import com.obvalin.wifitraffic.transfer.common.Globals;
import com.obvalin.wifitraffic.transfer.util.SortTransfer;
import com.obvalin.wifitraffic.transfer.util.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TransferResultActivity extends Activity implements View.OnClickListener {
	private ExpandableListView mEListView;
	private TextView mTvStation2Station;
	private String mTxtOrigin;
	private String mTxtTerminus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffictransfer_transfer_result);

		findViewById(R.id.btnLeft_common_top).setOnClickListener(TransferResultActivity.this);

		mTvStation2Station = (TextView) findViewById(R.id.tvStation2Station_transfer_result);
		mEListView = (ExpandableListView) findViewById(R.id.elistView_transfer_result);
		// These extras are written by TransferFragment just before it starts this activity.
		mTxtOrigin = getIntent().getStringExtra("txtOrigin");
		mTxtTerminus = getIntent().getStringExtra("txtTerminus");
		mTvStation2Station.setText(mTxtOrigin + "—" + mTxtTerminus);
		mEListView.setAdapter(new TransferResultAdapter(this, mTxtOrigin,
				mTxtTerminus));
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

	private void back() {
		this.finish();
	}

	static final class TransferResultAdapter extends
			BaseExpandableListAdapter {

		Context mContext;
		private String mTxtTerminus;
		private String mTxtOrigin;
		private String mTrackStep;

		public TransferResultAdapter(Context context, String txtOrigin,
				String txtTerminus) {
			this.mContext = context;
			this.mTxtOrigin = txtOrigin;
			this.mTxtTerminus = txtTerminus;
			mTrackStep = mContext.getString(R.string.transfer_track_step);
			// sortList is built once here, while getGroup reads Globals on every call, so both
			// must refer to the same result object.
			sort();
		}

		/**
		 * Holds one step list per plan, in plan order. A Flag with type true indexes getLine. A
		 * false type indexes getRoute, or holds -1 for a get-off step.
		 */
		private List<List<SortTransfer.Flag>> sortList = new ArrayList<List<SortTransfer.Flag>>();

		private void sort() {
			// getGroupCount is 0 when no result is stored, so sortList stays empty.
			if (getGroupCount() > 0) {
				for (int j = 0; j < getGroupCount(); j++) {
					MKTransitRoutePlan routePlan = getGroup(j);
					List<MKLine> mkLines = new ArrayList<MKLine>();
					for (int i = 0; i < routePlan.getNumLines(); i++) {
						mkLines.add(routePlan.getLine(i));
					}
					List<MKRoute> mkRoutes = new ArrayList<MKRoute>();
					for (int k = 0; k < routePlan.getNumRoute(); k++) {
						mkRoutes.add(routePlan.getRoute(k));
					}
					sortList.add(SortTransfer.sort(mkLines,
							mkRoutes));
				}
			}
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.traffictransfer_transfer_result_child_item,
						null);
			}

			// Rows are recycled, so the map button must be shown or hidden explicitly on every
			// bind.
			if (childPosition == 0) {
				View viewMap = convertView
						.findViewById(R.id.btnViewMap_transfer_result_child_item);
				viewMap.setVisibility(View.VISIBLE);
				viewMap.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								LineMapActivity.class);
						// The group position equals the plan index in the global result.
						intent.putExtra("index", groupPosition);
						mContext.startActivity(intent);
					}
				});
			} else {
				convertView
						.findViewById(
								R.id.btnViewMap_transfer_result_child_item)
						.setVisibility(View.GONE);
			}
			ImageView ivType = (ImageView) convertView
					.findViewById(R.id.ivType_transfer_result_child_item);
			TextView tvDescribe = (TextView) convertView
					.findViewById(R.id.tvDescribe_transfer_result_child_item);

			if (childPosition == 0) {// 起始位置
				ivType.setImageResource(R.drawable.traffictransfer_transfer_step_start);
				tvDescribe.setText(mTxtOrigin);
			} else if (isLastChild) {// 目的地位置
				ivType.setImageResource(R.drawable.traffictransfer_transfer_step_end);
				tvDescribe.setText(mTxtTerminus);
			} else {// 中间路段
				// Child rows 1 to n map to sortList entries 0 to n-1, because row 0 is the start
				// row.
				SortTransfer.Flag flag = sortList.get(groupPosition).get(childPosition - 1);
				if (flag.type) {
					MKLine mkline = getGroup(groupPosition).getLine(
							flag.index);
					String title = StringUtil.wipeStartEndStation(mkline
							.getTitle());
					tvDescribe.setText(String.format(mTrackStep, title,
							mkline.getNumViaStops()));
					// Line type 0 gets the bus icon; any other type gets the track icon.
					if (mkline.getType() == 0) {
						ivType.setImageResource(R.drawable.traffictransfer_transfer_step_bus);
					} else {
						ivType.setImageResource(R.drawable.traffictransfer_transfer_step_track);
					}
				} else {
					ivType.setImageResource(R.drawable.traffictransfer_transfer_step_route);
					// For a get-off step, the text names the get-off stop of the flag just before
					// it. For example, at child row 3 the step is sortList entry 2, and the line
					// comes from entry 1 (childPosition - 2).
					if (flag.index == -1) {
						SortTransfer.Flag tempFlag = sortList.get(groupPosition).get(
								childPosition - 2);
						MKLine tempLine = getGroup(groupPosition).getLine(
								tempFlag.index);
						tvDescribe.setText("在" + tempLine.getGetOffStop().name
								+ "下车");
					} else {
						try {
							MKRoute route = getGroup(groupPosition).getRoute(
									flag.index);
							// 步行路段的描述保存在库内部字段中，通过反射读取
							Field field = route.getClass().getDeclaredField("j");
							field.setAccessible(true);
							tvDescribe.setText(field.get(route).toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Two extra rows hold the origin and the terminus; a plan with 3 sorted steps has 5
			// children.
			return sortList.get(groupPosition).size() + 2;
		}

		@Override
		public MKTransitRoutePlan getGroup(int groupPosition) {
			return Globals.transitRouteResult.getPlan(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return Globals.transitRouteResult == null ? 0 : Globals.transitRouteResult.getNumPlan();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.traffictransfer_transfer_result_group_item,
						null);
			}
			TextView tvIdentif = (TextView) convertView
					.findViewById(R.id.tvIdentif_transfer_result_group_item);
			tvIdentif.setText(getIdentif(groupPosition));

			ImageView imgExp = (ImageView) convertView
					.findViewById(R.id.ivExp_transfer_result_group_item);

			if (isExpanded) {
				imgExp.setImageResource(R.drawable.traffictransfer_list_down);
				convertView
						.setBackgroundColor(mContext
								.getResources()
								.getColor(
										R.color.traffictransfer_list_item_on));
			} else {
				imgExp.setImageResource(R.drawable.traffictransfer_list_up);
				convertView
						.setBackgroundColor(mContext.getResources().getColor(
								R.color.traffictransfer_list_item));
			}

			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle_transfer_result_group_item);
			StringBuffer sb = new StringBuffer();
			// Only ride-line steps add titles; walking steps are skipped. Titles are joined with a
			// dash.
			for (int i = 0; i < sortList.get(groupPosition).size(); i++) {
				if (sortList.get(groupPosition).get(i).type) {
					String title = getGroup(groupPosition).getLine(
							sortList.get(groupPosition).get(i).index)
							.getTitle();
					if (sb.length() > 0) {
						sb.append("—");
					}
					sb.append(title);
				}
			}
			tvTitle.setText(StringUtil.wipeStartEndStation(sb.toString()));

			TextView tvDescribe = (TextView) convertView
					.findViewById(R.id.tvDescribe_transfer_result_group_item);
			String txtDescribe = mContext
					.getString(R.string.traffictransfer_transfer_describe);
			// The integer multiply and divide truncate before the float division. A distance of
			// 12345 becomes 123450 / 1000 = 123, then 12.3, so the value is in thousandths with
			// one decimal.
			float distance = getGroup(groupPosition).getDistance() * 10 / 1000 / 10.f;
			txtDescribe = String.format(txtDescribe,
					getTime(getGroup(groupPosition)), distance);
			tvDescribe.setText(txtDescribe);

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		private String getIdentif(int position) {
			position = position + 1;
			// The position is 1-based and zero-padded below 10: index 0 shows "01", 8 shows "09",
			// and 9 shows "10".
			return position < 10 ? "0" + position : String.valueOf(position);
		}

		/**
		 * 计算出行时间(分钟)
		 * 
		 * @param routePlan
		 *            路线方案
		 * @return 时间（分钟）
		 */
		private String getTime(MKTransitRoutePlan routePlan) {
			// The estimate allows 3 per via stop, distance / 100 per walking route, and 5 per
			// line. Two lines with 4 and 6 stops plus one walk of 450 give 30 + 4 + 10 = 44.
			int time = 0;
			for (int i = 0; i < routePlan.getNumLines(); i++) {
				time += routePlan.getLine(i).getNumViaStops() * 3;
			}
			for (int i = 0; i < routePlan.getNumRoute(); i++) {
				time += routePlan.getRoute(i).getDistance() / 100;
			}
			time += routePlan.getNumLines() * 5;
			return String.format(
					mContext.getString(R.string.traffictransfer_about_time),
					time);
		}

	}

}
