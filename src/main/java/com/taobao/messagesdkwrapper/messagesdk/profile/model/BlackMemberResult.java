/*
 * One page of black-list members, as handed to DataCallbackBlackMemberResult, with a flag telling
 * whether more entries remain.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public final class BlackMemberResult implements Serializable {
    public ArrayList<BlackMember> getData() {
        return this.data;
    }

    public boolean getHasMore() {
        return this.hasMore;
    }

    @Override
    public String toString() {
        return "BlackMemberResult{" +
                "data=" + this.data +
                ",hasMore=" + this.hasMore +
                "}";
    }

    public BlackMemberResult(ArrayList<BlackMember> data, boolean hasMore) {
        this.data = data;

        this.hasMore = hasMore;
    }

    public BlackMemberResult() {
    }

    public ArrayList<BlackMember> data;

    /**
     * Defaults to true, so a result built with the no-argument constructor reports more data even
     * though data is null.
     */
    public boolean hasMore = true;
}
