/*
 * Checks, under Robolectric, the map search behaviour the transfer screens rely on, using the app
 * singleton's search object. Each test registers a listener for one callback method, and that
 * listener appends what it receives to got. Search answers are not delivered during the search
 * call, so results() drains the main looper and then takes the one entry that arrived. The transit
 * test runs each plan's rides and walks through SortTransfer.sort and follows the returned order
 * to check that each leg starts where the previous one ended. The walk-only test builds routes by
 * reflection.
 */
package com.obvalin.wifitraffic.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.wificity.WicityApplication;
import com.obvalin.wifitraffic.transfer.common.CallBackListener;
import com.obvalin.wifitraffic.transfer.common.TISearchListener.CallBackMehod;
import com.obvalin.wifitraffic.transfer.util.SortTransfer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The transfer rules that rest on map search results: dispatch to the registered listener, and the legs of a plan put in order. */
@RunWith(RobolectricTestRunner.class)
public class TransferSearchTest {
	/**
	 * Each entry is {method, error code, results array}, and results() takes index 2 of the oldest
	 * one.
	 */
	private final List<Object[]> got = new ArrayList<Object[]>();
	private final WicityApplication app = WicityApplication.getInstance();
	private final MKSearch search = app.getMKSearch();

	/**
	 * The third argument to setCallBackListener is passed as null here.
	 */
	private void register(final CallBackMehod method) {
		app.setCallBackListener(method, new CallBackListener() {
			public void callBack(int iError, CallBackMehod m, Object... results) {
				got.add(new Object[] { m, iError, results });
			}
		}, null);
	}

	private Object[] results() {
		// Search answers are queued on the main looper, so without idling them got stays empty.
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one callback must have arrived, so a duplicate delivery or a missing one fails
		// the test.
		assertEquals(1, got.size());
		return (Object[]) got.remove(0)[2];
	}

	@Test
	public void resultsReachOnlyTheListenerRegisteredForTheirMethod() {
		register(CallBackMehod.GetPoi);
		// A return of 0 comes with an empty got, showing delivery waits for the looper.
		assertEquals(0, search.poiSearchInCity(app.getLocalCity(), "解放碑站"));
		assertTrue(got.isEmpty());
		Object[] poi = results();
		assertTrue(((MKPoiResult) poi[0]).getCurrentNumPois() > 0);
		assertEquals(11, poi[1]);

		// Once GetBusDetail is registered, a second poi search reaches no listener at all, so the
		// GetPoi listener no longer receives answers.
		register(CallBackMehod.GetBusDetail);
		search.poiSearchInCity(app.getLocalCity(), "解放碑站");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(got.isEmpty());
		search.busLineSearch(app.getLocalCity(), "10801");
		assertEquals("108路(朝天门-沙坪坝)", ((MKBusLineResult) results()[0]).getBusName());
	}

	@Test
	public void sortTransferJoinsEachPlanFromItsStartLegByLeg() {
		register(CallBackMehod.GetTransitRoute);
		MKPlanNode from = new MKPlanNode();
		from.name = "解放碑";
		MKPlanNode to = new MKPlanNode();
		to.name = "加州";
		search.transitSearch(app.getLocalCity(), from, to);
		MKTransitRouteResult result = (MKTransitRouteResult) results()[0];
		// This becomes true when some plan has a walk right after a ride that is not the last
		// flag, so at least one plan must change by walking.
		boolean walkedChange = false;
		for (int p = 0; p < result.getNumPlan(); p++) {
			MKTransitRoutePlan plan = result.getPlan(p);
			List<MKLine> lines = new ArrayList<MKLine>();
			for (int i = 0; i < plan.getNumLines(); i++) {
				lines.add(plan.getLine(i));
			}
			List<MKRoute> routes = new ArrayList<MKRoute>();
			for (int i = 0; i < plan.getNumRoute(); i++) {
				routes.add(plan.getRoute(i));
			}
			// In a Flag, type true means an index into lines (a ride) and false an index into
			// routes (a walk). Flags with a negative index are skipped.
			List<SortTransfer.Flag> order = SortTransfer.sort(lines, routes);
			// This holds the point where the next counted leg must begin, starting at the plan's
			// own start.
			String at = key(plan.getStart());
			int legs = 0;
			for (int i = 0; i < order.size(); i++) {
				SortTransfer.Flag flag = order.get(i);
				if (flag.index < 0) {
					continue;
				}
				// Two rides may never follow each other directly.
				assertFalse(flag.type && i > 0 && order.get(i - 1).type);
				assertEquals(at, key(flag.type ? lines.get(flag.index).getGetOnStop().pt : routes.get(flag.index).getStart()));
				// For a ride the next position is its get-off stop, and for a walk it is the
				// route's end.
				at = key(flag.type ? lines.get(flag.index).getGetOffStop().pt : routes.get(flag.index).getEnd());
				walkedChange |= !flag.type && i > 0 && order.get(i - 1).type && i + 1 < order.size();
				legs++;
			}
			// The number of non-negative flags must equal the plan's rides plus walks.
			assertEquals(lines.size() + routes.size(), legs);
		}
		assertTrue(walkedChange);
	}

	/** A plan with no ride begins at its first walk that goes somewhere. */
	@Test
	public void sortTransferBeginsAWalkOnlyPlanAtItsFirstRealWalk() throws Exception {
		// The first walk goes 0 metres from point 1 to point 1. The next two cover 100 metres
		// each, from 1 to 2 and from 2 to 3. The zero-length walk must be left out, so the order
		// is indices 1 then 2.
		List<MKRoute> walks = Arrays.asList(walk(0, 1, 1), walk(100, 1, 2), walk(100, 2, 3));
		List<SortTransfer.Flag> order = SortTransfer.sort(new ArrayList<MKLine>(), walks);
		assertEquals(2, order.size());
		assertEquals(1, order.get(0).index);
		assertEquals(2, order.get(1).index);
	}

	/** A walking leg from one point to another (points as GeoPoints of equal E6 values). */
	private static MKRoute walk(int metres, int from, int to) throws Exception {
		// MKRoute's String constructor is not public, so it is reached by reflection, and its
		// fields are then set by name.
		Constructor<MKRoute> make = MKRoute.class.getDeclaredConstructor(String.class);
		make.setAccessible(true);
		MKRoute walk = make.newInstance("步行");
		Object[][] fields = { { "mDistance", metres }, { "mStart", new GeoPoint(from, from) }, { "mEnd", new GeoPoint(to, to) } };
		for (Object[] f : fields) {
			Field field = MKRoute.class.getDeclaredField((String) f[0]);
			field.setAccessible(true);
			field.set(walk, f[1]);
		}
		return walk;
	}

	private static String key(GeoPoint pt) {
		// Points are compared through this string of their E6 values, so separate GeoPoint objects
		// at the same place match.
		return pt.getLatitudeE6() + "," + pt.getLongitudeE6();
	}
}
