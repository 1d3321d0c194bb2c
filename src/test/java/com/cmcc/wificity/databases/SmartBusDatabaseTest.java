/*
 * Runs SmartBusDatabase directly on a Robolectric application context, with its own instance per
 * test that tearDown closes. The history test repeats writes of three kinds and expects one row
 * per entry, newest first, with a rewrite moving a row to the front. The trim test expects
 * delHistory to keep the fifty newest rows by created_time. The favourites test adds one row of
 * each kind plus a second station, and expects each is-exist query to drop to 0 after its matching
 * delete.
 */
package com.cmcc.wificity.databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.cmcc.wificity.smartbus.bean.SmartBusDBean;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** History and favourite rules of the app's SQLite store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartBusDatabaseTest {
	private SmartBusDatabase db;

	@Before
	public void setUp() {
		// A new store per test rather than the shared getInstance one, so nothing carries across
		// tests through a static.
		db = new SmartBusDatabase(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		db.close();
	}

	@Test
	public void historyKeepsOneRowPerEntryNewestFirst() {
		// An empty history answers null, not an empty list.
		assertNull(db.queryAllHistory());
		for (int i = 0; i < 2; i++) {
			// The fback argument differs between the two passes ("0" then "1"), so these calls
			// make two rows.
			db.addlineStationTimeHistoryNew("S", "" + i, "106.5", "29.5", "开往：" + i);
			// The same arguments on both passes, so this call and the next each leave a single
			// row.
			db.addlineStationHistoryNew("A", "B", "1", "0", "L1", "1路");
			db.addlineTimeHistoryNew("n1", "S", "1", "0", "3", "A", "B", "106.5", "29.5");
		}
		// This call has the same station and fback as the first pass's row but a new longitude.
		// The test expects that row to be rewritten and moved to the front rather than added, so
		// the four rows are S/0, line-time, line-station and S/1.
		db.addlineStationTimeHistoryNew("S", "0", "106.6", "29.5", "开往：A");
		List<SmartBusDBean> rows = db.queryAllHistory();
		assertEquals(4, rows.size());
		assertEquals("106.6", rows.get(0).getStation_longitude());
		// The line-time row's description is the line number, 路, four spaces and the station. The
		// line-station row's description is the line name alone, while line_name keeps the number
		// "1".
		assertEquals("1路    S", rows.get(1).getLine_station_desc());
		assertEquals("1路", rows.get(2).getLine_station_desc());
		assertEquals("1", rows.get(2).getLine_name());
		assertEquals("开往：1", rows.get(3).getEnd_station());

		// Deletes only the row with that _id, so the count goes from 4 to 3.
		db.delHistoryForId(rows.get(0).get_id());
		assertEquals(3, db.getHistoryCount());
	}

	@Test
	public void historyTrimKeepsTheFiftyNewest() {
		// Writes 55 rows named S0 to S54 through the older two-argument overload.
		for (int i = 0; i < 55; i++) {
			db.addlineStationTimeHistory("S" + i, "0");
		}
		// one second apart, as rows written over time are
		db.getWritableDatabase().execSQL("update bus_history set created_time = datetime('2024-01-01', '+' || _id || ' seconds')");
		// With _id 1 to 55 stamped one second apart, keeping the fifty newest drops S0 to S4. That
		// leaves S54 first and S5 last.
		db.delHistory();
		List<SmartBusDBean> rows = db.queryAllHistory();
		assertEquals(50, rows.size());
		assertEquals("S54", rows.get(0).getStation_name());
		assertEquals("S5", rows.get(49).getStation_name());
	}

	@Test
	public void favouritesOfEachKindAreAddedFoundAndRemoved() {
		db.addlineStationTimeCollect("S", "0", "106.5", "29.5", "开往：A");
		// a stop on a line: the same line number, ends and direction as the line's own favourite below
		db.addStationTimeCollect("n1", "S", "1", "0", "L1", "A", "B");
		// a line: its number and its name differ, as the server gives them
		db.addlineStationCollect("A", "B", "1", "0", "L1", "1路");
		db.addlineTimeCollect("n1", "S", "1", "0", "3", "A", "B", "106.5", "29.5");
		// A second station favourite at another stop, making five rows in all.
		db.addlineStationTimeCollect("T", "0", "1", "2", "开往：B");
		assertEquals(5, db.getCollectCount());
		// Each exist query answers a count, so a match gives 1 and none gives 0.
		assertEquals(1, db.isLineStationTimeExist("S", "0", "106.5", "29.5"));
		assertEquals(1, db.isStationTimeExist("n1", "S", "1", "L1"));
		assertEquals(1, db.islineStationExist("A", "B", "1", "0", "L1"));
		assertEquals(1, db.islineTimeExist("n1", "S", "1", "0"));

		// The id delete plus the four named deletes must empty the table (see the final
		// assertNull). So queryAllCollect is expected to list the newest favourite, station T,
		// first.
		db.delCollectForId(db.queryAllCollect().get(0).get_id());
		assertEquals(4, db.getCollectCount());
		db.dellineStationTimeCollect("S", "0", "106.5", "29.5");
		assertEquals(0, db.isLineStationTimeExist("S", "0", "106.5", "29.5"));
		db.delStationTimeCollect("n1", "S", "1", "0", "L1");
		assertEquals(0, db.isStationTimeExist("n1", "S", "1", "L1"));
		// The line favourite is matched on its ends, number, direction, line ID and name together.
		db.dellineStationCollect("A", "B", "1", "0", "L1", "1路");
		assertEquals(0, db.islineStationExist("A", "B", "1", "0", "L1"));
		db.dellineTimeCollect("n1", "S", "1", "0");
		assertEquals(0, db.islineTimeExist("n1", "S", "1", "0"));
		// No favourites left also answers null.
		assertNull(db.queryAllCollect());
	}
}
