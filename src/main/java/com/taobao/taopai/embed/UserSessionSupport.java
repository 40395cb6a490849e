/*
 * Picks the login adapter and profile photo from the Login library, falling back when that library
 * cannot be used.
 */
package com.taobao.taopai.embed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.login4android.api.Login;
import com.taobao.taopai.business.common.model.TaopaiParams;

import com.taobao.taopai.common.ITPLoginAdapter;

public class UserSessionSupport {
    public UserSessionSupport(){}

    @NonNull
    public static ITPLoginAdapter getInstance() {
        // If building TBLoginAdapter throws, a SimpleLoginAdapter with an empty user id is
        // returned instead, so the result is never null.
        try {
            return new TBLoginAdapter();
        }catch (Throwable t){
            return new SimpleLoginAdapter("");
        }
    }

    /** The signed-in user's profile picture address; null without the login library. */
    @Nullable
    public static String getUserProfilePhoto(Context context, TaopaiParams params) {
        try {
            return Login.getHeadPicLink();
        } catch (Throwable t) {
            return null;
        }
    }
}
