/*
 * Abstract receiver for search results: TISearchListener calls callBack only when method equals
 * the kind of callback that fired, passing the error code and the results.
 */
package com.obvalin.wifitraffic.transfer.common;

import com.obvalin.wifitraffic.transfer.common.TISearchListener.CallBackMehod;

public abstract class CallBackListener {
    public CallBackMehod method;
    public Object tag;

    public abstract void callBack(int iError, CallBackMehod method,
            Object... resultObjs);
}
