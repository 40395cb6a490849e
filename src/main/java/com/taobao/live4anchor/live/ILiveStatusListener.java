/*
 * Declares three callbacks; reset also reports whether the volume changed.
 */
package com.taobao.live4anchor.live;

public interface ILiveStatusListener {
    void resetBegin();

    void reset(boolean volumeChanged);

    void onPrepared();
}
