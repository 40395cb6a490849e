package com.taobao.umipublish.ayscpublish;

/** One video-merge event as the merge broadcast carries it (state 0 failed, 2 merging, 4 done). */
public class VideoMergeState {
    public final int state;
    public final float progress;
    public final String errMsg;
    public final String outputPath;

    public VideoMergeState(int state, float progress, String errMsg, String outputPath) {
        this.state = state;
        this.progress = progress;
        this.errMsg = errMsg;
        this.outputPath = outputPath;
    }
}
