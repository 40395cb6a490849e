/*
 * Two mutable flags saying whether more data remains in the older and the newer direction.
 */
package com.taobao.message.datasdk.calucatorcenter.model;

public class HasMore {

    private boolean oldHasMore ;
    private boolean newHasMore;

    /**
     * Arguments come in the order old, then new.
     */
    public HasMore(boolean oldHasMore,boolean newHasMore){
        this.newHasMore = newHasMore;
        this.oldHasMore = oldHasMore;
    }

    public boolean isOldHasMore() {
        return oldHasMore;
    }

    public void setOldHasMore(boolean oldHasMore) {
        this.oldHasMore = oldHasMore;
    }

    public boolean isNewHasMore() {
        return newHasMore;
    }

    public void setNewHasMore(boolean newHasMore) {
        this.newHasMore = newHasMore;
    }
}
