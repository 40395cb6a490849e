/*
 * Formats log messages into one reused buffer under a lock and writes them to Android's Log at
 * info or error level.
 */
package com.taobao.android.alimedia.log;

import android.util.Log;

import java.util.Formatter;
import java.util.Locale;

public class DefaultFormatLog {
    /**
     * The two literals are equal, so the minimum level is always 6 and isLoggable passes only
     * error and above.
     */
    private int mMinLevel = ("release".equals("release"))
                                                  ? 6 // ANDROID_LOG_ERROR
                                                  : 3; // ANDROID_LOG_DEBUG

    private StringBuilder mSB;
    private Formatter mFormatter;
    private final Object FORMAT_LOCK=new Object();

    private String fastFormat(String format, Object... args) {
        synchronized (FORMAT_LOCK){
            if (mSB == null) {
                mSB = new StringBuilder(250);
            } else {
                // Clearing the builder also clears the formatter's output, because the formatter
                // writes into this same builder.
                mSB.setLength(0);
            }
            if (mFormatter == null) {
                mFormatter = new Formatter(mSB, Locale.getDefault());
            }

            mFormatter.format(format, args);
            return mSB.substring(0);
        }
    }

    public boolean isLoggable(int level) {
        return level >= mMinLevel;
    }

    public void i(String tag, String format, Object... v) {
        Log.i(tag, fastFormat(format, v));
    }

    public void e(String tag, String format, Object... v) {
        Log.e(tag, fastFormat(format, v));
    }
}
