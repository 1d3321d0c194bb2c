// Stand-in for the app's own bus server, written from the app's callers (see the class comment below).
package busserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * A stand-in for the app's own bus server (Tools.SMART_BUS_IP), written from the app's callers: the URLs the
 * activities build and the JSON the managers in com.cmcc.wificity.manager parse. Every answer is computed from
 * the network in the data directory (stops.txt, lines.txt, buses.txt, admin.txt; each file documents its
 * format) and from the request. JDK only, listening on 127.0.0.1.
 *
 * Run alone from the project root: java stubs/busserver/BusServer.java PORT
 * In-process: BusServer s = BusServer.start(0); ... s.getPort() ... s.stop();
 * The data directory is the system property "busserver.data", by default stubs/busserver/data.
 *
 * Served (all GET; "key" is accepted and ignored; values may be percent-encoded UTF-8):
 *   /index.php?c=bus&m=search&keywords=K[&userLng=X&userLat=Y]   lines (and stops) matching K
 *   /index.php?c=bus&m=getNearByStation&userLng=X&userLat=Y&page=P&pageSize=S
 *   /index.php?c=bus&m=StationSearch&stationName=N&userLng=X&userLat=Y
 *   /index.php?c=bus&m=LineSelect&stationName=N&FBackSign=F[&stationLng=X&stationLat=Y]
 *   /index.php?c=bus&m=arrivleBus&stationName=N&LineID=I&lineNumber=L&FBackSign=F[&LNodeId=D]
 *   /index.php?c=bus&m=getLineStation&LineID=I&lineNumber=L&FBackSign=F
 *   /index.php?c=bus&m=getArrivalTimeOne&lineNumber=L&LNodeId=D&FBackSign=F
 *   /index.php?c=bus&m=userFeedBack&phoneNumber=P&content=C
 *   /index.php?c=bus&m=QRSearch&code=C
 *   /?c=admin_update&model=1&curVersion=V
 *   /?c=admin_notice
 */
public class BusServer {

	/** Average bus speed used for arrival times, km/h. */
	static final double SPEED = 20;
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

	static class Stop {
		final String code, fback, name, lng, lat;
		final double x, y;

		Stop(String[] r) {
			code = r[0];
			fback = r[1];
			name = r[2];
			lng = r[3];
			lat = r[4];
			x = Double.parseDouble(lng);
			y = Double.parseDouble(lat);
		}
	}

	static class Bus {
		String device, plate;
		int half; // position in half steps: 2i = at stop i, 2i+1 = between stop i and the next one
	}

	static class Line {
		String id, number, name, fback, startTime, endTime, price;
		boolean ring;
		int interval;
		List<Stop> stops = new ArrayList<Stop>();
		List<Bus> buses = new ArrayList<Bus>();

		/** LNodeId of the i-th stop (from 0): LineID + 2-digit sequence. */
		String node(int i) { return id + String.format("%02d", i + 1); }

		String start() { return stops.get(0).name; }

		String end() { return ring ? start() : stops.get(stops.size() - 1).name; }
	}

	/** A request the server refuses; its message goes back as "message". */
	static class Bad extends RuntimeException {
		Bad(String message) { super(message); }
	}

	private final List<Stop> stops = new ArrayList<Stop>();
	private final List<Line> lines = new ArrayList<Line>();
	private final Properties admin = new Properties();
	private final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer http;

	/** Starts a server on 127.0.0.1:port (0 = a free port) with the data of the "busserver.data" directory. */
	public static BusServer start(int port) throws IOException {
		return new BusServer(Paths.get(System.getProperty("busserver.data", "stubs/busserver/data")), port);
	}

	public static void main(String[] args) throws IOException {
		BusServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("Bus server stand-in on http://127.0.0.1:" + server.getPort() + "/");
	}

