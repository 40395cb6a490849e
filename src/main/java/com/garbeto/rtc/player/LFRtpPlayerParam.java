/*
 * Bundles player setup values into package-private fields set by one constructor: Android context,
 * app id, token, alias, server host, device id, log level, extra parameters, playlist switch and
 * version number.
 */
package com.garbeto.rtc.player;

import android.content.Context;

public class LFRtpPlayerParam {
    String alias;
    String appId;
    Context context;
    boolean enable_getPlaylist;
    String extraParam;
    String lapiUrl;
    int lapiVersion;
    int logLevel;
    String token;
    String uid;

    /**
     * Host is stored as lapiUrl and deviceid as uid, so argument names do not match field names
     * and must be mapped by position.
     */
    public LFRtpPlayerParam(Context ctx, String appid, String tk, String als, String host, String deviceid, int loglevel, String exparams, boolean enable_getplaylist, int lapiversion) {
        this.context = ctx;
        this.appId = appid;
        this.token = tk;
        this.alias = als;
        this.lapiUrl = host;
        this.uid = deviceid;
        this.logLevel = loglevel;
        this.extraParam = exparams;
        this.enable_getPlaylist = enable_getplaylist;
        this.lapiVersion = lapiversion;
    }
}
