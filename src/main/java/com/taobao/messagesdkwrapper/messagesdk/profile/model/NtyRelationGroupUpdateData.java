/*
 * Serializable update notice for a relation group, holding the RelationGroup and a delta map of
 * string keys to arbitrary values.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public final class NtyRelationGroupUpdateData implements Serializable {
    public RelationGroup getRelationGroup() {
        return this.relationGroup;
    }

    public HashMap<String, Object> getDelta() {
        return this.delta;
    }

    @Override
    public String toString() {
        return "NtyRelationGroupUpdateData{" +
                "relationGroup=" + this.relationGroup +
                ",delta=" + this.delta +
                "}";
    }

    /**
     * Keeps both arguments by reference; nothing is validated or copied.
     */
    public NtyRelationGroupUpdateData(RelationGroup relationGroup, HashMap<String, Object> delta) {
        this.relationGroup = relationGroup;

        this.delta = delta;
    }

    /**
     * Both fields stay null until assigned.
     */
    public NtyRelationGroupUpdateData() {
    }

    public RelationGroup relationGroup;

    /**
     * Values are untyped Objects, so readers must cast each one to the type they expect.
     */
    public HashMap<String, Object> delta;
}
