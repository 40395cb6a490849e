/*
 * Maps Throwables from the media stack to integer error codes for tracking. Both code methods
 * first peel off at most one RuntimeException wrapper that has a cause, then one
 * MediaPipelineException, before testing the type. getPlatformErrorCode returns the raw code that
 * the exception carries, or 0. toUnifiedErrorCode sorts exceptions into fixed codes with 50000 as
 * the fallback, and for plain IOExceptions it matches known platform message text.
 */
package com.taobao.tixel.api.tracking;

import android.media.MediaCodec;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.tixel.api.exception.PlatformIOException;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ExceptionSupport {
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final String MESSAGE_MEDIA_PLAYER_SET_DATA_SOURCE
            = "setDataSource failed:";
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final String MESSAGE_MEDIA_EXTRACTOR_ERROR
            = "Failed to instantiate extractor";

    /**
     * get low level error-code from platform.
     * the code may differ between systems.
     */
    public static int getPlatformErrorCode(Throwable throwable) {
        // unwrap
        if (throwable instanceof RuntimeException) {
            // Only one level is unwrapped, and only when a cause exists; a RuntimeException
            // without a cause is examined as itself.
            final Throwable cause = throwable.getCause();
            if (null != cause) {
                throwable = cause;
            }
        }
        // unwrap MediaPipelineException
        if (throwable instanceof MediaPipelineException) {
            // If the pipeline exception has no cause, throwable becomes null and every instanceof
            // test below fails, giving 0.
            throwable = throwable.getCause();
        }

        if (throwable instanceof PlatformIOException) {
            // plain exception
            return ((PlatformIOException) throwable).code;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reading the codec's error code is gated on Android M, where getErrorCode became
            // available; on older releases a codec failure yields 0.
            if (throwable instanceof MediaCodec.CodecException) {
                return ((MediaCodec.CodecException) throwable).getErrorCode();
            }
        }

        return 0;
    }

    /**
     * convert platform dependent exception to uniform error code.
     */
    public static int toUnifiedErrorCode(Throwable throwable) {
        // unwrap
        if (throwable instanceof RuntimeException) {
            final Throwable cause = throwable.getCause();
            if (null != cause) {
                throwable = cause;
            }
        }
        // unwrap MediaPipelineException
        if (throwable instanceof MediaPipelineException) {
            throwable = throwable.getCause();
        }

        if (throwable instanceof IOException) {
            // for IOException
            if (throwable instanceof FileNotFoundException) {
                return 50003;
            } else if (throwable instanceof PlatformIOException) {
                final int errno = ((PlatformIOException) throwable).code;
                // The errno sign is dropped, so both -28 and 28 reach the ENOSPC case; an unlisted
                // errno leaves the switch and ends at the 50000 fallback.
                switch (errno < 0 ? -errno : errno) {
                    case 2: // ENOENT
                        return 50003;
                    case 28: // ENOSPC
                        return 50001;
                    default:
                        // other
                }
            } else {
                // not classified IOException.
                // try guess
                final String message = throwable.getMessage();
                // An unclassified IOException with a null message skips the guess and returns
                // 50000.
                if (null != message) {
                    return guessUnifiedErrorCodeByMessage(throwable, message);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // CodecException exists from Lollipop on, hence the gate; every codec failure maps to
            // the single code 20004.
            if (throwable instanceof MediaCodec.CodecException) {
                return 20004;
            }
        }

        return 50000;
    }

    /*
      for unclassified exception.
    */
    private static int guessUnifiedErrorCodeByMessage(
            @NonNull Throwable throwable,
            @NonNull String message) {
        final Class<? extends Throwable> type = throwable.getClass();
        // Exact class comparison: only a plain IOException is guessed from its message, and any
        // subclass reaching here returns 50000 even if its text matches.
        if (IOException.class == type) {
            if (message.contains(MESSAGE_MEDIA_EXTRACTOR_ERROR)) {
                // media extractor failed to open the source
                return 50003;
            } else if (message.contains(MESSAGE_MEDIA_PLAYER_SET_DATA_SOURCE)) {
                // media player failed to set the data source
                return 50003;
            }
        }
        return 50000;
    }

    public static String getMessage(@Nullable Throwable throwable) {
        // A null throwable gives an empty string, but a throwable whose own message is null still
        // gives null.
        return null != throwable ? throwable.getMessage() : "";
    }
}
