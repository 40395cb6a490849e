package com.taobao.message.datasdk.facade.bc;

import com.taobao.message.kit.tools.callback.RequestCallback;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

/**
 * Gives the profiles of a shop's shopping guides.
 */
public interface IShopGuideProfileService {
    void listShopGuideProfile(ProfileParam profileParam, RequestCallback requestCallback);
}
