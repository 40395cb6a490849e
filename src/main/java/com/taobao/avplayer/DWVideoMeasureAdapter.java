/*
 * Declares a video-measure adapter holding a last-measure result that starts at -1.
 */
package com.taobao.avplayer;

import com.taobao.avplayer.common.IDWVideoMeasureAdapter;

/**
 * 视频Size测量适配器
 *
 */
public class DWVideoMeasureAdapter implements IDWVideoMeasureAdapter {
  private int mLastMeausreResult = -1;
}
