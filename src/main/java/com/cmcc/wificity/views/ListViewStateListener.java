/*
 * Callbacks an auto-load adapter uses to toggle the list's loading and retry footers and to report
 * network changes.
 */
package com.cmcc.wificity.views;

/**
 * @Description:实现这个借口，告诉自动加载listView目前的状态情况
 */
public interface ListViewStateListener {
    public void showLoadingView();

    public void hideLoadingView();

    public void showRetryView();

    public void showRetryView(int count);

    public void hideRetryView();

    public void onNetworkStateChange(boolean isAvailable);
}
