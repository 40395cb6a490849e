/*
 * Declares hooks a host supplies for profile handling: a ProfileFilter of custom attributes,
 * remote list and update calls named with WithSpecalBizType that answer through
 * ICallbackResultCode, and a numeric profile role.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfProfileUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileFilter;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileUpdateData;

import java.util.List;

@Keep
public interface IProfileOpenPoint {
    ProfileFilter customProfileAttributes();
    /**
     * Returns a boolean directly, while the profiles themselves are delivered through callback as
     * a List of Profile.
     */
    boolean listProfileRemoteWithSpecalBizType(List<ProfileParam> params, ICallbackResultCode<List<Profile>> callback);
    boolean updateProfileRemoteWithSpecalBizType(List<ProfileUpdateData> datas, ICallbackResultCode<List<NtfProfileUpdateData>> callback);
    long getProfileRole();
}
