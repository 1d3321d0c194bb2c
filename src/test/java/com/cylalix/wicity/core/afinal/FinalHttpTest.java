/*
 * Serves canned replies from a JDK HttpServer on a free local port and runs SmartBusNoticeManager
 * against it, recording each error string or parsed bean the listener hears. next() pumps the main
 * looper until an outcome arrives. This matches a parsed notice, a 500 reply and a refused
 * connection to what the listener gets, and shows that a cancelled request reports nothing.
 */
package com.cylalix.wicity.core.afinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cmcc.wificity.manager.AbstractWebLoadManager.OnWebLoadListener;
import com.cmcc.wificity.manager.SmartBusNoticeManager;
import com.cmcc.wificity.smartbus.R;
import com.cmcc.wificity.smartbus.bean.SmartBusNoticeBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** FinalHttp against a local server, as AbstractWebLoadManager reports the outcome. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinalHttpTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final List<Object> events = new ArrayList<Object>();
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system pick a free port; base then reads the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ok", ex -> reply(ex, 200, "{\"error\":\"0\",\"content\":{\"title\":\"T\",\"content\":\"停运通知\"}}"));
		server.createContext("/bad", ex -> reply(ex, 500, "oops"));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		// The length header counts UTF-8 bytes, not chars, since each Chinese character in the
		// body takes three bytes.
		byte[] bytes = body.getBytes("UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private SmartBusNoticeManager start(String url) {
		SmartBusNoticeManager m = new SmartBusNoticeManager(ctx, url);
		m.setManagerListener(new OnWebLoadListener<SmartBusNoticeBean>() {
			public void OnStart() {
			}

			public void OnError(String error) {
				events.add(error);
			}

			public void OnPaserComplete(SmartBusNoticeBean result) {
				events.add(result);
			}

			public void OnCancel() {
			}
		});
		m.startManager();
		return m;
	}

	/** Runs the main looper until the listener hears something. */
	private Object next() throws InterruptedException {
		// At most 400 rounds of 25 ms, about ten seconds; if nothing arrives, remove(0) throws and
		// the test fails.
		for (int i = 0; i < 400 && events.isEmpty(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		return events.remove(0);
	}

	@Test
	public void bodyBadStatusAndRefusedConnection() throws Exception {
		String[] netError = ctx.getResources().getStringArray(R.array.net_error);
		start(base + "/ok");
		assertEquals("停运通知", ((SmartBusNoticeBean) next()).getContent());
		start(base + "/bad");
		// A 500 reply maps to entry 1 of the net_error array, and a refused connection maps to
		// entry 2.
		assertEquals(netError[1], next());
		int closedPort;
		// The socket closes on leaving the block, so nothing listens on its port when the request
		// is made.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		start("http://127.0.0.1:" + closedPort + "/");
		assertEquals(netError[2], next());
	}

	@Test
	public void cancelledRequestIsNotReported() throws Exception {
		SmartBusNoticeManager m = start(base + "/ok");
		m.cancel();
		m.startManager();
		// The restarted request yields one outcome. After a further wait and idle no second one
		// has appeared, so the cancelled start reported nothing.
		next();
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertTrue(events.isEmpty());
	}
}
