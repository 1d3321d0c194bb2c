/*
 * Feeds each manager's paserJSON hand-written server answers and checks the beans it builds,
 * without going through a request. Answers use single quotes and j turns them into JSON. One test
 * starts a real AbstractWebLoadManager against the local server from AppTestSupport.server() and
 * waits for its listener. The last test expects every manager to answer null to HTML, to null and
 * to an error answer.
 */
package com.cmcc.wificity.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cmcc.wificity.AppTestSupport;
import com.cmcc.wificity.smartbus.bean.ArraivlBusBean;
import com.cmcc.wificity.smartbus.bean.ArraivlTimeBean;
import com.cmcc.wificity.smartbus.bean.BusLocation;
import com.cmcc.wificity.smartbus.bean.SmartBusBean;
import com.cmcc.wificity.smartbus.bean.SmartBusLineBean;
import com.cmcc.wificity.smartbus.bean.SmartBusLineTime;
import com.cmcc.wificity.smartbus.bean.SmartBusSearchResult;
import com.cmcc.wificity.smartbus.bean.SmartBusStopBean;
import com.cmcc.wificity.smartbus.bean.SmartBusUpdateBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The managers' parsing of the bus server's answers (paserJSON, as AbstractWebLoadManager calls it). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManagersTest {
	/**
	 * The Robolectric application context, passed to each manager's constructor along with "u" in
	 * the URL position.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** JSON written with single quotes. */
	private static String j(String s) {
		// Swaps every single quote for a double quote, so "{'error':'0'}" becomes {"error":"0"}.
		// Text values in these answers therefore cannot contain an apostrophe.
		return s.replace('\'', '"');
	}

	@Test
	public void arrivalStationFindsCurrentStationAndBusPositions() {
		SmartBusArraivlStationManager m = new SmartBusArraivlStationManager(ctx, "u");
		// a leading BOM, as PHP servers send, is accepted
		ArraivlBusBean b = m.paserJSON("\uFEFF" + j("{'error':'0','content':{"
				+ "'lineInfo':{'startTime':'06:30','endTime':'22:00','isRing':'1'},'currentStation':{'stationName':'C'},"
				+ "'planDispatch':{'State':'正常'},'busLocation':[{'startStation':'A','endStation':'B','State':'s1'},"
				+ "{'startStation':'A','endStation':'B'},{'startStation':'C','endStation':'C'},{'startStation':'X','endStation':'Y'}],"
				+ "'stationList':[{'StationName':'A','LNodeId':'n1'},{'StationName':'B'},{'StationName':'C'}]}}"));
		// C, the current station, is third in stationList, so its position is 2.
		assertEquals(2, b.getCurrStationPosition().intValue());
		assertEquals("06:30", b.getStartTime());
		assertEquals("1", b.getIsRing());
		assertEquals("正常", b.getPdState());
		// arriveBuses holds the stationList entries in order, and the first keeps its LNodeId.
		assertEquals("n1", b.getArriveBuses().get(0).getLNodeId());
		List<BusLocation> buses = b.getBusLocations();
		// {start, end, count}: two buses share A-B, one stands at C, one is off the list
		int[][] expected = { { 0, 1, 2 }, { 0, 1, 2 }, { 2, 2, 1 }, { -1, -1, -1 } };
		// Start and end are the indexes of a bus's startStation and endStation in stationList
		// (A=0, B=1, C=2, else -1). Count is how many buses share that same pair. So both A–B
		// buses get count 2, the C–C bus gets 1, and X–Y gets -1 in all three fields.
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], buses.get(i).getStartPosition().intValue());
			assertEquals(expected[i][1], buses.get(i).getEndPosition().intValue());
			assertEquals(expected[i][2], buses.get(i).getCount());
		}
		// The first bus's State is carried through as given.
		assertEquals("s1", buses.get(0).getState());

		// Any error other than 0 still yields a bean, just without arrive buses. A success with no
		// content yields null, and so does text that is not JSON.
		assertNull(m.paserJSON(j("{'error':'1'}")).getArriveBuses());
		assertNull(m.paserJSON(j("{'error':'0'}")));
		assertNull(m.paserJSON("<html>"));
	}

	@Test
	public void lineStopAndSearchAnswers() {
		// lines is an array of groups, and each non-empty group becomes one bean. The group's
		// first entry is the go half and its second the come half. The empty third group is
		// dropped, so two beans result.
		List<SmartBusBean> lines = new SmartBusLineSearchNewManager(ctx, "u").paserJSON(j("{'error':0,'content':{'lines':["
				+ "[{'LineID':'L1','LineNumber':'1','LineName':'1路','startTime':'06:00','price':'2'},{'LineID':'L2','FBackSign':'1'}],"
				+ "[{'LineNumber':'2'}],[]]}}"));
		assertEquals(2, lines.size());
		// isSingle is false when both halves are present, and true for the one-entry group.
		assertFalse(lines.get(0).isSingle());
		assertEquals("1路", lines.get(0).getStationGo().getLineName());
		assertEquals("2", lines.get(0).getStationGo().getPrice());
		assertEquals("L2", lines.get(0).getStationCome().getLineID());
		assertTrue(lines.get(1).isSingle());
		// This manager answers an error with an empty list, not null.
		assertTrue(new SmartBusLineSearchNewManager(ctx, "u").paserJSON(j("{'error':'1'}")).isEmpty());
		// a line with its outbound direction alone
		SmartBusBean one = new SmartBusLineSearchManager(ctx, "u").paserJSON(j("{'error':'0','content':[{'LineNumber':'3'}]}"));
		assertEquals("3", one.getStationGo().getLineNumber());
		assertNull(one.getStationCome());

		// userDistance arrives as a number. The second lineInfo element, 7, is not an object.
		String stop = "{'StationName':'S','Minlongitude':'106.5','userDistance':0.25,'lineNumber':['3'],"
				+ "'EndStation':['E1','E2'],'lineInfo':[{'lineNumber':'3','LineName':'3路'},7]}";
		List<SmartBusStopBean> stops = new SmartBusStopManager(ctx, "u").paserJSON(j("{'error':'0','content':[" + stop + "]}"));
		SmartBusStopBean s = stops.get(0);
		assertEquals("106.5", s.getMinlongitude());
		assertEquals(0.25, s.getUserDistance(), 0);
		assertEquals(2, s.getEndStation().size());
		// Only the object element of lineInfo becomes line info, so the size is 1.
		assertEquals(1, s.getListLineInfo().size());
		assertEquals("3", s.getListLineInfo().get(0).getLineNumber());

		SmartBusSearchResult r = new SmartBusSearchManager(ctx, "u").paserJSON(j("{'error':'0','content':{'stations':[" + stop
				+ "],'lines':[[{'LineNumber':'1'},{'LineNumber':'1'}],[{'LineNumber':'2'}]]}}"));
		assertEquals(1, r.getStationList().size());
		assertEquals(1, r.getLineList().size());

		// Each time entry keeps its lineNumber, State and LNodeId.
		List<SmartBusLineTime> times = new SmartBusLineTimeManager(ctx, "u").paserJSON(j("{'error':'0','content':["
				+ "{'lineNumber':'3','StationName':'S','State':'即将进站','LNodeId':'n9'}]}"));
		assertEquals("3", times.get(0).getLineNumber());
		assertEquals("即将进站", times.get(0).getState());
		assertEquals("n9", times.get(0).getLNodeId());

		// lineStation becomes the station list. planDispatch's State and lineInfo's times are set
		// on the bean.
		SmartBusLineBean line = new SmartBusLineStationManager(ctx, "u").paserJSON(j("{'error':'0','content':{"
				+ "'lineStation':[{'StationName':'A','LNodeId':'n1'},{'StationName':'B'}],'planDispatch':{'State':'正常'},"
				+ "'lineInfo':{'startTime':'06:00','endTime':'22:00'}}}"));
		assertEquals(2, line.getListStations().size());
		assertEquals("n1", line.getListStations().get(0).getLNodeId());
		assertEquals("正常", line.getPdState());
		assertEquals("22:00", line.getEndTime());
	}

	@Test
	public void arrivalTimeAdviceUpdateAndNoticeAnswers() {
		// A numeric arrivle_time is read as a double. A non-number such as 'x' gives NaN rather
		// than losing the whole list.
		List<ArraivlTimeBean> next = new SmartBusArraivlTimeManager(ctx, "u").paserJSON(j("{'error':'0','content':["
				+ "{'VeNumber':'渝A1','arrivle_time':0.1,'station_num':'2','distance':'800'},{'arrivle_time':'x'}]}"));
		assertEquals("渝A1", next.get(0).getVeNumber());
		assertEquals(0.1, next.get(0).getArrivle_time(), 0);
		assertEquals("800", next.get(0).getDistance());
		assertTrue(Double.isNaN(next.get(1).getArrivle_time()));

		SmartBusAdviceManager advice = new SmartBusAdviceManager(ctx, "u");
		// Success answers "", a message field is returned as is, and any other error or empty
		// input gives the fixed failure text.
		assertEquals("", advice.paserJSON(j("{'error':'0'}")));
		assertEquals("太长", advice.paserJSON(j("{'message':'太长'}")));
		assertEquals("提交意见失败", advice.paserJSON(j("{'error':'2'}")));
		assertEquals("提交意见失败", advice.paserJSON(""));

		SmartBusUpdateBean update = new SmartBusUpdateManager(ctx, "u").paserJSON(j("{'error':'0','content':"
				+ "{'version':'2.0','updateURL':'http://d/a.apk','needUpdate':'1'}}"));
		assertEquals("1", update.getNeedUpdate());
		assertEquals("http://d/a.apk", update.getUpdateURL());
		assertEquals("2.0", update.getVersion());

		assertEquals("停运", new SmartBusNoticeManager(ctx, "u").paserJSON(j("{'error':'0','content':{'title':'T','content':'停运'}}"))
				.getContent());
		// The QR answer is only checked to produce a bean.
		assertTrue(new SmartBusQRManager(ctx, "u").paserJSON(j("{'error':'0','content':{'stationName':'S'}}")) != null);
	}

	/** A manager given an encoding hands the server's text to its parser as the server sent it. */
	@Test
	public void anEncodingGivenToAManagerKeepsTheText() {
		// Collects whichever listener callback fires, error text or parsed result. These arrive
		// after startManager returns, so the test waits with settleUntil.
		final List<String> got = new ArrayList<String>();
		// The third argument is the encoding the manager decodes the server's bytes with.
		// paserJSON is overridden to return the decoded text unchanged, so the listener receives
		// exactly that text.
		AbstractWebLoadManager<String> m = new AbstractWebLoadManager<String>(ctx,
				"http://127.0.0.1:" + AppTestSupport.server().getPort() + "/?c=admin_notice", "GBK") {
			@Override
			protected String paserJSON(String result) {
				return result;
			}
		};
		m.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			public void OnStart() {
			}

			public void OnError(String error) {
				got.add(error);
			}

			public void OnPaserComplete(String result) {
				got.add(result);
			}

			public void OnCancel() {
			}
		});
		m.startManager();
		AppTestSupport.settleUntil(() -> !got.isEmpty());
		// Passing the text as the failure message shows what actually arrived, whether an error or
		// wrongly decoded text.
		assertTrue(got.get(0), got.get(0).contains("线路调整通知"));
	}

	@Test
	public void errorAndUnreadableAnswersGiveNull() {
		// All fourteen managers whose paserJSON must answer null to unreadable or failed input.
		AbstractWebLoadManager<?>[] managers = { new SmartBusStopManager(ctx, "u"), new SmartBusSearchManager(ctx, "u"),
				new SmartBusLineTimeManager(ctx, "u"), new SmartBusLineStationManager(ctx, "u"),
				new SmartBusArraivlTimeManager(ctx, "u"), new SmartBusUpdateManager(ctx, "u"), new SmartBusNoticeManager(ctx, "u"),
				new SmartBusQRManager(ctx, "u"), new SmartBusLineSearchManager(ctx, "u"), new SmartBusStationDetailManager(ctx, "u"),
				new SmartBusLineArraivlTimeManager(ctx, "u"), new SmartBusNoticeListManager(ctx, "u"),
				new SmartBusNoticeDetailManager(ctx, "u"), new SmartBusLineSearchNewManager(ctx, "u") };
		for (AbstractWebLoadManager<?> m : managers) {
			// The simple class name in the message tells which manager failed.
			assertNull(m.getClass().getSimpleName(), m.paserJSON("<html>"));
			assertNull(m.getClass().getSimpleName(), m.paserJSON(null));
			// SmartBusLineSearchNewManager answers an error with an empty list (checked in
			// lineStopAndSearchAnswers), so it is left out of this check.
			if (!(m instanceof SmartBusLineSearchNewManager)) {
				assertNull(m.getClass().getSimpleName(), m.paserJSON(j("{'error':'1','content':{}}")));
			}
		}
	}
}
