/*
 * Serializable notice pairing one Relation with a delta map of string keys to untyped values;
 * fields are public and mirrored by getters.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public final class NtyRelationJVData implements Serializable {
    public Relation getRelation() {
        return this.relation;
    }

    public HashMap<String, Object> getDelta() {
        return this.delta;
    }

    @Override
    public String toString() {
        return "NtyRelationJVData{" +
                "relation=" + this.relation +
                ",delta=" + this.delta +
                "}";
    }

    /**
     * Stores both references as given, with no copies or null checks.
     */
    public NtyRelationJVData(Relation relation, HashMap<String, Object> delta) {
        this.relation = relation;

        this.delta = delta;
    }

    /**
     * Leaves both fields null.
     */
    public NtyRelationJVData() {
    }

    public Relation relation;

    public HashMap<String, Object> delta;
}
