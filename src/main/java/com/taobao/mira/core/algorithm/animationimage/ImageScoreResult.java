package com.taobao.mira.core.algorithm.animationimage;

import java.io.Serializable;

/**
 * Serializable pair of a frame id and the score given to that frame.
 */
public class ImageScoreResult implements Serializable {
    public long frameId;
    public float score;

    public ImageScoreResult(long frameId, float score) {
        this.frameId = frameId;
        this.score = score;
    }
}