	BusServer(Path dir, int port) throws IOException {
		load(dir);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int getPort() { return http.getAddress().getPort(); }

	public void stop() { http.stop(0); }

	/** The feedback received so far, each as "phoneNumber|content". */
	public List<String> getFeedback() {
		return new ArrayList<String>(feedback);
	}

	// ---- data ----

	private static List<String[]> rows(Path file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] cells = line.split("\\|", -1);
			for (int i = 0; i < cells.length; i++)
				cells[i] = cells[i].trim();
			rows.add(cells);
		}
		return rows;
	}

	private void load(Path dir) throws IOException {
		for (String[] r : rows(dir.resolve("stops.txt"))) {
			stops.add(new Stop(r));
		}
		for (String[] r : rows(dir.resolve("lines.txt"))) {
			Line l = new Line();
			l.id = r[0];
			l.number = r[1];
			l.name = r[2];
			l.fback = r[3];
			l.ring = "1".equals(r[4]);
			l.startTime = r[5];
			l.endTime = r[6];
			l.price = r[7];
			l.interval = Integer.parseInt(r[8]);
			for (String name : r[9].split(",")) {
				Stop s = platform(name.trim(), l.fback);
				if (s == null)
					throw new IOException("stops.txt has no platform " + name + " for FBackSign " + l.fback);
				l.stops.add(s);
			}
			lines.add(l);
		}
		for (String[] r : rows(dir.resolve("buses.txt"))) {
			Line l = null;
			for (Line x : lines)
				if (x.id.equals(r[0]))
					l = x;
			String[] at = r[3].split("-");
			int n = l == null ? 0 : l.stops.size(), i = Integer.parseInt(at[0]) - 1;
			boolean between = at.length > 1;
			if (l == null || i < 0 || i >= n || between
					&& (!l.ring && i == n - 1 || Integer.parseInt(at[1]) - 1 != (i + 1) % n))
				throw new IOException("buses.txt: bad row " + String.join("|", r));
			Bus b = new Bus();
			b.device = r[1];
			b.plate = r[2];
			b.half = 2 * i + (between ? 1 : 0);
			l.buses.add(b);
		}
		try (Reader in = new InputStreamReader(Files.newInputStream(dir.resolve("admin.txt")), StandardCharsets.UTF_8)) {
			admin.load(in);
		}
	}

	private Stop platform(String name, String fback) {
		for (Stop s : stops)
			if (s.name.equals(name) && s.fback.equals(fback))
				return s;
		return null;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		Object answer;
		try {
			answer = answer(ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()));
		} catch (Bad e) {
			answer = err(e.getMessage());
		} catch (RuntimeException e) {
			answer = err("服务器错误");
		}
		byte[] body = json(answer, new StringBuilder()).toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = decode(eq < 0 ? pair : pair.substring(0, eq));
				if (!q.containsKey(k))
					q.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		return q;
	}

	/** Percent-decodes as UTF-8 ('+' is a space); raw bytes (read by the JDK server as Latin-1) pass as they are. */
	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				b.write(' ');
			} else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c < 0x100) {
				b.write(c);
			} else {
				byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				b.write(u, 0, u.length);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private Object answer(String path, Map<String, String> q) {
		if (!"/".equals(path) && !"/index.php".equals(path))
			throw new Bad("未知地址" + path);
		String c = need(q, "c");
		if ("admin_notice".equals(c))
			return ok(obj("title", admin.getProperty("notice.title"), "content", admin.getProperty("notice.content"),
					"date", admin.getProperty("notice.date")));
		if ("admin_update".equals(c))
			return update(q);
		if (!"bus".equals(c))
			throw new Bad("未知接口" + c);
		String m = need(q, "m");
		switch (m) {
		case "search": return search(q);
		case "getNearByStation": return nearBy(q);
		case "StationSearch": return stationSearch(q);
		case "LineSelect": return lineSelect(q);
		case "arrivleBus": return arrivleBus(q);
		case "getLineStation": return lineStation(q);
		case "getArrivalTimeOne": return arrivalTime(q);
		case "userFeedBack": return feedBack(q);
		case "QRSearch": return qrSearch(q);
		default: throw new Bad("未知方法" + m);
		}
	}

	private static String need(Map<String, String> q, String k) {
		String v = q.get(k);
		if (v == null || v.trim().isEmpty())
			throw new Bad("缺少参数" + k);
		return v.trim();
	}

	private static double number(Map<String, String> q, String k) {
		try {
			double d = Double.parseDouble(need(q, k));
			if (!Double.isNaN(d) && !Double.isInfinite(d))
				return d;
		} catch (NumberFormatException e) {
			// falls through to the refusal
		}
		throw new Bad("参数" + k + "有误");
	}

	// ---- endpoints ----

	/** Lines whose number contains the keyword, as [go, come] or [go]; with a position also the stops. */
	private Object search(Map<String, String> q) {
		String kw = need(q, "keywords").toLowerCase();
		Map<String, List<Object>> byNumber = new LinkedHashMap<String, List<Object>>();
		for (Line l : lines)
			if (l.number.toLowerCase().contains(kw)) {
				if (!byNumber.containsKey(l.number))
					byNumber.put(l.number, new ArrayList<Object>());
				byNumber.get(l.number).add(lineJson(l));
			}
		Map<String, Object> content = obj("lines", new ArrayList<Object>(byNumber.values()));
		if (q.containsKey("userLng") || q.containsKey("userLat"))
			content.put("stations", stopsNear(kw, number(q, "userLng"), number(q, "userLat"), 0, Integer.MAX_VALUE));
		return ok(content);
	}

	/** Every platform by distance from the user, paged. */
	private Object nearBy(Map<String, String> q) {
		double x = number(q, "userLng"), y = number(q, "userLat");
		int page = q.containsKey("page") ? (int) number(q, "page") : 1;
		int size = q.containsKey("pageSize") ? (int) number(q, "pageSize") : 20;
		if (page < 1 || size < 1)
			throw new Bad("参数page或pageSize有误");
		return ok(stopsNear("", x, y, (long) (page - 1) * size, size));
	}

	/** Platforms whose name contains stationName, by distance from the given point. */
	private Object stationSearch(Map<String, String> q) {
		return ok(stopsNear(need(q, "stationName").toLowerCase(), number(q, "userLng"), number(q, "userLat"), 0,
				Integer.MAX_VALUE));
	}

	private List<Object> stopsNear(String kw, final double x, final double y, long skip, int size) {
		List<Stop> found = new ArrayList<Stop>();
		for (Stop s : stops)
			if (s.name.toLowerCase().contains(kw))
				found.add(s);
		Collections.sort(found, (a, b) -> {
			int c = Double.compare(km(x, y, a.x, a.y), km(x, y, b.x, b.y));
			return c != 0 ? c : a.code.compareTo(b.code);
		});
		List<Object> out = new ArrayList<Object>();
		for (long i = skip; i < found.size() && out.size() < size; i++) {
			Stop s = found.get((int) i);
			List<Object> numbers = new ArrayList<Object>(), starts = new ArrayList<Object>(),
					ends = new ArrayList<Object>(), infos = new ArrayList<Object>();
			for (Line l : lines)
				if (l.stops.contains(s)) {
					numbers.add(l.number);
					starts.add(l.start());
					ends.add(l.end());
					infos.add(obj("lineNumber", l.number, "LineID", l.id, "LineName", l.number)); // bare name: the app appends 路
				}
			out.add(obj("LNodeId", s.code, "StationName", s.name, "FBackSign", s.fback, "Minlongitude", s.lng,
					"Minlatitude", s.lat, "userDistance", round(km(x, y, s.x, s.y), 4), "lineNumber", numbers,
					"StartingStation", starts, "EndStation", ends, "lineInfo", infos));
		}
		return out;
	}

	/** The line directions through a platform, each with the state of its nearest approaching bus. */
	private Object lineSelect(Map<String, String> q) {
		Stop s = platform(need(q, "stationName"), need(q, "FBackSign"));
		if (s == null)
			throw new Bad("站点不存在");
		List<Object> out = new ArrayList<Object>();
		for (Line l : lines) {
			int k = l.stops.indexOf(s);
			if (k < 0)
				continue;
			List<int[]> near = approaching(l, k);
			String state;
			if (near.isEmpty())
				state = "暂无数据";
			else if (near.get(0)[1] == 0)
				state = "正在进站";
			else if (near.get(0)[1] == 1)
				state = "即将进站";
			else
				state = "距离" + (near.get(0)[1] + 1) / 2 + "站";
			out.add(obj("StartingStation", l.start(), "EndStation", l.end(), "LineID", l.id, "LineName", l.name,
					"LNodeId", l.node(k), "Minlongitude", s.lng, "Minlatitude", s.lat, "lineNumber", l.number,
					"FBackSign", l.fback, "StationName", s.name, "State", state));
		}
		return ok(out);
	}

	/** A line direction's stops, the asked stop, the next departure and where every bus is. */
	private Object arrivleBus(Map<String, String> q) {
		Line l = line(q);
		int k = -1;
		for (int i = 0; i < l.stops.size(); i++)
			if (l.stops.get(i).name.equals(q.get("stationName")))
				k = i;
		if (k < 0)
			k = nodeIndex(l, q.get("LNodeId"));
		int n = l.stops.size();
		List<Object> buses = new ArrayList<Object>();
		for (Bus b : l.buses)
			buses.add(obj("startStation", l.stops.get(b.half / 2).name, "endStation",
					l.stops.get((b.half + 1) / 2 % n).name, "State", b.half % 2 == 0 ? "已到站" : "行驶中"));
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < n; i++) {
			Stop s = l.stops.get(i);
			list.add(obj("LNodeId", l.node(i), "Minlongitude", s.lng, "Minlatitude", s.lat, "LineNumber", l.number,
					"FBackSign", l.fback, "StationName", s.name, "LNodeSequential", String.valueOf(i + 1)));
		}
		return ok(obj("lineInfo", obj("startTime", l.startTime, "endTime", l.endTime, "price", l.price, "isRing",
				l.ring ? "1" : "0"), "currentStation", obj("LNodeId", l.node(k), "stationName", l.stops.get(k).name),
				"planDispatch", obj("State", dispatch(l)), "busLocation", buses, "stationList", list));
	}

	/** A line direction's stops with its times, price and next departure. */
	private Object lineStation(Map<String, String> q) {
		Line l = line(q);
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < l.stops.size(); i++) {
			Stop s = l.stops.get(i);
			list.add(obj("LNodeId", l.node(i), "LNodeSequential", String.valueOf(i + 1), "Minlongitude", s.lng,
					"Minlatitude", s.lat, "LineNumber", l.number, "LineName", l.name, "LineID", l.id, "FBackSign",
					l.fback, "StationName", s.name));
		}
		return ok(obj("lineStation", list, "planDispatch", obj("State", dispatch(l)), "lineInfo",
				obj("startTime", l.startTime, "endTime", l.endTime, "price", l.price)));
	}

	/** The buses approaching a stop, nearest first, with distance and time at the average speed. */
	private Object arrivalTime(Map<String, String> q) {
		need(q, "lineNumber");
		Line l = line(q);
		int k = nodeIndex(l, need(q, "LNodeId")), n = l.stops.size();
		String now = LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		List<Object> out = new ArrayList<Object>();
		for (int[] a : approaching(l, k)) {
			Bus b = l.buses.get(a[0]);
			int d = a[1], num = (d + 1) / 2;
			Stop last = l.stops.get(b.half / 2), next = l.stops.get(d == 0 ? k : (b.half / 2 + 1) % n);
			double metres = metres(l, b.half, d);
			double[] at = point(l, b.half);
			out.add(obj("DeviceID", b.device, "VeNumber", b.plate, "Longitude", String.format(Locale.ROOT, "%.6f", at[0]),
					"Latitude", String.format(Locale.ROOT, "%.6f", at[1]), "V_TeamNo", l.number + "路车队", "PN_Name", last.name,
					"PN_Longitude", last.lng, "PN_Latitude", last.lat, "PN_Time", now, "curr_station_distance",
					String.valueOf(Math.round(metres(l, b.half, d == 0 ? 0 : 2 - b.half % 2))), "distance_sum",
					String.valueOf(Math.round(metres)), "distance_num", String.valueOf(num), "distance_avg",
					String.valueOf(num == 0 ? 0 : Math.round(metres / num)), "drive_to", next.name, "real_distance",
					round(metres / 1000, 2).toPlainString(), "arrivle_time", round(metres / 1000 / SPEED, 4),
					"station_num", String.valueOf(num), "distance", String.valueOf(Math.round(metres))));
		}
		return ok(out);
	}

	/** Keeps the feedback in memory. */
	private Object feedBack(Map<String, String> q) {
		String phone = q.containsKey("phoneNumber") ? q.get("phoneNumber").trim() : "";
		String content = q.containsKey("content") ? q.get("content").trim() : "";
		if (!phone.matches("\\d{11}"))
			return err("请输入11位手机号码");
		if (content.isEmpty())
			return err("意见内容不能为空");
		feedback.add(phone + "|" + content);
		return obj("error", "0", "message", "提交成功");
	}

	/** QR look-up: the platform whose sign carries the code. */
	private Object qrSearch(Map<String, String> q) {
		String code = need(q, "code");
		for (Stop s : stops)
			if (s.code.equalsIgnoreCase(code))
				return ok(obj("stationName", s.name, "stationLng", s.lng, "stationLat", s.lat));
		throw new Bad("未找到该站点");
	}

	/** Tells whether the data's newest version is newer than curVersion. */
	private Object update(Map<String, String> q) {
		String version = admin.getProperty("update.version");
		boolean newer = compare(version, need(q, "curVersion")) > 0;
		return ok(obj("model", admin.getProperty("update.model"), "version", version, "content",
				admin.getProperty("update.content"), "time", admin.getProperty("update.time"), "updateURL",
				newer ? admin.getProperty("update.updateURL") : "", "needUpdate", newer ? "1" : "0"));
	}

	private static int compare(String a, String b) {
		if (!b.matches("\\d+(\\.\\d+)*"))
			throw new Bad("参数curVersion有误");
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Long.compare(i < x.length ? Long.parseLong(x[i]) : 0, i < y.length ? Long.parseLong(y[i]) : 0);
			if (c != 0)
				return c;
		}
		return 0;
	}

	// ---- network computations ----

	/** The line direction asked for: by lineNumber and FBackSign, else by LineID. */
	private Line line(Map<String, String> q) {
		for (Line l : lines)
			if (l.number.equals(q.get("lineNumber")) && l.fback.equals(q.get("FBackSign")))
				return l;
		for (Line l : lines)
			if (l.id.equals(q.get("LineID")))
				return l;
		throw new Bad("线路不存在");
	}

	private static int nodeIndex(Line l, String node) {
		for (int i = 0; i < l.stops.size(); i++)
			if (l.node(i).equals(node))
				return i;
		throw new Bad("站点不存在");
	}

	/** Buses heading for stop k as {bus index, half steps to go}, nearest first. */
	private static List<int[]> approaching(Line l, int k) {
		List<int[]> out = new ArrayList<int[]>();
		for (int i = 0; i < l.buses.size(); i++) {
			int d = 2 * k - l.buses.get(i).half;
			if (l.ring)
				d = Math.floorMod(d, 2 * l.stops.size());
			if (d >= 0)
				out.add(new int[] { i, d });
		}
		Collections.sort(out, (a, b) -> a[1] - b[1]);
		return out;
	}

	/** The point at half step h: a stop, or the middle between a stop and the next one. */
	private static double[] point(Line l, int h) {
		int n = l.stops.size();
		Stop a = l.stops.get(h / 2 % n), b = l.stops.get((h + 1) / 2 % n);
		return new double[] { (a.x + b.x) / 2, (a.y + b.y) / 2 };
	}

	/** Metres along the line from half step h over the next d half steps. */
	private static double metres(Line l, int h, int d) {
		double sum = 0;
		for (int i = 0; i < d; i++) {
			double[] a = point(l, h + i), b = point(l, h + i + 1);
			sum += km(a[0], a[1], b[0], b[1]) * 1000;
		}
		return sum;
	}

	static double km(double x1, double y1, double x2, double y2) {
		double p = Math.toRadians(y2 - y1) / 2, r = Math.toRadians(x2 - x1) / 2;
		double h = Math.sin(p) * Math.sin(p)
				+ Math.cos(Math.toRadians(y1)) * Math.cos(Math.toRadians(y2)) * Math.sin(r) * Math.sin(r);
		return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** The next departure from the first stop, from the line's first/last times and interval. */
	private static String dispatch(Line l) {
		LocalTime now = LocalTime.now(ZONE).withSecond(0).withNano(0);
		LocalTime first = LocalTime.parse(l.startTime), last = LocalTime.parse(l.endTime);
		if (now.isBefore(first))
			return "首班" + l.startTime;
		long waited = Duration.between(first, now).toMinutes();
		LocalTime next = first.plusMinutes((waited + l.interval - 1) / l.interval * l.interval);
		return now.isAfter(last) || next.isAfter(last) ? "已收班" : next.format(DateTimeFormatter.ofPattern("HH:mm")) + "发车";
	}

	// ---- JSON ----

	static BigDecimal round(double d, int places) {
		return BigDecimal.valueOf(d).setScale(places, RoundingMode.HALF_UP).stripTrailingZeros();
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object content) {
		return obj("error", "0", "content", content);
	}

	static Map<String, Object> err(String message) {
		return obj("error", "1", "message", message);
	}

	private static Map<String, Object> lineJson(Line l) {
		return obj("LineID", l.id, "LineNumber", l.number, "LineName", l.name, "StartingStation", l.start(),
				"EndStation", l.end(), "FBackSign", l.fback, "startTime", l.startTime, "endTime", l.endTime, "price",
				l.price);
	}

	static StringBuilder json(Object v, StringBuilder sb) {
		if (v instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				json(e.getKey(), sb.append(sep)).append(':');
				json(e.getValue(), sb);
				sep = ",";
			}
			return sb.append(sep.equals("{") ? "{}" : "}");
		}
		if (v instanceof List) {
			String sep = "[";
			for (Object o : (List<?>) v) {
				json(o, sb.append(sep));
				sep = ",";
			}
			return sb.append(sep.equals("[") ? "[]" : "]");
		}
		if (v instanceof BigDecimal)
			return sb.append(((BigDecimal) v).toPlainString());
		String s = v == null ? "" : v.toString();
		sb.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20 || c == 0x2028 || c == 0x2029)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"');
	}
}
