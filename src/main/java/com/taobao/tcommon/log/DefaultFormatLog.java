/*
 * Writes messages to Android's Log at the priority matching each method. Each message is built
 * with the inherited fastFormat from the text and arguments. The d, i, w and e methods do not
 * consult isLoggable themselves.
 */
package com.taobao.tcommon.log;

import android.util.Log;

public class DefaultFormatLog extends FastFormatLog {

    /**
     * Threshold for isLoggable. With Log.WARN, WARN and ERROR pass while DEBUG and INFO are
     * reported as not loggable.
     */
    private int mMinLevel = Log.WARN;

    @Override
    public boolean isLoggable(int level) {
        return level >= mMinLevel;
    }

    @Override
    public void d(String tag, String text, Object... argArray) {
        Log.d(tag, fastFormat(text, argArray));
    }

    @Override
    public void i(String tag, String text, Object... argArray) {
        Log.i(tag, fastFormat(text, argArray));
    }

    @Override
    public void w(String tag, String text, Object... argArray) {
        Log.w(tag, fastFormat(text, argArray));
    }

    @Override
    public void e(String tag, String text, Object... argArray) {
        Log.e(tag, fastFormat(text, argArray));
    }

    @Override
    public void e(int level, String tag, String text) {
        // Logs at error priority whatever level is passed, and does no formatting.
        Log.e(tag, text);
    }
}
