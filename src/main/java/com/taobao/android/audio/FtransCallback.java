/*
 * Receives the text results that TaoAudioLegacyWorker forwards from its native callback.
 */
package com.taobao.android.audio;

public interface FtransCallback {
    public void ftrans_callback(String txt,boolean txt_available, int status);
}
