package com.alibaba.aliweex.adapter;

import android.content.Context;

import com.taobao.weex.bridge.JSCallback;

/** What a host gives the weex user module: the signed-in user's info, sign-in and sign-out. */
public interface UserAdapter {
    void getUserInfo(Context context, JSCallback callback);

    void login(Context context, JSCallback callback);

    void logout(Context context, JSCallback callback);
}
