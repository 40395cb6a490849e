/*
 * Maps throwables from the media stack to numeric error codes, and separately extracts raw
 * platform codes and messages. mapToErrorCode and getPlatformErrorCode unwrap in the same way, at
 * most one level each: a RuntimeException with a cause is replaced by that cause, then a
 * MediaPipelineException is replaced by its cause. mapToErrorCode then tests IO subtypes, then
 * plain IOException messages through matchMessageError, then codec exceptions. Anything else,
 * including null, gives 50000.
 */
package com.taobao.tixel.api.error;

import android.media.MediaCodec;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.tixel.api.exception.PlatformIOException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * code to translate error
 */
public class ErrorCodes2 {

    /**
     * message for error MEDIA_EXTRACTOR_ERROR
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final String MESSAGE_MEDIA_EXTRACTOR_ERROR = "Failed to instantiate extractor";

    /**
     * message for error
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final String MESSAGE_MEDIA_PLAYER_SET_DATA_SOURCE = "setDataSource failed:";

    /**
     * translate sdk error to error codes
     *
     * @param t exception(thrown from underlying)
     * @return error code
     */
    public static int mapToErrorCode(Throwable t) {
        //exceptions thrown from underlying
        if (t instanceof RuntimeException && t.getCause() != null) {
            // E.g. a RuntimeException wrapping a PlatformIOException with code -28 is unwrapped
            // here and ends as 50001; a second level of wrapping is not unwrapped.
            t = t.getCause();
        }
        if (t instanceof MediaPipelineException) {
            // A MediaPipelineException without a cause leaves t null, so every later instanceof
            // test fails and 50000 is returned.
            t = t.getCause();
        }
        if (t instanceof IOException) {
            if (t instanceof FileNotFoundException) {
                //io error
                return 50003;
            }
            if (t instanceof PlatformIOException) {
                PlatformIOException pioe = (PlatformIOException) t;
                int code = pioe.code;
                // Both signs reach the same case, e.g. -2 becomes 2 and maps to 50003;
                // Integer.MIN_VALUE stays negative after negation and falls to the default.
                if (code < 0) {
                    code = -code;
                }
                switch (code) {
                    case 28:
                        //insufficient disk space (ENOSPC)
                        return 50001;
                    case 2:
                        //no such file or directory (ENOENT)
                        return 50003;
                    default:
                        //general error
                        return 50000;
                }
            }
            String message = t.getMessage();
            if (message != null) {
                return matchMessageError(t, message);
            }
        }
        // CodecException exists only from Lollipop, so on older devices the class is never tested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (t instanceof MediaCodec.CodecException) {
                //codec exception
                return 20004;
            }
        }
        return 50000;
    }

    private static int matchMessageError(@NonNull Throwable t, @NonNull String message) {
        Class<? extends Throwable> tClass = t.getClass();
        // The class must match exactly, so only a plain IOException is tested by message; an
        // EOFException carrying the extractor message still yields 50000.
        if (IOException.class == tClass) {
            if (message.contains(MESSAGE_MEDIA_EXTRACTOR_ERROR)) {
                return 50003;
            }
            if (message.contains(MESSAGE_MEDIA_PLAYER_SET_DATA_SOURCE)) {
                return 50003;
            }
        }
        return 50000;
    }

    /**
     * Returns the code without normalising it: the PlatformIOException code with its sign kept, or
     * a codec error code on Marshmallow and later, otherwise 0.
     */
    public static int getPlatformErrorCode(Throwable t) {
        if (t instanceof RuntimeException && t.getCause() != null) {
            t = t.getCause();
        }
        if (t instanceof MediaPipelineException) {
            t = t.getCause();
        }
        if (t instanceof PlatformIOException) {
            PlatformIOException platformIOException = (PlatformIOException) t;
            return platformIOException.code;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (t instanceof MediaCodec.CodecException) {
                MediaCodec.CodecException codecException = (MediaCodec.CodecException) t;
                return codecException.getErrorCode();
            }
        }
        return 0;
    }

    /**
     * get error message from throwable
     *
     * @param t throwable
     * @return error message, empty if throwable is null
     */
    public static String getErrorMessage(@Nullable Throwable t) {
        // A throwable without a message still returns null, not an empty string.
        if (t != null) {
            return t.getMessage();
        }
        return "";
    }
}
