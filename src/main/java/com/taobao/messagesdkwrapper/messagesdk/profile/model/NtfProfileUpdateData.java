/*
 * Serializable notice of a profile update, pairing the Profile with a delta map; toString prints
 * only the profile.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public class NtfProfileUpdateData implements Serializable {
    @Override
    public String toString() {
        return "NtfProfileUpdateData{" +
                "profile=" + this.profile +
                "}";
    }

    public Profile profile;

    public Map<String, Object> delta;
}
