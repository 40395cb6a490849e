/*
 * IOException carrying a numeric platform code, which ErrorCodes2 accepts with either sign.
 */
package com.taobao.tixel.api.exception;

import android.support.annotation.NonNull;

import java.io.IOException;

public class PlatformIOException extends IOException {
    public final int code;
    public PlatformIOException(@NonNull String message, int code) {
        super(message);
        this.code = code;
    }
}
