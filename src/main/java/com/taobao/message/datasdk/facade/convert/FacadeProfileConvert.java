/*
 * Pulls the profile field out of each profile-update notification, giving a new list of the same
 * size and order.
 */
package com.taobao.message.datasdk.facade.convert;

import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfProfileUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile的转换类
 */
public class FacadeProfileConvert {

    public static List<Profile> getWapProfileList(List<NtfProfileUpdateData> input) {
        List<Profile> result = new ArrayList<>();
        // The input must be non-null, since the for-each loop throws NullPointerException on null,
        // and so must each element. A null profile field becomes a null entry.
        for (NtfProfileUpdateData ntfProfileUpdateData : input) {
           result.add(ntfProfileUpdateData.profile);
        }

        return result;
    }
}
