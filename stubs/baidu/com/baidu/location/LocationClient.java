// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the device's last known location (GPS first, then network) to its listeners on the
 * main looper: once after start() and then every scan span until stop(), and once per
 * requestLocation(). With no known location the fix is 0.0, 0.0, which the app takes as a failure.
 */
public class LocationClient {
	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private Runnable mScan = new Runnable() {
		public void run() {
			report();
			if (mStarted && mOption.mScanSpan > 0) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	private Runnable mRequest = new Runnable() {
		public void run() {
			report();
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mScan);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScan);
		mHandler.removeCallbacks(mRequest);
	}

	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		mHandler.post(mRequest);
		return 0;
	}

	private void report() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null) {
			last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		BDLocation location = last == null ? new BDLocation(0.0, 0.0)
				: new BDLocation(last.getLatitude(), last.getLongitude());
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
