/*
 * Routes the map SDK's search callbacks to a single CallBackListener. The caller sets the listener
 * and sets its method to the kind of search it expects. Each of the eight forwarding callbacks
 * logs its error code. It then calls callBack with that code, the method and the result, but only
 * if a listener is set and its method matches; otherwise the result is dropped. Because only one
 * listener and one method are held, method must still match when the result arrives.
 */
package com.obvalin.wifitraffic.transfer.common;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.obvalin.wifitraffic.transfer.log.MyLog;

public class TISearchListener implements MKSearchListener {

    private final static String TAG = "TISearchListener";

    /**
     * The only receiver: replacing it redirects later results, and setting it to null leaves each
     * callback doing nothing beyond logging.
     */
    private CallBackListener callBackListener;

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    @Override
    public void onGetAddrResult(MKAddrInfo result, int iError) {
        MyLog.e(TAG, "onGetAddrResult.iError=" + iError);
        // The same guard appears in each forwarding callback: a null listener or a different
        // method drops the result, and iError is passed through unchanged.
        if (null != callBackListener
                && CallBackMehod.GetAddr.equals(callBackListener.method)) {
            callBackListener.callBack(iError, callBackListener.method, result);
        }
    }

    @Override
    public void onGetBusDetailResult(MKBusLineResult result, int iError) {
        MyLog.e(TAG, "onGetBusDetailResult.iError=" + iError);
        if (null != callBackListener
                && CallBackMehod.GetBusDetail.equals(callBackListener.method)) {
            callBackListener.callBack(iError, callBackListener.method, result);
        }
    }

    @Override
    public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
        MyLog.e(TAG, "onGetDrivingRouteResult.iError=" + iError);
        if (null != callBackListener
                && CallBackMehod.GetDrivingRoute
                        .equals(callBackListener.method)) {
            callBackListener.callBack(iError, callBackListener.method, result);
        }
    }

    /**
     * POI detail results are not forwarded, because CallBackMehod has no value for them.
     */
    @Override
    public void onGetPoiDetailSearchResult(int result, int iError) {

    }

    @Override
    public void onGetPoiResult(MKPoiResult result, int type, int iError) {
        MyLog.e(TAG, "onGetPoiResult.iError=" + iError);
        if (null != callBackListener
                && CallBackMehod.GetPoi.equals(callBackListener.method)) {
            // resultObjs[0] is the POI result and resultObjs[1] is the boxed type; this is the
            // only callback that passes two results.
            callBackListener.callBack(iError, callBackListener.method, result,
                    type);
        }
    }

    /**
     * Share URL results are not forwarded; only the RGC share URL method below forwards a share
     * URL.
     */
    @Override
    public void onGetShareUrlResult(MKShareUrlResult result, int type,
            int iError) {

    }

    @Override
    public void onGetSuggestionResult(MKSuggestionResult result, int iError) {
        MyLog.e(TAG, "onGetSuggestionResult.iError=" + iError);
        if (null != callBackListener
                && CallBackMehod.GetSuggestion.equals(callBackListener.method)) {
            callBackListener.callBack(iError, callBackListener.method, result);
        }
    }

    @Override
    public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
        MyLog.e(TAG, "onGetTransitRouteResult.iError=" + iError);
        if (null != callBackListener
                && CallBackMehod.GetTransitRoute
                        .equals(callBackListener.method)) {
            callBackListener.callBack(iError, callBackListener.method, result);
        }
    }

    @Override
    public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
        MyLog.e(TAG, "onGetWalkingRouteResult.iError=" + iError);
        if (null != callBackListener
                && CallBackMehod.GetWalkingRoute
                        .equals(callBackListener.method)) {
            callBackListener.callBack(iError, callBackListener.method, result);
        }
    }

    /**
     * Delivers a String under GetRGCShareUrl rather than an SDK result object.
     */
    public void onGetRGCShareUrlResult(String result, int iError) {
        MyLog.e(TAG, "onGetRGCShareUrlResult.iError=" + iError);
        if (null != callBackListener
                && CallBackMehod.GetRGCShareUrl.equals(callBackListener.method)) {
            callBackListener.callBack(iError, callBackListener.method, result);
        }
    }

    /**
     * Each value matches exactly one forwarding callback; a listener whose method is null receives
     * nothing.
     */
    public enum CallBackMehod {
        GetAddr, GetBusDetail, GetDrivingRoute, GetPoi, GetSuggestion, GetTransitRoute, GetWalkingRoute, GetRGCShareUrl
    }

}
