/*
 * A single callback that receives whether the network is available.
 */
package com.cmcc.wificity.views;

/** 
 * @Description:网络状态监听
 */
public interface NetworkStateWatcher {
	public void onNetworkStateChange(boolean isAvailable);
}
