package com.taobao.taopai.embed;

import android.support.annotation.NonNull;

import com.taobao.taopai.common.ITPLoginAdapter;

public class UserSessionSupport {
    public UserSessionSupport(){}

    /**
     * Falls back to an adapter with an empty user id when the login-backed adapter cannot be
     * created.
     */
    @NonNull
    public static ITPLoginAdapter getInstance() {
        try {
            return new TBLoginAdapter();
        }catch (Throwable t){
            return new SimpleLoginAdapter("");
        }
    }
}
