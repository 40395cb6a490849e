/*
 * Parameter object for the "mtop.taobao.livexfun.live.pk.create" call at version 1.0. All query
 * values, including prepareTime, timeOut, pkType, pkId and both live ids, are public fields, and
 * API_NAME and VERSION have no accessors.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * 发起pk 请求参数
 *
 */
public class PKGiftRealStartRequest implements INetDataObject {


    private String API_NAME = "mtop.taobao.livexfun.live.pk.create";
    private String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    /**
     * 准备时间
     */
    public int prepareTime;

    /**
     * 超时时间
     */
    public int timeOut;

    public int pkType;



    public String pkId;

    public String callerLiveId;

    public String calleeLiveId;

}
