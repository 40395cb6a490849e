package com.taobao.taolive.sdk.ui.media;

/**
 * What a video view tells about its live video (info, error, completion, the end of the live, the
 * anchor leaving and coming back). Does nothing, so subclasses override only what they need.
 */
public class VideoStatusImpl {
    public boolean onInfo(IMediaPlayer mp, long what, long extra, Object value) {
        return false;
    }

    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    public void onCompletion(IMediaPlayer mp) {
    }

    public void onEnd() {
    }

    public void onAnchorLeave() {
    }

    public void onAnchorBack() {
    }
}
