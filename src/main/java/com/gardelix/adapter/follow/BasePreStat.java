package com.gardelix.adapter.follow;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;

/**
 * Base of a follow business: follows, unfollows and checks an account, and answers the listener it
 * was made with (request type 10 follow, 20 unfollow, 30 check; see PelreRixFollowBusiness).
 */
public abstract class BasePreStat {
    protected INetworkListener mListener;

    public BasePreStat(INetworkListener listener) {
        mListener = listener;
    }

    public abstract void follow(String accountId, int accountType, String originPage, String originFlag);

    public abstract void unFollow(String accountId, int accountType, String originPage, String originFlag);

    public abstract void isFollow(String accountId);
}
