/*
 * Drives the transfer screens end to end: before each test the home screen's right button is
 * tapped and the transfer screen is built from the intent that click started. A test fills a tab's
 * fields and presses search. Through settle() and next() it picks up the screen the search
 * launched, builds it from that intent and reads its lists through their adapters. Each started
 * intent is checked against the expected screen class before the screen is built. Toasts and pick
 * dialogs are checked when a search opens no screen.
 */
package com.obvalin.wifitraffic.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.wificity.AppTestSupport;
import com.cmcc.wificity.smartbus.R;
import com.cmcc.wificity.smartbus.SmartBusMainActivity;
import com.obvalin.wifitraffic.transfer.model.TrafficLineInfo;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The transfer screen from the main screen's right button, its three tabs and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {
	/**
	 * The transfer screen opened before each test; search() works on its tabs and fields, which
	 * keep their text from one search to the next.
	 */
	private MainActivity main;

	@After
	public void finishRequests() {
		AppTestSupport.finishRequests();
	}

	@Before
	public void openTransfer() {
		// Gets the shared test server before the home screen is built.
		AppTestSupport.server();
		SmartBusMainActivity home = Robolectric.buildActivity(SmartBusMainActivity.class).setup().get();
		home.findViewById(R.id.right_btn).performClick();
		// next() skips the home screen's own notice intent and returns the transfer screen's.
		main = open(MainActivity.class, next());
	}

	/** Runs the looper until the map search has answered and its progress dialog is gone; gives the screen opened. */
	private static Intent settle() {
		// Done only when no progress dialog is still showing; a dismissed one left in the shown
		// list no longer blocks.
		AppTestSupport.settleUntil(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof ProgressDialog && dialog.isShowing()) {
					return false;
				}
			}
			return true;
		});
		// Null when the search started no screen, as in the toast and pick-dialog cases.
		return next();
	}

	/** The next screen the app started, past the main screen's notice (Robolectric keeps one list for all screens). */
	private static Intent next() {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (intent != null && !intent.getComponent().getClassName().startsWith("com.obvalin"));
		return intent;
	}

	/** Taps a tab, types into one of its fields and presses its search button. */
	private Intent search(int tab, int field, String text, int button) {
		main.findViewById(tab).performClick();
		((EditText) main.findViewById(field)).setText(text);
		main.findViewById(button).performClick();
		return settle();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Fails if the intent targets another screen class, before that screen is built from it.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Object view, int id) {
		// Activities are searched from their window's decor view; anything else is taken as a
		// View.
		View root = view instanceof Activity ? ((Activity) view).getWindow().getDecorView() : (View) view;
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts of an expandable list, a group per line: its text views, then each child's. */
	private static String rows(ExpandableListView list, int groupText, int childText) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		StringBuilder rows = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// Each group adds its text, then "|" and each child's text, then a newline, e.g.
			// "解放碑|108路|401路\n".
			rows.append(text(adapter.getGroupView(g, false, null, list), groupText));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// The isLastChild argument is true only for the final child, where c + 1 equals
				// the child count.
				rows.append('|').append(text(adapter.getChildView(g, c, c + 1 == adapter.getChildrenCount(g), null, list), childText));
			}
			rows.append('\n');
		}
		return rows.toString();
	}

	/** A line list's rows: name and ends. */
	private static String rows(TrouteResultActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.lvLine_troute_result);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are built from the adapter with no convertView, so every row is bound freshly.
			View row = list.getAdapter().getView(i, null, list);
			rows.append(text(row, R.id.tvLineName_troute_result_list_item)).append(' ')
					.append(text(row, R.id.tvStationStartEndName_troute_result_list_item)).append('\n');
		}
		return rows.toString();
	}

	/** The map-search uids of a line list's lines. */
	@SuppressWarnings("unchecked")
	private static String uids(TrouteResultActivity screen) {
		String uids = "";
		// The uids come from the list the screen was started with under "data", joined by single
		// spaces, e.g. "10801 10802".
		for (TrafficLineInfo line : (List<TrafficLineInfo>) screen.getIntent().getSerializableExtra("data")) {
			uids += (uids.isEmpty() ? "" : " ") + line.uid;
		}
		return uids;
	}

	private static void back(Activity screen) {
		// Calls onKeyDown directly with a back key-down event, so the screen's own back handling
		// runs.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static ExpandableListView stopList(StationResultActivity screen) {
		return (ExpandableListView) screen.findViewById(R.id.elistView_station_detail);
	}

	private static String stopRows(StationResultActivity screen) {
		return rows(stopList(screen), R.id.tvStationName_station_result_group_item, R.id.tvLineName_station_result_child_item);
	}

	/** Taps a line under a stop on the stops-and-lines screen; gives the screen its search opened. */
	private static Intent clickLine(StationResultActivity screen, int stop, int line) {
		ExpandableListView list = stopList(screen);
		// A child has a flat list position only while its group is expanded, so the group is
		// expanded before the packed position is converted.
		list.expandGroup(stop);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(stop, line)), 0);
		return settle();
	}

	@Test
	public void transitRouteGivesPlansWithTheirStepsAndMap() {
		// The pager holds three pages, one per tab.
		assertEquals(3, ((ViewPager) main.findViewById(R.id.vpContent_main)).getAdapter().getCount());
		((EditText) main.findViewById(R.id.etOrigin_transfer)).setText("解放碑");
		TransferResultActivity result = open(TransferResultActivity.class,
				search(R.id.rbTabTransfer_main, R.id.etTerminus_transfer, "加州", R.id.btnSearch_Transfer));
		assertEquals("解放碑—加州", text(result, R.id.tvStation2Station_transfer_result));
		ExpandableListView plans = (ExpandableListView) result.findViewById(R.id.elistView_transfer_result);
		String steps = rows(plans, R.id.tvTitle_transfer_result_group_item, R.id.tvDescribe_transfer_result_child_item);
		// startsWith checks only the first three plans, and more may follow; each line is a plan's
		// title, then its steps from start to end.
		assertTrue(steps, steps.startsWith("108路—261路|解放碑|乘坐108路，经过3站|在两路口下车|乘坐261路，经过5站|加州\n"
				+ "461路—261路|解放碑|乘坐461路，经过4站|在上清寺下车|乘坐261路，经过4站|加州\n"
				+ "轨道2号线—261路|解放碑|步行597米到临江门|乘坐轨道2号线，经过3站|步行117米到牛角沱|乘坐261路，经过3站|加州\n"));
		View plan = plans.getExpandableListAdapter().getGroupView(1, false, null, plans);
		// Group index 1 is the second plan, labelled "02".
		assertEquals("02", text(plan, R.id.tvIdentif_transfer_result_group_item));
		assertEquals("约34分钟 | 8.2公里", text(plan, R.id.tvDescribe_transfer_result_group_item));
		// The map button on the second plan's first step opens a map screen carrying that plan's
		// title, length and ride steps.
		plans.getExpandableListAdapter().getChildView(1, 0, false, null, plans)
				.findViewById(R.id.btnViewMap_transfer_result_child_item).performClick();
		LineMapActivity map = open(LineMapActivity.class, next());
		assertEquals("461路—261路", text(map, R.id.tvTitle_line_map));
		assertEquals("约34分钟 | 8.2公里", text(map, R.id.tvLong_line_map));
		assertEquals("乘坐461路,乘坐261路", text(map, R.id.tvDescribe_line_map));
	}

	@Test
	public void lineLookupListsLinesTheirStopsAndAStopsLines() throws Exception {
		TrouteResultActivity lines = open(TrouteResultActivity.class,
				search(R.id.rbTabTroute_main, R.id.etLine_troute, "108", R.id.btnSearch_troute));
		assertEquals("108路 朝天门—沙坪坝\n108路 沙坪坝—朝天门\n", rows(lines));
		assertEquals("10801 10802", uids(lines));
		((ListView) lines.findViewById(R.id.lvLine_troute_result)).performItemClick(null, 0, 0);
		LineDetailActivity detail = open(LineDetailActivity.class, next());
		assertEquals("108路", text(detail, R.id.tvLineName_line_detail));
		assertEquals("朝天门—沙坪坝(06:30--22:30)", text(detail, R.id.tvLineInfo_line_detail));
		ListView stops = (ListView) detail.findViewById(R.id.lvLineStation_line_detail);
		assertEquals(11, stops.getCount());
		// Position 2 of the eleven stops is 解放碑, whose search lists one stop with four lines.
		stops.performItemClick(null, 2, 2);
		StationResultActivity stop = open(StationResultActivity.class, settle());
		assertEquals("解放碑|108路|401路|461路|871路\n", stopRows(stop));
		// Child 2 of group 0 is 461路, the third line under 解放碑.
		lines = open(TrouteResultActivity.class, clickLine(stop, 0, 2));
		assertEquals("461路 解放碑—鲤鱼池\n461路 鲤鱼池—解放碑\n", rows(lines));
		back(lines);
		assertTrue(lines.isFinishing());

		lines = open(TrouteResultActivity.class, search(R.id.rbTabLightRail_troute, R.id.etLine_troute, "1", R.id.btnSearch_troute));
		assertEquals("轨道1号线 小什字—沙坪坝\n轨道1号线 沙坪坝—小什字\n", rows(lines));
		back(lines);
		// to the one transfer screen: Android brings the singleTask one back to the front
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		// The transfer screen's declared launch mode is checked as well as the intent.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode);
	}

	@Test
	public void stopLookupListsStopsWithTheirLinesAndALineOpensItsDetails() {
		StationResultActivity stops = open(StationResultActivity.class,
				search(R.id.rbTabStation_main, R.id.etStart_station, "较场口", R.id.btnSearch_station));
		ExpandableListView list = stopList(stops);
		assertEquals("较场口|108路|401路|871路\n较场口(轻轨站)|轨道1号线|轨道2号线\n", stopRows(stops));
		// The second stop, 较场口(轻轨站), has two lines, so its count reads "2条线路".
		assertEquals("2条线路", text(list.getExpandableListAdapter().getGroupView(1, false, null, list),
				R.id.tvLineCount_station_result_group_item));
		// Child 1 of group 1 is 轨道2号线; its second row, 大坪—较场口, opens the detail screen.
		TrouteResultActivity lines = open(TrouteResultActivity.class, clickLine(stops, 1, 1));
		assertEquals("轨道2号线 较场口—大坪\n轨道2号线 大坪—较场口\n", rows(lines));
		assertEquals("R0201 R0202", uids(lines));
		((ListView) lines.findViewById(R.id.lvLine_troute_result)).performItemClick(null, 1, 1);
		LineDetailActivity detail = open(LineDetailActivity.class, next());
		assertEquals("大坪—较场口(07:00--22:30)", text(detail, R.id.tvLineInfo_line_detail));
		((ListView) detail.findViewById(R.id.lvLineStation_line_detail)).performItemClick(null, 6, 6);
		StationResultActivity again = open(StationResultActivity.class, settle());
		assertEquals("较场口|108路|401路|871路\n较场口(轻轨站)|轨道1号线|轨道2号线\n", stopRows(again));
		// back steps back along the way to the transfer screen, which is under the screen its tab opened
		back(again);
		lines.findViewById(R.id.btnLeft_common_top).performClick();
		stops.findViewById(R.id.btnLeft_common_top).performClick();
		assertTrue(again.isFinishing() && lines.isFinishing() && stops.isFinishing());
		// None of these back steps starts a new com.obvalin screen.
		assertNull(next());
	}

	@Test
	public void emptyDigitOnlyAndUnknownInputsGiveTheirToasts() {
		// Each case is the tab, the field, the text typed, the search button and the expected
		// toast. Fields keep earlier text: the second case types 火星 as origin with the terminus
		// still empty, and the third adds 加州 as terminus to that unknown origin.
		Object[][] cases = {
				{ R.id.rbTabTransfer_main, R.id.etOrigin_transfer, "", R.id.btnSearch_Transfer, "请输入起点" },
				{ R.id.rbTabTransfer_main, R.id.etOrigin_transfer, "火星", R.id.btnSearch_Transfer, "请输入终点" },
				{ R.id.rbTabTransfer_main, R.id.etTerminus_transfer, "加州", R.id.btnSearch_Transfer, "未找到结果" },
				{ R.id.rbTabTroute_main, R.id.etLine_troute, " ", R.id.btnSearch_troute, "请输入线路名称" },
				// the bus tab keeps bus lines only: "1" finds 轨道1号线 alone
				{ R.id.rbTabTroute_main, R.id.etLine_troute, "1", R.id.btnSearch_troute, "未找到结果" },
				{ R.id.rbTabStation_main, R.id.etStart_station, "123", R.id.btnSearch_station, "请输入中文站点名称进行查询" },
				{ R.id.rbTabStation_main, R.id.etStart_station, "", R.id.btnSearch_station, "请输入站点名称" },
				{ R.id.rbTabStation_main, R.id.etStart_station, "火星", R.id.btnSearch_station, "未找到结果" } };
		for (Object[] c : cases) {
			// Each input must open no screen and leave its own toast as the latest one.
			assertNull(search((Integer) c[0], (Integer) c[1], (String) c[2], (Integer) c[3]));
			assertEquals(c[4], AppTestSupport.lastToast());
		}
	}

	@Test
	public void anAmbiguousPlaceIsPickedInADialogAndUsedByTheNextSearch() {
		((EditText) main.findViewById(R.id.etOrigin_transfer)).setText("桥");
		// 桥 as origin matches two places, so no screen opens and a dialog offers them; 门 as
		// terminus also needs a pick.
		assertNull(search(R.id.rbTabTransfer_main, R.id.etTerminus_transfer, "门", R.id.btnSearch_Transfer));
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您要找的起点是：", shadowOf(pick).getTitle());
		assertEquals(2, pick.getListView().getAdapter().getCount());
		// Picking the origin brings up a second dialog, for the terminus.
		shadowOf(pick).clickOnItem(1);
		pick = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您要找的终点是：", shadowOf(pick).getTitle());
		View row = pick.getListView().getAdapter().getView(0, null, null);
		assertEquals("朝天门 地址:108路;401路", text(row, R.id.tvPointName_traffictransfer_detail_point) + " "
				+ text(row, R.id.tvPointAddress_traffictransfer_detail_point));
		shadowOf(pick).clickOnItem(1);
		// Pressing search again uses both picks, so the result runs from 观音桥 to 储奇门.
		main.findViewById(R.id.btnSearch_Transfer).performClick();
		assertEquals("观音桥—储奇门", text(open(TransferResultActivity.class, settle()), R.id.tvStation2Station_transfer_result));
	}
}
