package com.cmcc.wificity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.wificity.smartbus.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import busserver.BusServer;

/**
 * What the app's tests share: one bus server stand-in for the whole run (the app reads its address once, from the
 * system property smartbus.server), a device location, and running the main looper until a screen settles.
 */
public class AppTestSupport {

    private static BusServer server;

    /** Starts the bus server stand-in on a free local port, once, and points the app at it. */
    public static synchronized BusServer server() {
        // Synchronized with a null check, so the whole run shares one server and one address.
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port.
                server = BusServer.start(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Set after start so the address carries the real port. The app reads it only once, so
            // it must be set before the first screen starts.
            System.setProperty("smartbus.server", "http://127.0.0.1:" + server.getPort() + "/");
        }
        return server;
    }

    /** Grants the manifest's permissions and gives the device a last known location. */
    public static void locateAt(double lng, double lat) {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the location is set, so the app is allowed to read it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(lng);
        location.setLatitude(lat);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main looper, with time for background requests, until the condition holds (at most 10 s). */
    public static void settleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Runs everything posted to the main looper, such as FinalHttp callbacks, before
                // the condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The deadline is checked after the condition, so a condition that holds on the
                // last pass still passes.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("screen did not settle");
                }
                // The pause lets background request threads make progress between passes.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Rethrown as is so the timeout message isn't wrapped; failures from the condition or
            // the sleep are wrapped below.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the main looper until no request of the app is still on its way (seen quiet twice in a row), so that no
     * answer of one test lands on the main looper of the next; a screen test calls it when it ends.
     */
    public static void finishRequests() {
        final int[] quiet = {0};
        // The counter resets whenever a request is seen, so a request started by a callback in the
        // first quiet pass is still waited for.
        settleUntil(() -> (quiet[0] = requestOnItsWay() ? 0 : quiet[0] + 1) >= 2);
    }

    /** Whether a thread other than this one runs the app's code, or an AsyncTask is running or waiting. */
    private static boolean requestOnItsWay() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The current thread is skipped because its own stack always holds com.cmcc. frames
            // from this class.
            if (thread.getKey() != Thread.currentThread()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.cmcc.") || frame.getClassName().startsWith("com.cylalix.")) {
                        return true;
                    }
                }
            }
        }
        // The cast relies on the platform's THREAD_POOL_EXECUTOR being a ThreadPoolExecutor; both
        // running and queued tasks count.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty();
    }

    /** The text of the latest toast, the app's own (NewToast) or a plain one; null when none was shown. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A NewToast keeps its text in R.id.my_toast; without that view, the plain toast text is
        // used.
        View view = toast.getView() == null ? null : toast.getView().findViewById(R.id.my_toast);
        return view != null ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
