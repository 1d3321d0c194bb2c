// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi;

import android.content.Context;

/**
 * The map engine's manager. This stand-in has no key to check and no server to reach, so it
 * never calls the listener: the app keeps its own default permission state.
 */
public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}
