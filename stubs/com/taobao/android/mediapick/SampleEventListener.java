// Stand-in for com.taobao.android.mediapick.SampleEventListener (the outside media-pick library):
// the pick client's event listener that does nothing until overridden.
package com.taobao.android.mediapick;

import com.taobao.android.mediapick.media.Media;

public class SampleEventListener {

    public void onMediaClicked(Media media, int position) {
    }
}
