// Stand-in for the video player's scale mode (com.taobao.avplayer.DWAspectRatio).
package com.taobao.avplayer;

public enum DWAspectRatio {
    DW_CENTER_CROP, DW_FIT_CENTER, DW_FIT_X_Y
}
