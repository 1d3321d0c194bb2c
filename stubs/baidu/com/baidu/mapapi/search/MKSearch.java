// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map search, answered from a data set instead of a server: the bus lines and stops of the bus
 * server stand-in (stubs/busserver/data, or the system property busserver.data) and the rail lines
 * of stubs/baidu/transit-data.txt (or the system property baidu.data), paths relative to the
 * working directory. A search returns 0 once sent and -1 when it cannot be sent; its result
 * reaches the listener given to init later, on the main looper. Error codes: 4 = the start or end
 * name fits several places, 100 = nothing found.
 */
public class MKSearch {
	/** Farthest walk to or from a stop, and between two stops to change lines, in metres. */
	private static final int WALK = 1000;
	private static final int CHANGE = 400;
	private static final int MAX_PLANS = 5;

	private static List<Line> sLines;

	private MKSearchListener mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		// The manager is ignored, so searches here run even without a started BMapManager, which
		// the SDK's searches need.
		mListener = listener;
		return true;
	}

	/** Transit plans here come in one order, best first by transitSearch's estimate, whatever the policy. */
	public int setTransitPolicy(int policy) {
		return 0;
	}

	/**
	 * Stops whose names hold the key (a trailing 站 left out), one per name and kind, with the
	 * lines through them in address; and lines whose names hold the key, with their uid.
	 */
	public int poiSearchInCity(String city, String key) {
		// The city is only checked for null, here and in the other searches; the SDK searches
		// within the named city.
		if (mListener == null || city == null || key == null || key.trim().length() == 0) {
			return -1;
		}
		key = key.trim();
		final MKPoiResult result = new MKPoiResult();
		result.mPois.addAll(stops(stripStation(key), true).values());
		for (Line line : lines()) {
			if (matches(line.name, key)) {
				MKPoiInfo poi = poi(line.title(), null, line.rail ? 4 : 2);
				poi.uid = line.uid;
				result.mPois.add(poi);
			}
		}
		final int error = result.mPois.isEmpty() ? 100 : 0;
		mHandler.post(new Runnable() {
			public void run() {
				mListener.onGetPoiResult(error == 0 ? result : null, 11, error);
			}
		});
		return 0;
	}

	/** A line's name, first and last bus, and its stops in running order. */
	public int busLineSearch(String city, String uid) {
		if (mListener == null || city == null || uid == null) {
			return -1;
		}
		MKBusLineResult found = null;
		for (Line line : lines()) {
			if (line.uid.equals(uid)) {
				found = new MKBusLineResult();
				found.mBusName = line.title();
				found.mStartTime = line.startTime;
				found.mEndTime = line.endTime;
				found.mBusRoute = new MKRoute(null);
				found.mBusRoute.mStart = line.stops.get(0).pt;
				found.mBusRoute.mEnd = line.stops.get(line.stops.size() - 1).pt;
				found.mBusRoute.mDistance = along(line, 0, line.stops.size() - 1);
				for (Stop stop : line.stops) {
					MKStep step = new MKStep();
					step.mContent = stop.name;
					step.mPoint = stop.pt;
					found.mBusRoute.mSteps.add(step);
				}
			}
		}
		final MKBusLineResult result = found;
		mHandler.post(new Runnable() {
			public void run() {
				mListener.onGetBusDetailResult(result, result == null ? 100 : 0);
			}
		});
		return 0;
	}

	/**
	 * Plans between two places, each given by its point or else by a stop's name: rides on one line,
	 * or on two with a change when neither line has a direct ride; walks of at most WALK metres at
	 * the ends and CHANGE metres between the lines; best first by the screens' own estimate (100 m
	 * walked = 1 minute = a third of a stop, 5 minutes a ride).
	 */
	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		if (mListener == null || city == null || !given(start) || !given(end)) {
			return -1;
		}
		final MKTransitRouteResult result = new MKTransitRouteResult();
		ArrayList<MKPoiInfo> from = places(start);
		ArrayList<MKPoiInfo> to = places(end);
		int error = 0;
		if (from.isEmpty() || to.isEmpty()) {
			error = 100;
		} else if (from.size() > 1 || to.size() > 1) {
			error = 4;
			result.mAddrResult = new MKRouteAddrResult();
			result.mAddrResult.mStartPoiList = from;
			result.mAddrResult.mEndPoiList = to;
		} else {
			plan(result, from.get(0).pt, to.get(0).pt);
			error = result.mPlans.isEmpty() ? 100 : 0;
		}
		final int iError = error;
		mHandler.post(new Runnable() {
			public void run() {
				mListener.onGetTransitRouteResult(result, iError);
			}
		});
		return 0;
	}

	private static boolean given(MKPlanNode node) {
		return node != null && (node.pt != null || node.name != null && node.name.trim().length() > 0);
	}

	/** A node's point, or the stops its name fits: the one of exactly that name if there is one. */
	private static ArrayList<MKPoiInfo> places(MKPlanNode node) {
		if (node.pt != null) {
			return new ArrayList<MKPoiInfo>(Collections.singletonList(poi(node.name, node.pt, 0)));
		}
		String name = stripStation(node.name.trim());
		Map<String, MKPoiInfo> found = stops(name, false);
		if (found.containsKey(name)) {
			return new ArrayList<MKPoiInfo>(Collections.singletonList(found.get(name)));
		}
		return new ArrayList<MKPoiInfo>(found.values());
	}

	private void plan(MKTransitRouteResult result, GeoPoint from, GeoPoint to) {
		final Map<MKTransitRoutePlan, Integer> costs = new LinkedHashMap<MKTransitRoutePlan, Integer>();
		List<String> direct = new ArrayList<String>();
		for (Line a : lines()) {
			int best = Integer.MAX_VALUE;
			int[] ride = null;
			for (int i = 0; i < a.stops.size(); i++) {
				for (int j = i + 1; j < a.stops.size(); j++) {
					int walkOn = distance(from, a.stops.get(i).pt);
					int walkOff = distance(a.stops.get(j).pt, to);
					int cost = walkOn + 300 * (j - i) + walkOff + 500;
					if (walkOn <= WALK && walkOff <= WALK && cost < best) {
						best = cost;
						ride = new int[] { i, j };
					}
				}
			}
			if (ride != null) {
				direct.add(a.name);
				costs.put(build(from, to, a, ride[0], ride[1], null, 0, 0), best);
			}
		}
		for (Line a : lines()) {
			for (Line b : lines()) {
				if (a.name.equals(b.name) || direct.contains(a.name) || direct.contains(b.name)) {
					continue;
				}
				int best = Integer.MAX_VALUE;
				int[] rides = null;
				for (int i = 0; i < a.stops.size(); i++) {
					int walkOn = distance(from, a.stops.get(i).pt);
					for (int k = i + 1; walkOn <= WALK && k < a.stops.size(); k++) {
						for (int m = 0; m < b.stops.size(); m++) {
							int change = distance(a.stops.get(k).pt, b.stops.get(m).pt);
							for (int j = m + 1; change <= CHANGE && j < b.stops.size(); j++) {
								int walkOff = distance(b.stops.get(j).pt, to);
								int cost = walkOn + 300 * (k - i) + change + 300 * (j - m) + walkOff + 1000;
								if (walkOff <= WALK && cost < best) {
									best = cost;
									rides = new int[] { i, k, m, j };
								}
							}
						}
					}
				}
				if (rides != null) {
					costs.put(build(from, to, a, rides[0], rides[1], b, rides[2], rides[3]), best);
				}
			}
		}
		result.mPlans.addAll(costs.keySet());
		Collections.sort(result.mPlans, new Comparator<MKTransitRoutePlan>() {
			public int compare(MKTransitRoutePlan p1, MKTransitRoutePlan p2) {
				return costs.get(p1) - costs.get(p2);
			}
		});
		while (result.mPlans.size() > MAX_PLANS) {
			result.mPlans.remove(result.mPlans.size() - 1);
		}
	}

	/** A plan riding a from stop i to j, then b (when given) from stop m to n, walking between. */
	private static MKTransitRoutePlan build(GeoPoint from, GeoPoint to, Line a, int i, int j, Line b, int m, int n) {
		MKTransitRoutePlan plan = new MKTransitRoutePlan();
		plan.mStart = from;
		walk(plan, from, a.stops.get(i).pt, a.stops.get(i).name);
		ride(plan, a, i, j);
		if (b != null) {
			walk(plan, a.stops.get(j).pt, b.stops.get(m).pt, b.stops.get(m).name);
			ride(plan, b, m, n);
		}
		walk(plan, b != null ? b.stops.get(n).pt : a.stops.get(j).pt, to, "终点");
		return plan;
	}

	private static void ride(MKTransitRoutePlan plan, Line line, int i, int j) {
		MKLine ride = new MKLine();
		ride.mTitle = line.title();
		ride.mType = line.rail ? 1 : 0;
		ride.mDistance = along(line, i, j);
		ride.mNumViaStops = j - i;
		ride.mGetOnStop = poi(line.stops.get(i).name, line.stops.get(i).pt, line.rail ? 3 : 1);
		ride.mGetOffStop = poi(line.stops.get(j).name, line.stops.get(j).pt, line.rail ? 3 : 1);
		plan.mLines.add(ride);
		plan.mDistance += ride.mDistance;
	}

	/** A walk between two points, unless they coincide. */
	private static void walk(MKTransitRoutePlan plan, GeoPoint from, GeoPoint to, String toName) {
		if (from.getLatitudeE6() == to.getLatitudeE6() && from.getLongitudeE6() == to.getLongitudeE6()) {
			return;
		}
		int distance = Math.max(1, distance(from, to));
		MKRoute walk = new MKRoute("步行" + distance + "米到" + toName);
		walk.mStart = from;
		walk.mEnd = to;
		walk.mDistance = distance;
		plan.mRoutes.add(walk);
		plan.mDistance += distance;
	}

	/** Metres between two points, near enough for a city. */
	private static int distance(GeoPoint p1, GeoPoint p2) {
		double lat = Math.toRadians((p1.getLatitudeE6() + p2.getLatitudeE6()) / 2e6);
		double dLat = Math.toRadians((p2.getLatitudeE6() - p1.getLatitudeE6()) / 1e6);
		double dLon = Math.toRadians((p2.getLongitudeE6() - p1.getLongitudeE6()) / 1e6) * Math.cos(lat);
		return (int) Math.round(6371000 * Math.sqrt(dLat * dLat + dLon * dLon));
	}

	private static int along(Line line, int i, int j) {
		int distance = 0;
		for (int k = i; k < j; k++) {
			distance += distance(line.stops.get(k).pt, line.stops.get(k + 1).pt);
		}
		return distance;
	}

	/** Stops whose names hold key, one per name (and per kind), with the lines through them. */
	private static Map<String, MKPoiInfo> stops(String key, boolean byKind) {
		Map<String, MKPoiInfo> found = new LinkedHashMap<String, MKPoiInfo>();
		for (Line line : lines()) {
			for (Stop stop : line.stops) {
				if (key.length() > 0 && stop.name.contains(key)) {
					String id = byKind ? stop.name + line.rail : stop.name;
					MKPoiInfo poi = found.get(id);
					if (poi == null) {
						poi = poi(stop.name, stop.pt, line.rail ? 3 : 1);
						poi.address = line.name;
						found.put(id, poi);
					} else if (!Arrays.asList(poi.address.split(";")).contains(line.name)) {
						poi.address += ";" + line.name;
					}
				}
			}
		}
		return found;
	}

	/** A line name holds the key, not as part of a longer number ("2号" is not in "12号线"). */
	private static boolean matches(String name, String key) {
		for (int at = name.indexOf(key); at >= 0; at = name.indexOf(key, at + 1)) {
			int end = at + key.length();
			boolean digitBefore = at > 0 && Character.isDigit(name.charAt(at - 1)) && Character.isDigit(key.charAt(0));
			boolean digitAfter = end < name.length() && Character.isDigit(name.charAt(end))
					&& Character.isDigit(key.charAt(key.length() - 1));
			if (!digitBefore && !digitAfter) {
				return true;
			}
		}
		return false;
	}

	private static String stripStation(String name) {
		return name.endsWith("站") ? name.substring(0, name.length() - 1) : name;
	}

	private static MKPoiInfo poi(String name, GeoPoint pt, int type) {
		MKPoiInfo poi = new MKPoiInfo();
		poi.name = name;
		poi.pt = pt;
		poi.ePoiType = type;
		return poi;
	}

	private static synchronized List<Line> lines() {
		if (sLines == null) {
			try {
				sLines = load();
			} catch (IOException e) {
				throw new IllegalStateException("map search data: " + e.getMessage(), e);
			}
		}
		return sLines;
	}

	private static List<Line> load() throws IOException {
		List<Line> lines = new ArrayList<Line>();
		File bus = new File(System.getProperty("busserver.data", "stubs/busserver/data"));
		// stops.txt: code | FBackSign | name | longitude | latitude, one platform per direction
		Map<String, Stop> platforms = new HashMap<String, Stop>();
		for (String[] r : rows(new File(bus, "stops.txt"))) {
			platforms.put(r[2] + "|" + r[1], new Stop(r[2], r[3], r[4]));
		}
		// lines.txt: LineID | LineNumber | LineName | FBackSign | ring | startTime | endTime | price | interval | stops
		for (String[] r : rows(new File(bus, "lines.txt"))) {
			Line line = new Line(r[0], r[2].endsWith("路") ? r[2] : r[2] + "路", false, r[5], r[6]);
			for (String name : r[9].split(",")) {
				line.stops.add(platforms.get(name.trim() + "|" + r[3]));
			}
			if ("1".equals(r[4])) {
				line.stops.add(line.stops.get(0));
			}
			lines.add(line);
		}
		Map<String, Stop> stations = new HashMap<String, Stop>();
		for (String[] r : rows(new File(System.getProperty("baidu.data", "stubs/baidu/transit-data.txt")))) {
			if ("station".equals(r[0])) {
				stations.put(r[1], new Stop(r[1], r[2], r[3]));
			} else {
				Line line = new Line(r[1], r[2], true, r[3], r[4]);
				for (String name : r[5].split(",")) {
					line.stops.add(stations.get(name.trim()));
				}
				lines.add(line);
			}
		}
		return lines;
	}

	private static List<String[]> rows(File file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			for (String row = in.readLine(); row != null; row = in.readLine()) {
				row = row.trim();
				if (row.length() > 0 && !row.startsWith("#")) {
					String[] cells = row.split("\\|", -1);
					for (int i = 0; i < cells.length; i++) {
						cells[i] = cells[i].trim();
					}
					rows.add(cells);
				}
			}
		} finally {
			in.close();
		}
		return rows;
	}

	private static class Stop {
		String name;
		GeoPoint pt;

		Stop(String name, String longitude, String latitude) {
			this.name = name;
			this.pt = new GeoPoint((int) Math.round(Double.parseDouble(latitude) * 1e6),
					(int) Math.round(Double.parseDouble(longitude) * 1e6));
		}
	}

	/** One direction of a line, its stops in running order (a ring line ends at its first stop). */
	private static class Line {
		String uid;
		String name;
		boolean rail;
		String startTime;
		String endTime;
		List<Stop> stops = new ArrayList<Stop>();

		Line(String uid, String name, boolean rail, String startTime, String endTime) {
			this.uid = uid;
			this.name = name;
			this.rail = rail;
			this.startTime = startTime;
			this.endTime = endTime;
		}

		/** The name with the ends, as "108路(朝天门-沙坪坝)". */
		String title() {
			return name + "(" + stops.get(0).name + "-" + stops.get(stops.size() - 1).name + ")";
		}
	}
}
