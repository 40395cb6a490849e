/*
 * Follows, unfollows or checks follow state for one account through a pluggable follow backend,
 * and keeps a process-wide map from account id to the last known follow state. The constructor
 * picks the backend, registers this object as its network listener and builds a JSON origin flag
 * from the current video. When the backend reports success, onSuccess updates the map according to
 * the request id, then passes the cached state to the caller's callback; errors are passed on
 * unchanged. The static helpers read and write the same map without a network call, except the
 * listener form of checkFollowFromCache, which sends a query on a cache miss.
 */
package com.taobao.taolive.room.business.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.gardelix.adapter.UserAccountAdapter;
import com.gardelix.adapter.follow.BasePreStat;
import com.gardelix.adapter.follow.CameraManualFocusCompat;
import com.taobao.taolive.room.business.account.follow.FollowDetailResponse;
import com.taobao.taolive.room.business.account.follow.FollowDetailResponseData;
import com.taobao.taolive.room.business.account.follow.TBFollowBusiness;
import com.taobao.taolive.room.business.account.followguang.MtopTaobaoSocialFollowGuangGetResponse;
import com.taobao.taolive.room.business.account.followguang.MtopTaobaoSocialFollowGuangGetResponseData;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;

public class PelreRixFollowBusiness implements INetworkListener {
    /**
     * Shared by every instance and by the static helpers; entries are removed only by clearCache.
     */
    private static HashMap<String, Boolean> sFollowCache = new HashMap<>();
    private String mAccountId;
    private int mAccountType;
    private BasePreStat mFollowBusiness;
    private PelreRixFollowBusinessCallback mListener;
    private String mOriginFlag;
    private String mOriginPage;

    public interface PelreRixFollowBusinessCallback {
        void onError(int id, NetResponse netResponse);

        void onSuccess(int id, NetResponse netResponse, boolean follow);
    }

    public PelreRixFollowBusiness(String accountId) {
        this(accountId, 0, null, null);
    }

    public PelreRixFollowBusiness(String accountId, int accountType) {
        this(accountId, accountType, null, null);
    }

    public PelreRixFollowBusiness(String accountId, int accountType, String originPage, PelreRixFollowBusinessCallback listener) {
        this.mAccountId = accountId;
        this.mAccountType = accountType;
        this.mOriginPage = originPage;
        this.mListener = listener;
        CameraManualFocusCompat focusCompat = UserAccountAdapter.getFocusCompat();
        // The focus compat adapter creates the backend when it is present; otherwise
        // TBFollowBusiness is used. Either way, this object receives the results.
        this.mFollowBusiness = focusCompat == null ? new TBFollowBusiness(this) : focusCompat.createFollowBusiness(this);
        JSONObject originFlag = new JSONObject();
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        // Without a current video the flag is the empty JSON object "{}", with no feed or account
        // fields.
        if (videoInfo != null) {
            originFlag.put("feed_id", videoInfo.liveId);
            if (videoInfo.broadCaster != null) {
                originFlag.put("account_id", videoInfo.broadCaster.accountId);
            }
            originFlag.put("spm-cnt", "a2141.8001249");
            if (TLiveAdapter.getInstance().getApplicationAdapter() != null) {
                originFlag.put("app_key", TLiveAdapter.getInstance().getApplicationAdapter().getAppKey());
            }
            originFlag.put("os", "android");
        }
        this.mOriginFlag = originFlag.toJSONString();
    }

    @Deprecated
    public void unFollow() {
        String accountId = this.mAccountId;
        // Null or empty account ids are ignored silently, so no callback fires.
        if (accountId != null && !TextUtils.isEmpty(accountId)) {
            this.mFollowBusiness.unFollow(this.mAccountId, this.mAccountType, this.mOriginPage, this.mOriginFlag);
        }
    }

    public void follow() {
        String accountId = this.mAccountId;
        if (accountId != null && !TextUtils.isEmpty(accountId)) {
            this.mFollowBusiness.follow(this.mAccountId, this.mAccountType, this.mOriginPage, this.mOriginFlag);
        }
    }

