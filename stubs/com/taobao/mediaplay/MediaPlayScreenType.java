// Stand-in for the media player SDK's screen mode com.taobao.mediaplay.MediaPlayScreenType (outside
// code). Only handed to listeners; no caller names a mode.
package com.taobao.mediaplay;

public enum MediaPlayScreenType {
}
