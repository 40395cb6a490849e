/*
 * Groups the identity and option values for a live session. All fields are package-private and
 * have no accessors, so only code in this package can read them.
 */
package com.garbeto.rtc.uploader;

import android.content.Context;

/**
 * Parameters list
 */
public class LFRtpLiveParam {

    Context context;
    String appId;
    String token;
    String alias;
    String lapiUrl;
    String uid;

    //以下是设置内容,如果需要请按需修改
    //optional
    String extraParam; //LAPI 接口请求 extraParam
    /**
     * Optional values follow; the constructor still requires them, so callers pass defaults when
     * they have nothing to set.
     */
    int lapiVersion;
    int logLevel;
    int videoBps;

    /**
     * The argument order differs from the field order: bps comes before logLevel, extraParam and
     * lapiversion, so positional callers must follow the constructor, not the field list.
     */
    public LFRtpLiveParam(Context context, String appId, String token, String alias,
                          String lapiurl, String uid,
                          int bps,
                          int logLevel,
                          String extraParam,
                          int lapiversion) {
        this.context = context;

        this.appId = appId;
        this.token = token;
        this.alias = alias;
        this.lapiUrl = lapiurl;
        this.uid = uid;

        this.videoBps = bps;

        this.logLevel = logLevel;
        this.extraParam = extraParam;
        this.lapiVersion = lapiversion;
    }

}
