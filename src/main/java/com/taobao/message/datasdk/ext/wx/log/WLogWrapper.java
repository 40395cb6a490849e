package com.taobao.message.datasdk.ext.wx.log;

import android.util.Log;

/**
 * LogHelper's fallback sink: writes to the Android log under "module tag"; nothing is buffered,
 * so flush has nothing to do.
 */
public class WLogWrapper implements ILog {

    @Override
    public void e(String tag, String module, String info) {
        Log.e(module + tag, info);
    }

    @Override
    public void flush() {
    }
}
