/*
 * Serializable change notice for one black-list member: the BlackMember plus a delta map from
 * string keys to values, exposed as public fields and through getters.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public final class NtyBlackMemberJVData implements Serializable {
    public BlackMember getBlackMember() {
        return this.blackMember;
    }

    public HashMap<String, Object> getDelta() {
        return this.delta;
    }

    @Override
    public String toString() {
        return "NtyBlackMemberJVData{" +
                "blackMember=" + this.blackMember +
                ",delta=" + this.delta +
                "}";
    }

    /**
     * Stores both references without copying; either may be null.
     */
    public NtyBlackMemberJVData(BlackMember blackMember, HashMap<String, Object> delta) {
        this.blackMember = blackMember;

        this.delta = delta;
    }

    public NtyBlackMemberJVData() {
    }

    public BlackMember blackMember;

    /**
     * Raw Object values keyed by string; readers must cast each value themselves.
     */
    public HashMap<String, Object> delta;
}
