// Stand-in for com.taobao.android.mediapick.media.Media (the outside media-pick library): one item
// of the device's media store, known by its store id.
package com.taobao.android.mediapick.media;

import java.io.Serializable;

public class Media implements Serializable {
    public int id;
}
