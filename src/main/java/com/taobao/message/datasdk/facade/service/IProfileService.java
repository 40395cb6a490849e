package com.taobao.message.datasdk.facade.service;

import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.List;

/**
 * Description :IProfileService
 */
public interface IProfileService extends IDataSDKLifecycle{

    /**
     * list profile
     * @param profileParamList profile param
     * @param fetchStrategy fetch strategy
     * @param dataCallback result callback
     */
    void listProfile(List<ProfileParam> profileParamList, FetchStrategy fetchStrategy, DataCallback<List<Profile>> dataCallback);

    /**
     * add event listener
     * @param eventListener event listener
     */
    void addEventListener(ProfileService.EventListener eventListener);

    /**
     * remove event listener
     * @param eventListener event listener
     */
    void removeEventListener(ProfileService.EventListener eventListener);
}
