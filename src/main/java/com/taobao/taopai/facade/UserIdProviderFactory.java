/*
 * Produces a login-backed Identifier, falling back to a static one with an empty id when
 * construction throws anything.
 */
package com.taobao.taopai.facade;

import android.support.annotation.NonNull;

import com.taobao.taopai.services.Identifier;

public class UserIdProviderFactory {

    @NonNull
    public static Identifier create() {
        try {
            return new LoginUserIdProvider();
        } catch (Throwable t) {
            return new StaticUserIdProvider("");
        }
    }
}
