/*
 * Holds one page of Relation records plus a flag for whether more pages remain.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @desc: 关系查询结果
 */
@Keep
public final class RelationResult implements Serializable {
    
    public ArrayList<Relation> data;
    /**
     * Defaults to true, so a result built with the no-argument constructor reports more data until
     * hasMore is set to false. In that case data stays null until assigned.
     */
    public boolean hasMore = true;

    public RelationResult() {

    }

    public RelationResult(ArrayList<Relation> data, boolean hasMore) {
        this.data = data;
        this.hasMore = hasMore;
    }

    public ArrayList<Relation> getData() {
        return data;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    @Override
    public String toString() {
        return "RelationResult{" +
                "data=" + data + "," +
                "hasMore=" + hasMore +
                '}';
    }
}
