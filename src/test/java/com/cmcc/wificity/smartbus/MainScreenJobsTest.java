/*
 * Drives SmartBusMainActivity and the screens it opens through Robolectric, with AppTestSupport's
 * local server answering requests. Robolectric records started intents without launching them, so
 * each next screen is built from the intent the previous one started. Each test calls start first,
 * then clicks views and reads texts, toasts and dialogs, waiting with settleUntil wherever a
 * server answer must arrive first. setUp empties both tables of the static store, and
 * finishRequests runs after every test, failed ones included.
 */
package com.cmcc.wificity.smartbus;

import static com.cmcc.wificity.AppTestSupport.lastToast;
import static com.cmcc.wificity.AppTestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.wificity.AppTestSupport;
import com.cmcc.wificity.WicityApplication;
import com.cmcc.wificity.databases.SmartBusDatabase;
import com.cmcc.wificity.smartbus.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What a user does from the main screen, run against the bus server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
	/**
	 * The download the update offer is expected to open through ACTION_VIEW.
	 */
	private static final String APK = "https://example.com/smartbus/SmartBus_1.1.apk";
	private SmartBusMainActivity main;
	/**
	 * The notice screen's intent that start consumed, or null when start opened none.
	 */
	private Intent notice;

	@After
	public void finishRequests() {
		AppTestSupport.finishRequests();
	}

	@Before
	public void setUp() {
		AppTestSupport.server();
		// the store is a static instance that outlives a test
		SQLiteDatabase db = SmartBusDatabase.getInstance(null).getWritableDatabase();
		// Both tables are emptied so earlier tests' history and favourites do not change list
		// counts here.
		db.delete("bus_history", null, null);
		db.delete("bus_collect", null, null);
	}

	/** Starts the main screen, lets its notice and update check come back and keeps the notice it opened. */
	private void start() {
		// Remembers the latest dialog so the wait can tell a new one, the update offer, from
		// whatever was shown before.
		final AlertDialog before = getLatestAlertDialog();
		main = Robolectric.buildActivity(SmartBusMainActivity.class).setup().get();
		// Waits until either the offer dialog or the notice screen has appeared.
		settleUntil(() -> getLatestAlertDialog() != before || shadowOf(main).peekNextStartedActivity() != null);
		// Settles 300 ms more so the later of the two answers also arrives before the test goes
		// on.
		final long end = System.currentTimeMillis() + 300;
		settleUntil(() -> System.currentTimeMillis() > end);
		// Consuming the notice intent here means later calls to open(main) see only screens
		// started after start.
		notice = shadowOf(main).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T build(Intent i) throws Exception {
		// Builds whichever class the intent names, with that intent, through Robolectric's setup.
		// The cast is unchecked, and T is whatever the caller assigns it to.
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	/** The next screen, built from the intent the given one started. */
	private static <T extends Activity> T open(final Activity from) throws Exception {
		// Waits for a started intent and then consumes it, so repeated opens walk through the
		// screens in order.
		settleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return build(shadowOf(from).getNextStartedActivity());
	}

	private <T extends Activity> T menu(int item) throws Exception {
		// The settings button opens a popup, and the item is found in Robolectric's latest popup
		// window.
		main.findViewById(R.id.btn_setting).performClick();
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
		// The update check starts no screen, so it returns null. Every other item is expected to
		// start one.
		return item == R.id.tv_pop_check_update ? null : MainScreenJobsTest.<T> open(main);
	}

	private static void click(View v) {
		v.performClick();
		// Runs the work the click posted to the main looper, so its effects can be checked right
		// away.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String texts(Object screen, int... ids) {
		// Accepts an Activity, searched from its decor view, or any View such as a list row.
		View v = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// Joins the texts with "|", so views showing "A" and "B" give "A|B".
			s.append(s.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
		}
		return s.toString();
	}

	private static void waitToast(final String text) {
		settleUntil(() -> text.equals(lastToast()));
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	private static ListAdapter list(Activity a, int id) {
		final ListView lv = a.findViewById(id);
		// The adapter is set only once the server answers, so this waits for it.
		settleUntil(() -> lv.getAdapter() != null);
		return lv.getAdapter();
	}

	/** The start shows the main screen's tabs, the server's notice and the newer version's offer. */
	@Test
	public void startShowsMainScreenNoticeAndUpdateOffer() throws Exception {
		start();
		assertTrue(main.findViewById(R.id.ll_smart_bus_history).isShown() && main.findViewById(R.id.ll_smart_bus_my_collect).isShown());
		assertEquals(0, list(main, R.id.listView_history_collect).getCount());
		Activity shown = build(notice);
		// The notice screen and the main screen are expected to share one loader from
		// WicityApplication.
		assertTrue(WicityApplication.getLoader(shown) != null && WicityApplication.getLoader(shown) == WicityApplication.getLoader(main));
		assertEquals("线路调整通知", texts(shown, R.id.smart_bus_notice_title));
		assertTrue(texts(shown, R.id.smart_bus_notice_content).startsWith("自5月20日起，461路"));
		AlertDialog offer = getLatestAlertDialog();
		assertEquals("发现最新版本1.1", message(offer));
		// In the update offer, the negative button is the one that starts the download view.
		click(offer.getButton(AlertDialog.BUTTON_NEGATIVE));
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(APK, view.getDataString());
	}

	/** The notice comes back at each start until "不再提示" is ticked, and again once its content has changed. */
	@Test
	public void noticeShownUntilDontShowAgainThenAgainWhenChanged() throws Exception {
		// Four starts in turn. The notice closes unticked, then shows again and closes ticked,
		// then does not show. After a different text is saved under "oldnotice", it shows once
		// more.
		start();
		closeNotice(false);
		start();
		closeNotice(true);
		start();
		assertNull(notice);
		PreferenceUtils.getInstance().SetSettingString("oldnotice", "旧公告");
		start();
		assertEquals(SmartBusNoticeActivity.class.getName(), notice.getComponent().getClassName());
	}

	private void closeNotice(boolean dontShowAgain) throws Exception {
		Activity shown = build(notice);
		((CheckBox) shown.findViewById(R.id.smart_bus_notice_cb)).setChecked(dontShowAgain);
		click(shown.findViewById(R.id.smart_bus_notice_ok));
		// Robolectric does not deliver results between built screens, so the notice's result code
		// is handed to main by hand.
		shadowOf(main).receiveResult(notice, shadowOf(shown).getResultCode(), null);
	}

	/** Lines with go/come halves, times and price; the keyword is trimmed; empty and unknown are refused. */
	@Test
	public void lineSearchListsMatchingLines() throws Exception {
		start();
		EditText field = main.findViewById(R.id.et_station_search);
		View search = main.findViewById(R.id.smart_bus_btn_line_search);
		// An empty field is refused with a toast before any request.
		click(search);
		assertEquals("线路或站点不能为空！", lastToast());
		field.setText("999");
		click(search);
		// A number the server does not know gives its toast only after the answer, hence the wait.
		waitToast("暂无此线路数据");
		field.setText(" 108 ");
		click(search);
		Activity lines = open(main);
		ListAdapter a = list(lines, R.id.lv_line_search);
		assertEquals(1, a.getCount());
		View row = a.getView(0, null, null);
		int[] ids = { R.id.tv_smart_bus_line, R.id.tv_smart_bus_line_price, R.id.tv_bus_go, R.id.tv_bus_go_time,
				R.id.tv_bus_come, R.id.tv_bus_come_time };
		// The row shows the name, the top fare, then the go half and its times, then the come half
		// and its times.
		assertEquals("公交108路|全程最高票价：2元|朝天门→沙坪坝|开班：06:30,收班：22:30|沙坪坝→朝天门|开班：06:30,收班：22:30",
				texts(row, ids));
		// Tapping the come half opens that direction, whose line ID is 10802.
		click(row.findViewById(R.id.rl_smart_bus_come));
		assertEquals("10802", shadowOf(lines).getNextStartedActivity().getStringExtra("lineID"));

		field.setText("1");
		click(search);
		a = list(open(main), R.id.lv_line_search);
		assertEquals(5, a.getCount());
		assertEquals("公交401路|全程最高票价：1元|解放碑→解放碑|开班：07:00,收班：21:00||", texts(a.getView(2, null, null), ids));
	}

	/** The tabs list history and favourites; a tap reopens the row's kind of screen; a long press deletes after OK. */
	@Test
	public void historyAndFavouritesReopenByKindAndDelete() throws Exception {
		SmartBusDatabase db = SmartBusDatabase.getInstance(null);
		// as SmartBusLineTimeActivity, StationNew, ArraivlTime and LineStationTimeNew write them
		db.addlineStationTimeHistoryNew("解放碑", "0", "106.577510", "29.557420", "开往：沙坪坝");
		db.addlineStationHistoryNew("朝天门", "沙坪坝", "108", "0", "10801", "108路");
		db.addlineTimeHistoryNew("1080103", "解放碑", "108", "0", "3", "朝天门", "沙坪坝", "106.577510", "29.557420");
		db.addStationTimeCollect("1080103", "解放碑", "108", "0", "10801", "朝天门", "沙坪坝");
		start();
		ListView lv = main.findViewById(R.id.listView_history_collect);
		// Three history rows, the newest first: the line-time row written last.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("108路    解放碑|朝天门-沙坪坝", texts(lv.getAdapter().getView(0, null, lv),
				R.id.tv_history_collent_title, R.id.tv_history_collect_item));
		// For rows 0 to 2 in order: the screen's class, an extra name and that extra's expected
		// value, separated by spaces.
		String[] extras = { "SmartBusArraivlTimeActivity siteNum 3", "SmartBusStationNewActivity lineID 10801",
				"SmartBusLineTimeActivity stationLng 106.577510" };
		for (int i = 0; i < 3; i++) {
			lv.performItemClick(null, i, 0);
			Intent reopen = shadowOf(main).getNextStartedActivity();
			String[] e = extras[i].split(" ");
			// Each kind of row reopens its own screen class in the main screen's package.
			assertEquals(SmartBusMainActivity.class.getPackage().getName() + "." + e[0], reopen.getComponent().getClassName());
			assertEquals(e[2], reopen.getStringExtra(e[1]));
		}
		// Row 0 again, this time built into a screen, to check its title.
		lv.performItemClick(null, 0, 0);
		assertEquals("108路公交车", texts(open(main), R.id.title_name));
		// A long press on the third row asks first. The negative button cancels, so three rows
		// remain.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 0);
		assertEquals("确定删除该条历史记录吗？", message(getLatestAlertDialog()));
		click(getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(3, lv.getAdapter().getCount());
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 0);
		// OK deletes the row, leaving two.
		click(getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(2, lv.getAdapter().getCount());

		// The favourites tab shares the same list view, which now shows the single favourite.
		click(main.findViewById(R.id.ll_smart_bus_my_collect));
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		assertEquals("1080103", shadowOf(main).getNextStartedActivity().getStringExtra("LNodeId"));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		assertEquals("确定删除该条收藏吗？", message(getLatestAlertDialog()));
		click(getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(0, lv.getAdapter().getCount());
		// A delete from the list also removes the row from the store.
		assertEquals(0, db.getCollectCount());
	}

	/** Feedback reaches the server; empty fields are refused here, a malformed number by the server. */
	@Test
	public void feedbackSentAndRefused() throws Exception {
		start();
		Activity advice = menu(R.id.tv_pop_user_advice);
		EditText text = advice.findViewById(R.id.et_bus_user_advice);
		View submit = advice.findViewById(R.id.btn_bus_user_advice_submit);
		// An empty content field is refused first, before the contact field is looked at.
		click(submit);
		assertEquals("内容不能为空", lastToast());
		text.setText("希望增加夜班车");
		click(submit);
		assertEquals("联系方式不能为空", lastToast());
		EditText phone = advice.findViewById(R.id.et_bus_user_mobnum);
		// A short number passes the screen's own checks and is refused by the server's answer,
		// hence waitToast.
		phone.setText("1380");
		click(submit);
		waitToast("请输入11位手机号码");
		phone.setText("13800000000");
		click(submit);
		waitToast("提交意见成功");
		// After a successful submit the content field is cleared.
		assertEquals("", text.getText().toString());
		// The server records each submission as number|text.
		assertTrue(AppTestSupport.server().getFeedback().contains("13800000000|希望增加夜班车"));
	}

	/** The menu's check offers the newer version's download, and says so when the installed one is newest. */
	@Test
	public void checkUpdateOffersNewerVersionElseUpToDate() throws Exception {
		start();
		// The offer from start's own check. The menu's check must show a newer dialog that is not
		// its progress dialog.
		final AlertDialog atStart = getLatestAlertDialog();
		menu(R.id.tv_pop_check_update);
		settleUntil(() -> getLatestAlertDialog() != atStart && !(getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("发现最新版本1.1", message(getLatestAlertDialog()));
		click(getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(APK, shadowOf(main).getNextStartedActivity().getDataString());
		// Setting the installed versionName to the offered 1.1 makes the next check report up to
		// date.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.1";
		menu(R.id.tv_pop_check_update);
		waitToast("您已是最新版本");
	}

	/** The about screen shows the version and shares the app. */
	@Test
	public void aboutShowsVersionAndShares() throws Exception {
		start();
		Activity about = menu(R.id.tv_pop_about_us);
		assertEquals("重庆公交电子站牌V1.0", texts(about, R.id.textView_version));
		click(about.findViewById(R.id.btn_share));
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share is wrapped in a chooser, and the SEND intent inside it carries the text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我正在使用#重庆公交电子站牌#"));
	}

	/** Manual/auto refresh switches and is kept for later starts. */
	@Test
	public void moreSettingsRefreshModeKept() throws Exception {
		start();
		Activity settings = menu(R.id.tv_pop_more_setting);
		// Each click on the row switches between manual and auto, saved under "isauto".
		click(settings.findViewById(R.id.smart_bus_more_setting_ll));
		settings.finish();
		PreferenceUtils.init(RuntimeEnvironment.getApplication());
		assertTrue(PreferenceUtils.getInstance().getSettingBool("isauto", false));
		// A rebuilt settings screen reads the saved mode, showing auto in bus_white. The next
		// click switches back to manual.
		settings = build(settings.getIntent());
		int white = settings.getResources().getColor(R.color.bus_white);
		assertEquals(white, ((TextView) settings.findViewById(R.id.smart_bus_more_setting_tv_auto)).getCurrentTextColor());
		click(settings.findViewById(R.id.smart_bus_more_setting_ll));
		assertFalse(PreferenceUtils.getInstance().getSettingBool("isauto", true));
		assertEquals(white, ((TextView) settings.findViewById(R.id.smart_bus_more_setting_tv_hand)).getCurrentTextColor());
	}

	/** A scanned stop code opens that stop's lines, favoured shows so when scanned again; an unknown code is refused. */
	@Test
	public void qrScanOpensStop() throws Exception {
		start();
		Activity qr = menu(R.id.tv_pop_qr);
		// The QR screen starts a scanner with ACTION_SCAN. Its answer is fed back as the
		// SCAN_RESULT extra.
		Intent scan = shadowOf(qr).getNextStartedActivity();
		assertEquals(SmartBusQRActivity.ACTION_SCAN, scan.getAction());
		shadowOf(qr).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CQ999"));
		// An unknown code is refused with a toast once the server answers.
		waitToast("未找到该站点");
		shadowOf(qr).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CQ060"));
		// A known code opens that stop's lines, and the QR screen finishes.
		Activity stop = open(qr);
		assertEquals("两路口", texts(stop, R.id.title_name));
		assertTrue(list(stop, R.id.list_view_line_time).getCount() > 0);
		assertTrue(qr.isFinishing());
		click(stop.findViewById(R.id.btn_collect));
		Activity again = StopAndLineJobsTest.reopen(stop); // the scan's intent has no direction
		list(again, R.id.list_view_line_time);
		assertTrue(StopAndLineJobsTest.collected(again));
	}

	/** The home button closes every screen above the main one; back twice leaves the app. */
	@Test
	public void homeReturnsToMainAndBackTwiceExits() throws Exception {
		start();
		Activity about = menu(R.id.tv_pop_about_us);
		Activity settings = menu(R.id.tv_pop_more_setting);
		// Home from the top screen finishes both screens above main and leaves main running.
		click(settings.findViewById(R.id.btn_home));
		assertTrue(about.isFinishing() && settings.isFinishing());
		assertFalse(main.isFinishing());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only warns with a toast, and the second finishes main.
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", lastToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}
