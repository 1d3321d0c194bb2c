/*
 * Opens stop, line, arrival, map and search screens the way a user reaches them from
 * SmartBusMainActivity. AppTestSupport's local server answers requests, and locateAt sets the
 * device location. Each screen is built by next from the intent the previous screen started. Tests
 * wait on lists and texts until the server's answers fill them. setUp places the device at 解放碑,
 * starts main, consumes its notice intent and empties history and favourites. reopen and collected
 * are also used from MainScreenJobsTest.
 */
package com.cmcc.wificity.smartbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.wificity.AppTestSupport;
import com.cmcc.wificity.databases.SmartBusDatabase;
import com.cmcc.wificity.smartbus.bean.SmartBusDBean;
import com.cmcc.wificity.smartbus.utils.PreferenceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Stops, lines and live times as a user opens them, against the bus server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StopAndLineJobsTest {
	private SmartBusMainActivity main;
	private SmartBusDatabase db;

	@After
	public void finishRequests() {
		AppTestSupport.finishRequests();
	}

	@Before
	public void setUp() {
		AppTestSupport.server();
		AppTestSupport.locateAt(106.577510, 29.557420); // at 解放碑's go platform
		main = Robolectric.buildActivity(SmartBusMainActivity.class).setup().get();
		AppTestSupport.settleUntil(() -> shadowOf(main).getNextStartedActivity() != null); // the notice
		// The shared store instance, cleared after main's start so only this test's rows count.
		db = SmartBusDatabase.getInstance(main);
		db.getWritableDatabase().delete("bus_history", null, null);
		db.getWritableDatabase().delete("bus_collect", null, null);
	}

	/** The next screen of class c that was started, built from its intent. */
	static <T extends Activity> T next(Activity a, Class<T> c) {
		// Consumes started intents until one names class c, discarding the others. When none is
		// left, getNextStartedActivity gives null and the loop stops with a NullPointerException.
		Intent i;
		do {
			i = shadowOf(a).getNextStartedActivity();
		} while (!i.getComponent().getClassName().equals(c.getName()));
		return open(c, i);
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		// Robolectric's setup runs the screen through its start-up lifecycle.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T reopen(T a) {
		// Builds a new instance from the same intent, so what it shows comes from the store and
		// the server again. The old instance stays open.
		return open((Class<T>) a.getClass(), a.getIntent());
	}

	/** The list with that id once it has rows (and its first row shows first in view textId). */
	static ListView list(Activity a, int id, final int textId, final String first) {
		final ListView l = (ListView) a.findViewById(id);
		// Waits until the adapter has rows and, when first is given, row 0 shows it in textId.
		// Pass 0 and null to wait for rows only.
		AppTestSupport.settleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0
				&& (first == null || first.equals(text(row(l, 0), textId))));
		return l;
	}

	static View row(ListView l, int i) {
		// Asks the adapter for a fresh row view with the list as parent, rather than reading the
		// list's laid-out children.
		return l.getAdapter().getView(i, null, l);
	}

	static String text(View v, int... ids) {
		String s = "";
		for (int id : ids) {
			// Joins the texts with "|", as MainScreenJobsTest.texts does.
			s += (s.isEmpty() ? "" : "|") + ((TextView) v.findViewById(id)).getText();
		}
		return s;
	}

	static String text(Activity a, int... ids) {
		return text(a.getWindow().getDecorView(), ids);
	}

	static void settleText(final Activity a, final int id, final String text) {
		AppTestSupport.settleUntil(() -> text.equals(text(a, id)));
	}

	static void click(Activity a, int id) {
		// Unlike MainScreenJobsTest.click, this does not idle the looper, so later effects need a
		// settle.
		a.findViewById(id).performClick();
	}

	static boolean collected(Activity a) {
		// Tells saved from unsaved by the resource the button's image was created from:
		// smart_bus_collect_on means saved.
		return shadowOf(((ImageButton) a.findViewById(R.id.btn_collect)).getDrawable())
				.getCreatedFromResId() == R.drawable.smart_bus_collect_on;
	}

	/** Favourite on, shown saved when the screen is opened again, then off. */
	static void favouriteOnAndOff(Activity a) {
		click(a, R.id.btn_collect);
		// Each reopen is a new screen from the same intent, so the button state it shows was read
		// back from the store.
		a = reopen(a);
		assertTrue(collected(a));
		click(a, R.id.btn_collect);
		assertFalse(collected(reopen(a)));
	}

	private void type(String text, int button) {
		((EditText) main.findViewById(R.id.et_station_search)).setText(text);
		click(main, button);
	}

	private SmartBusNearByStationActivity stopSearch(String name) {
		type(name, R.id.smart_bus_btn_station_search);
		return next(main, SmartBusNearByStationActivity.class);
	}

	/** A stop's lines, from a stop search's row. */
	private SmartBusLineTimeActivity stop(String name, int row) {
		SmartBusNearByStationActivity stops = stopSearch(name);
		ListView l = list(stops, R.id.listView_nearby_station, 0, null);
		// Taps a search result row, which opens that stop's lines screen.
		l.performItemClick(row(l, row), row, 0);
		return next(stops, SmartBusLineTimeActivity.class);
	}

	/** A line's stops in one direction, from the line search's go or come half. */
	private SmartBusStationNewActivity line(String number, int half) {
		type(number, R.id.smart_bus_btn_line_search);
		// Waits for a started intent whose class ends in SearchNewActivity before taking it with
		// next.
		AppTestSupport.settleUntil(() -> shadowOf(main).peekNextStartedActivity() != null
				&& shadowOf(main).peekNextStartedActivity().getComponent().getClassName().endsWith("SearchNewActivity"));
		SmartBusLineSearchNewActivity lines = next(main, SmartBusLineSearchNewActivity.class);
		// half is the row's go or come part (rl_smart_bus_go or rl_smart_bus_come).
		row(list(lines, R.id.lv_line_search, 0, null), 0).findViewById(half).performClick();
		return next(lines, SmartBusStationNewActivity.class);
	}

	private SmartBusNearByStationActivity nearby() {
		click(main, R.id.rl_nearby_station);
		return next(main, SmartBusNearByStationActivity.class);
	}

	static Object field(Object o, String name) throws Exception {
		// Reads a private field by reflection on the object's own class. getDeclaredField does not
		// find inherited fields.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void stopSearchListsMatchingStopsWithTheirLinesAndDistance() {
		// An empty keyword is refused with a toast.
		type("", R.id.smart_bus_btn_station_search);
		assertEquals("您未输入线路或站点名称！", AppTestSupport.lastToast());
		// "解 放碑" with an inner space still finds the stop.
		ListView l = list(stopSearch("解 放碑"), R.id.listView_nearby_station, 0, null);
		assertEquals(2, l.getCount());
		// The first row is the platform the device stands on, 0 m away. The second row, 25 m away,
		// lists three lines and their destinations.
		assertEquals("解放碑|0米", text(row(l, 0), R.id.tv_station_name, R.id.tv_meter));
		assertEquals("解放碑|108|461|871|25米|开往：朝天门,解放碑,小什字", text(row(l, 1), R.id.tv_station_name,
				R.id.tv_line1, R.id.tv_line2, R.id.tv_line3, R.id.tv_meter, R.id.tv_to_stations));
		// A name with no stop still opens the results screen, and the toast follows the answer.
		stopSearch("无此站");
		AppTestSupport.settleUntil(() -> "暂无数据！".equals(AppTestSupport.lastToast()));
	}

	@Test
	public void nearbyStopsAreSortedByDistanceAndRefreshManuallyAndAutomatically() throws Exception {
		SmartBusNearByStationActivity near = nearby();
		ListView l = list(near, R.id.listView_nearby_station, R.id.tv_station_name, "解放碑");
		assertEquals(20, l.getCount());
		for (int i = 1, last = 0; i < 20; i++) {
			// The meter text such as "25米" is parsed after dropping 米, and each value must be at
			// least the previous one.
			int m = Integer.parseInt(text(row(l, i), R.id.tv_meter).replace("米", ""));
			assertTrue(m >= last);
			last = m;
		}
		// Moves the device and refreshes by hand, so the nearest stop becomes 两路口.
		AppTestSupport.locateAt(106.553620, 29.554480);
		click(near, R.id.btn_refresh);
		list(near, R.id.listView_nearby_station, R.id.tv_station_name, "两路口");
		// In manual mode no timer task is created.
		assertNull(field(reopen(near), "myTimeTask"));

		// With "isauto" on, a reopened screen has a timer task. Running it directly does one
		// refresh without waiting.
		PreferenceUtils.getInstance().SetSettingBoolean("isauto", true);
		near = reopen(near);
		AppTestSupport.locateAt(106.502180, 29.558740);
		((TimerTask) field(near, "myTimeTask")).run(); // the 10 s tick
		list(near, R.id.listView_nearby_station, R.id.tv_station_name, "沙坪坝");
		near.onPause(); // stops its timer
		PreferenceUtils.getInstance().SetSettingBoolean("isauto", false); // so the next screen starts no timer that outlives the test

		AppTestSupport.locateAt(0, 0); // no fix
		nearby();
		AppTestSupport.settleUntil(() -> "定位失败".equals(AppTestSupport.lastToast()));
	}

	/** Taps the map at a place, or at its centre when lng is 0. */
	static void tap(MapView v, double lng, double lat) throws Exception {
		// The default point is the view's centre.
		Point p = new Point(v.getWidth() / 2, v.getHeight() / 2);
		if (lng != 0) {
			// toPixels is private, so it is called by reflection. GeoPoint takes micro-degrees,
			// latitude first, so 29.552660 becomes 29552660.
			Method m = MapView.class.getDeclaredMethod("toPixels", GeoPoint.class);
			m.setAccessible(true);
			p = (Point) m.invoke(v, new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6)));
		}
		// A single ACTION_UP at the point is enough for the map's tap handling here.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	/** A finger's tap at the right end of a laid-out diagram row's body. */
	static void tapRight(View row) {
		// x is two pixels inside the right edge of the row's main part, and y is mid-height. A
		// DOWN then an UP are dispatched there.
		float x = row.findViewById(R.id.ll_line_station_time_time_main).getRight() - 2, y = row.getHeight() / 2f;
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	static SmartBusNearbyMapActivity map(SmartBusNearByStationActivity stops) {
		// The map button is pressed only after the stop list has rows.
		list(stops, R.id.listView_nearby_station, 0, null);
		click(stops, R.id.btn_map);
		return next(stops, SmartBusNearbyMapActivity.class);
	}

	static void locate(Activity map) {
		click(map, R.id.btn_location);
		// Waits until the latest dialog, shown while locating, is dismissed.
		AppTestSupport.settleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void nearbyMapMarksStopsAndUserOpensATappedStopAndRecentres() throws Exception {
		SmartBusNearbyMapActivity map = map(nearby());
		MapView v = (MapView) map.findViewById(R.id.map_view);
		View bar = map.findViewById(R.id.ll_bus_map_bottom);
		// Overlay 0 holds one marker per nearby stop (20), and overlay 1 the user's own marker.
		assertEquals(20, ((ItemizedOverlay<?>) v.getOverlays().get(0)).size());
		assertEquals(1, ((ItemizedOverlay<?>) v.getOverlays().get(1)).size());
		// Tapping a stop's coordinates fills the bottom bar and adds a popup child view listing
		// the stop's lines.
		tap(v, 106.573190, 29.552660);
		assertEquals("较场口|开往：沙坪坝,解放碑,沙坪坝", text(map, R.id.tv_bus_map_station_name, R.id.tv_bus_map_station_end));
		assertEquals("车次：108路,401路,871路", text(v.getChildAt(0), R.id.tv_my_location_pop_dis));
		assertEquals(View.VISIBLE, bar.getVisibility());
		tap(v, 106.7, 29.7); // no marker there
		assertEquals(View.GONE, bar.getVisibility());
		locate(map);
		tap(v, 0, 0); // the user's marker, back in the centre
		assertEquals("我的位置", text(v.getChildAt(1), R.id.tv_my_location_pop));
		// Another stop tapped, then its bar clicked, opens that stop's lines.
		tap(v, 106.583270, 29.560840);
		click(map, R.id.ll_bus_map_bottom);
		assertEquals("小什字", text(next(map, SmartBusLineTimeActivity.class), R.id.title_name));
	}

	@Test
	public void stopSearchMapKeepsItsMarkersAfterLocating() throws Exception {
		SmartBusNearbyMapActivity map = map(stopSearch("解放碑"));
		locate(map);
		MapView v = (MapView) map.findViewById(R.id.map_view);
		// Locating must not drop the search's stop overlay, so two overlays remain.
		assertEquals(2, v.getOverlays().size());
		tap(v, 106.577690, 29.557270);
		assertEquals("开往：朝天门,解放碑,小什字", text(map, R.id.tv_bus_map_station_end));
	}

	@Test
	public void aStopShowsItsLinesLiveKeepsHistoryAndFavourite() {
		SmartBusLineTimeActivity stop = stop("小什字", 0);
		ListView l = list(stop, R.id.list_view_line_time, 0, null);
		// Three lines at this stop, each with its ends and how far the next bus is.
		assertEquals(3, l.getCount());
		assertEquals("108    朝天门→沙坪坝|距离1站", text(row(l, 0), R.id.tv_smart_bus_line_time_item,
				R.id.tv_smart_bus_station_name_item));
		assertEquals("871    小什字→沙坪坝|暂无数据", text(row(l, 2), R.id.tv_smart_bus_line_time_item,
				R.id.tv_smart_bus_station_name_item));
		l.performItemClick(row(l, 2), 2, 0); // no bus coming: stays
		assertNull(shadowOf(stop).getNextStartedActivity());
		// A line with a bus coming opens the live diagram, showing the line and the current stop.
		l.performItemClick(row(l, 0), 0, 0);
		assertEquals("108|当前站点:小什字", text(next(stop, SmartBusLineStationTimeNewActivity.class), R.id.title_name,
				R.id.tv_linestation_currstation));
		// Opening the stop wrote a history row with fback 0 and its destinations.
		SmartBusDBean h = db.queryAllHistory().get(0);
		assertEquals("小什字|0|开往：沙坪坝,解放碑,沙坪坝", h.getStation_name() + "|" + h.getFback() + "|" + h.getEnd_station());
		favouriteOnAndOff(stop);
	}

	@Test
	public void aLineHalfListsItsStopsKeepsHistoryAndFavourite() {
		type("999", R.id.smart_bus_btn_line_search);
		AppTestSupport.settleUntil(() -> "暂无此线路数据".equals(AppTestSupport.lastToast()));
		SmartBusStationNewActivity line = line("108", R.id.rl_smart_bus_come);
		ListView l = list(line, R.id.listview_line_station_new, R.id.tv_line_station_item_name, "沙坪坝");
		// Eleven stops, the last of them 朝天门.
		assertEquals(11, l.getCount());
		assertEquals("108路|沙坪坝→朝天门|开班：06:30 收班：22:30", text(line, R.id.title_name,
				R.id.tv_linestation_new_lineinfo, R.id.tv_linestation_new_linetime));
		assertEquals("朝天门", text(row(l, 10), R.id.tv_line_station_item_name));
		assertEquals("108路", db.queryAllHistory().get(0).getLine_station_desc());
		favouriteOnAndOff(line);

		// A second line adds a second history row. Toggling the favourite added none.
		line = line("261", R.id.rl_smart_bus_go);
		list(line, R.id.listview_line_station_new, R.id.tv_line_station_item_name, "菜园坝");
		assertEquals(2, db.getHistoryCount());
	}

	@Test
	public void liveDiagramShowsBusesReversesTapsAStopAndKeepsFavourite() {
		SmartBusStationNewActivity line = line("108", R.id.rl_smart_bus_go);
		ListView l = list(line, R.id.listview_line_station_new, 0, null);
		// Tapping stop 3, 解放碑, opens the live diagram at that stop.
		l.performItemClick(row(l, 2), 2, 0);
		SmartBusLineStationTimeNewActivity d = next(line, SmartBusLineStationTimeNewActivity.class);
		ListView rows = list(d, R.id.listview_line_station_time, 0, null);
		// Rows alternate stop and gap, so 11 stops give 21 rows. Stop k is row 2(k-1) and the gap
		// after it is row 2k-1, so a bus between stops 3 and 4 is on row 5 and stop 6 is row 10.
		assertEquals(21, rows.getCount());
		assertEquals("当前站点:解放碑|朝天门→沙坪坝|开班：06:30 收班：22:30", text(d, R.id.tv_linestation_currstation,
				R.id.tv_linestation_lineinfo, R.id.tv_line_station_info));
		// buses at stop 1, between stops 3 and 4, two at stop 6
		assertEquals("已到站|行驶中|已到站|2", text(row(rows, 0), R.id.tv_line_station_time_pd) + "|"
				+ text(row(rows, 5), R.id.tv_line_station_time_pd) + "|"
				+ text(row(rows, 10), R.id.tv_line_station_time_pd, R.id.tv_line_station_time_pd_count));
		// Row 2 is stop 2, 小什字. The child index subtracts the first visible position, since only
		// laid-out rows are children.
		tapRight(rows.getChildAt(2 - rows.getFirstVisiblePosition())); // beside the stop's name
		settleText(d, R.id.tv_linestation_currstation, "当前站点:小什字");
		// Reverse switches the diagram to the other direction.
		click(d, R.id.btn_reverse);
		settleText(d, R.id.tv_linestation_lineinfo, "沙坪坝→朝天门");
		favouriteOnAndOff(d);
	}

	private SmartBusSearchActivity search(String keyword) {
		// Opens the search screen directly with the keyword in the "line" extra.
		final SmartBusSearchActivity s = open(SmartBusSearchActivity.class,
				new Intent(main, SmartBusSearchActivity.class).putExtra("line", keyword));
		AppTestSupport.settleUntil(() -> ((ListView) s.findViewById(R.id.listView_search_top)).getAdapter() != null);
		return s;
	}

	/** The search screen's header list: lines for a line keyword, stops otherwise. */
	static ListView header(Activity s) {
		ListView l = (ListView) s.findViewById(R.id.listView_search_top);
		// The outer list's adapter is a HeaderViewListAdapter whose view 0 is itself a ListView
		// holding the results.
		return (ListView) ((HeaderViewListAdapter) l.getAdapter()).getView(0, null, l);
	}

	@Test
	public void searchScreenListsLinesAndStopsAndOpensAStop() {
		assertEquals("公交108路", text(row(header(search("108")), 0), R.id.tv_smart_bus_line));
		SmartBusSearchActivity s = search("解放碑");
		ListView stops = header(s);
		assertEquals(2, stops.getCount());
		// Tapping the second stop opens its lines, passing that stop's longitude.
		stops.performItemClick(row(stops, 1), 1, 0);
		assertEquals("106.577690", next(s, SmartBusLineTimeActivity.class).getIntent().getStringExtra("stationLng"));
		// a line keyword that matches no line: its stops follow the empty line header
		s = search("18");
		ListView l = (ListView) s.findViewById(R.id.listView_search_top);
		// Row 0 of the outer list is the empty line header, so row 1 is the first stop.
		l.performItemClick(row(l, 1), 1, 0);
		assertEquals("18梯", text(next(s, SmartBusLineTimeActivity.class), R.id.title_name));
	}

	private SmartBusArraivlTimeActivity arrival(String node, String name, String siteNum) {
		// Builds the arrival screen with the extras it reads: line, node, stop name, stop number,
		// direction 0, ends and coordinates.
		return open(SmartBusArraivlTimeActivity.class, new Intent(main, SmartBusArraivlTimeActivity.class)
				.putExtra("line", "108").putExtra("nodeId", node).putExtra("stationName", name)
				.putExtra("siteNum", siteNum).putExtra("FBackSign", "0").putExtra("start_station", "朝天门")
				.putExtra("end_station", "沙坪坝").putExtra("stationLng", "106.549180").putExtra("stationLat", "29.562030"));
	}

	@Test
	public void arrivalScreenShowsTheNextBusesKeepsHistoryAndFavourite() {
		SmartBusArraivlTimeActivity a = arrival("1080107", "上清寺", "7"); // four buses coming: the first two show
		settleText(a, R.id.tv_current_arrival_distance, "-距离：1站（0.943Km）");
		assertEquals("108路公交车|-距离：1站（0.943Km）|车牌:渝A3D108 距离：0.94|车牌:渝A5F108 距离：0.94", text(a,
				R.id.title_name, R.id.tv_next_arrival_distance, R.id.tv_test1, R.id.tv_test2));
		// The minutes vary with the answer, so only the pattern is checked.
		assertTrue(text(a, R.id.tv_current_arrival_time).matches("-到达时间：约 \\d+ 分钟"));
		assertEquals("108路    上清寺", db.queryAllHistory().get(0).getLine_station_desc());
		favouriteOnAndOff(a);
		click(a, R.id.rl_smart_bus_go);
		list(next(a, SmartBusLineTimeActivity.class), R.id.list_view_line_time, R.id.tv_smart_bus_line_time_item,
				"108    朝天门→沙坪坝");

		a = arrival("1080101", "朝天门", "start");
		// With siteNum "start", the screen shows the start-station message instead of times.
		assertEquals("本站是始发站，您可以直接从该站调度室咨询下一班车发车时间", text(a, R.id.tv_arrival_time));
	}

	@Test
	public void favouritesFullRefusesAddingOnEveryScreenButNotRemoving() {
		// Fifty favourites fill the store, so every collect button should refuse to add.
		for (int i = 0; i < 50; i++) {
			db.addlineStationTimeCollect("S" + i, "0", "1", "2", "开往：A");
		}
		SmartBusStationNewActivity line = line("108", R.id.rl_smart_bus_go);
		ListView l = list(line, R.id.listview_line_station_new, 0, null);
		l.performItemClick(row(l, 2), 2, 0);
		// The stop, the line, the arrival screen and the diagram. next here consumes the diagram
		// intent that the earlier row click started.
		for (Activity a : new Activity[] { stop("解放碑", 0), line, arrival("1080107", "上清寺", "7"),
				next(line, SmartBusLineStationTimeNewActivity.class) }) {
			// Clears earlier toasts so lastToast shows this screen's refusal.
			ShadowToast.reset();
			click(a, R.id.btn_collect);
			assertEquals(main.getString(R.string.bus_tips), AppTestSupport.lastToast());
			assertFalse(collected(a));
			db.delCollectForId(db.queryAllCollect().get(0).get_id()); // room for the screen's own
			click(a, R.id.btn_collect);
			assertTrue(collected(a));
			click(a, R.id.btn_collect); // at 50 again, its own still goes
			assertFalse(collected(a));
			// Refills to fifty for the next screen.
			db.addlineStationTimeCollect("T", "0", "1", "2", "开往：A");
		}
	}

	/** Nearby stops, their map and the search screen on a device that writes decimals with a comma. */
	@Test
	public void aCommaDecimalLocaleStillLocates() throws Exception {
		Locale locale = Locale.getDefault();
		// Germany's locale writes decimals with a comma, e.g. 106,5, which the screens' coordinate
		// handling must cope with.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("公交108路", text(row(header(search("108")), 0), R.id.tv_smart_bus_line));
			SmartBusNearByStationActivity near = nearby();
			list(near, R.id.listView_nearby_station, R.id.tv_station_name, "解放碑");
			SmartBusNearbyMapActivity map = map(near);
			locate(map);
			assertEquals(2, ((MapView) map.findViewById(R.id.map_view)).getOverlays().size());
		} finally {
			// The default locale is JVM-wide, so it is restored even when an assertion fails.
			Locale.setDefault(locale);
		}
	}
}
