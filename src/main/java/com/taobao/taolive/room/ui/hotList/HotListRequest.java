/*
 * Holds the parameters for the ranking list request: the API name, version, and encode and session
 * flags, plus the liveId and accountId filled in by HotListContronller. toString prints all of
 * these together with the inherited s and n.
 */
package com.taobao.taolive.room.ui.hotList;

import android.support.annotation.NonNull;

import com.taobao.live.home.business.BaseListRequest;

public class HotListRequest extends BaseListRequest {

    /**
     * HotListContronller sets this to an empty string.
     */
    public String liveId;
    public String accountId;


    private String API_NAME = "mtop.mediaplatform.live.slide.left";
    private String VERSION="1.0";
    private boolean NEED_ECODE=false;
    private boolean NEED_SESSION=true;

    @NonNull
    @Override
    public String toString() {
        return "HotListRequest{" +
                "API_NAME='" + API_NAME + '\'' +
                ", VERSION='" + VERSION + '\'' +
                ", NEED_ECODE=" + NEED_ECODE +
                ", NEED_SESSION=" + NEED_SESSION +
                ", s=" + s +
                ", n=" + n +
                '}'+
                "{" +
                "liveId=" + liveId +
                ",accountId=" + accountId +
                '}';
    }
}