    public void isFollow() {
        String accountId = this.mAccountId;
        if (accountId != null && !TextUtils.isEmpty(accountId)) {
            this.mFollowBusiness.isFollow(this.mAccountId);
        }
    }

    /**
     * Lets other code record a follow state without a request; empty ids are not stored.
     */
    public static void updateFollow(String accountId, boolean follow) {
        if (accountId != null && !TextUtils.isEmpty(accountId)) {
            sFollowCache.put(accountId, Boolean.valueOf(follow));
        }
    }

    public static boolean checkFollowFromCache(String accountId) {
        Boolean isFollow;
        // An unknown account reads as not followed, the same as a cached false.
        if (accountId == null || TextUtils.isEmpty(accountId) || (isFollow = sFollowCache.get(accountId)) == null) {
            return false;
        }
        return isFollow.booleanValue();
    }

    /**
     * Returns true for any non-empty id, whether the answer came from the cache or a query was
     * started. On a hit the listener is called at once with id 0 and a null response, so it must
     * not be null then. On a miss, a new instance queries the backend and the listener is told
     * through its onSuccess or onError.
     */
    public static boolean checkFollowFromCache(String accountId, PelreRixFollowBusinessCallback listener) {
        if (accountId == null || TextUtils.isEmpty(accountId)) {
            return false;
        }
        Boolean isFollow = sFollowCache.get(accountId);
        if (isFollow != null) {
            listener.onSuccess(0, null, isFollow.booleanValue());
        } else {
            new PelreRixFollowBusiness(accountId, 0, null, listener).isFollow();
        }
        return true;
    }

    public static void clearCache() {
        sFollowCache.clear();
    }

    @Override
    public void onSuccess(int id, NetResponse response, NetBaseOutDo baseOutDo, Object context) {
        // Id 10 records followed and id 20 records not followed; id 30 takes the state from
        // whichever response type carries it. A response with null data leaves the cache
        // unchanged.
        if (id == 10) {
            if (this.mAccountId != null && !TextUtils.isEmpty(this.mAccountId)) {
                sFollowCache.put(this.mAccountId, true);
            }
        } else if (id == 20) {
            String accountId = this.mAccountId;
            if (accountId != null && !TextUtils.isEmpty(accountId)) {
                sFollowCache.put(this.mAccountId, false);
            }
        } else if (id == 30) {
            if (this.mAccountId != null && !TextUtils.isEmpty(this.mAccountId)) {
                if (baseOutDo instanceof FollowDetailResponse) {
                    FollowDetailResponseData data = ((FollowDetailResponse) baseOutDo).getData();
                    if (data != null) {
                        sFollowCache.put(this.mAccountId, Boolean.valueOf(data.follow));
                    }
                } else if (baseOutDo instanceof MtopTaobaoSocialFollowGuangGetResponse) {
                    MtopTaobaoSocialFollowGuangGetResponseData guangData = ((MtopTaobaoSocialFollowGuangGetResponse) baseOutDo).getData();
                    if (guangData != null) {
                        sFollowCache.put(this.mAccountId, Boolean.valueOf(guangData.follow));
                    }
                }
            }
        }
        // The callback gets the cached value, not the raw response. For example, id 30 with null
        // data reports the earlier cached state, or false if there is none; any other id also
        // reports what the cache holds.
        PelreRixFollowBusinessCallback listener = this.mListener;
        if (listener != null) {
            listener.onSuccess(id, response, checkFollowFromCache(this.mAccountId));
        }
    }

    @Override
    public void onError(int id, NetResponse response, Object context) {
        PelreRixFollowBusinessCallback listener = this.mListener;
        if (listener != null) {
            listener.onError(id, response);
        }
    }

    @Override
    public void onSystemError(int id, NetResponse response, Object context) {
        // System errors reach the callback the same way as ordinary errors.
        onError(id, response, context);
    }
}
