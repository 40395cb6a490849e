/*
 * Holds one page of RelationVerify requests and a flag for whether more pages remain, in the same
 * shape as RelationResult.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @desc: 关系请求查询结果
 */
@Keep
public final class RelationVerifyResult implements Serializable {

    public ArrayList<RelationVerify> data;
    /**
     * Defaults to true, so a result from the no-argument constructor reports more pages until a
     * caller sets it to false. data is null until assigned.
     */
    public boolean hasMore = true;

    public RelationVerifyResult() {

    }

    public RelationVerifyResult(ArrayList<RelationVerify> data, boolean hasMore) {
        this.data = data;
        this.hasMore = hasMore;
    }

    public ArrayList<RelationVerify> getData() {
        return data;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    @Override
    public String toString() {
        return "RelationVerifyResult{" +
                "data=" + data + "," +
                "hasMore=" + hasMore +
                '}';
    }
}
