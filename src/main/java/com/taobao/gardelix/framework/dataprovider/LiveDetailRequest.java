/*
 * Holds the parameters for the live-detail network call as public fields, next to a private
 * endpoint name, version, and ecode and session flags.
 */
package com.taobao.gardelix.framework.dataprovider;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class LiveDetailRequest implements INetDataObject{

    /**
     * This field, creatorId and extendJson are the ones LiveDetailRequester sets.
     */
    public String liveId;
    public String creatorId;
    public String extendJson;
    public String type;
    
    /**
     * mtop API名称
     */
    private String API_NAME = "mtop.mediaplatform.live.livedetail";

    /**
     * mtop API版本
     */
    private String VERSION = "3.0";

    /**
     * 是否必须通过ecode方式获取
     */
    private boolean NEED_ECODE = true;

    /**
     * 是否必须要登录态
     */
    private boolean NEED_SESSION = true;
    
    /**
     * 是否忽略 H265
     */
    public String ignoreH265="false";
}
