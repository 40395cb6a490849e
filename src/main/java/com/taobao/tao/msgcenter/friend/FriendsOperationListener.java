package com.taobao.tao.msgcenter.friend;

import org.json.JSONObject;

/**
 * The outcome of one friend operation (FriendsOperation's ADD ... UNBLOCK type): the response's
 * data on success, the error text (FriendsUtils.processErrorInfo) on failure.
 */
public interface FriendsOperationListener {
    void onSuccess(int type, JSONObject data);

    void onFailure(int type, String errorInfo);
}
