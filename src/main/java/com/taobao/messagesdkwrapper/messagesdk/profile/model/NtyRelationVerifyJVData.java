/*
 * Serializable notice carrying one RelationVerify together with a delta map whose values are
 * untyped Objects keyed by string.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public final class NtyRelationVerifyJVData implements Serializable {
    public RelationVerify getRelationVerify() {
        return this.relationVerify;
    }

    public HashMap<String, Object> getDelta() {
        return this.delta;
    }

    @Override
    public String toString() {
        return "NtyRelationVerifyJVData{" +
                "relationVerify=" + this.relationVerify +
                ",delta=" + this.delta +
                "}";
    }

    /**
     * Keeps the caller's objects as given; changing the map afterward also changes this notice.
     */
    public NtyRelationVerifyJVData(RelationVerify relationVerify, HashMap<String, Object> delta) {
        this.relationVerify = relationVerify;

        this.delta = delta;
    }

    /**
     * Both fields start null.
     */
    public NtyRelationVerifyJVData() {
    }

    public RelationVerify relationVerify;

    /**
     * Readers must cast each value to the type they expect.
     */
    public HashMap<String, Object> delta;
}
