/*
 * Holds the like state and count for one target id. Both are volatile, so a write on one thread is
 * seen by later reads on another, but getLikeTotal followed by setLikeTotal is not atomic, so
 * concurrent counting needs outside locking.
 */
package com.taobao.message.datasdk.ext.model.like;

import java.io.Serializable;

/**
 * 评论及点赞对象
 */
public class LikeAndComm<T> implements Serializable {

    volatile boolean likeStatus;
    volatile int likeTotal;
    private String targetId;

    public boolean isLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(boolean likeStatus) {
        this.likeStatus = likeStatus;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }
}
