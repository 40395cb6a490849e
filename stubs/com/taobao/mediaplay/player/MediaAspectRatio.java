// Stand-in for the media player SDK's com.taobao.mediaplay.player.MediaAspectRatio (outside code):
// how the video fills its view.
package com.taobao.mediaplay.player;

public enum MediaAspectRatio {
    DW_FIT_CENTER,
    DW_CENTER_CROP
}
