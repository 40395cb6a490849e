/*
 * Forwards profile listing and listener registration to the profile facade of the data SDK facade
 * that GlobalContainer holds for an identifier and channel type. The lookup happens in the
 * constructor, so the facade is ready at once, and init() and unInit() do nothing.
 */
package com.taobao.message.datasdk.service.gray;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.List;

public class ProfileServiceOldImpl implements IProfileService {
    private String mIdentifier;
    private String mChannelType;
    private IProfileServiceFacade profileServiceFacade;
    public ProfileServiceOldImpl(String identifier, String channelType) {
        this.mIdentifier = identifier;
        this.mChannelType = channelType;
        // Resolved eagerly, so the container must already hold a facade for these keys when this
        // object is built.
        profileServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentifier, mChannelType).getProfileService();
    }

    @Override
    public void listProfile(List<ProfileParam> profileParams, FetchStrategy params, DataCallback<List<Profile>> callback) {
        // The FetchStrategy argument, named params here, is passed through unchanged alongside the
        // profile parameters.
        profileServiceFacade.listProfile(profileParams, params, callback);

    }


    @Override
    public void addEventListener(ProfileService.EventListener listener) {
        profileServiceFacade.addEventListener(listener);
    }

    @Override
    public void removeEventListener(ProfileService.EventListener listener) {
        profileServiceFacade.removeEventListener(listener);
    }

    /**
     * Empty, because the facade was already bound in the constructor.
     */
    @Override
    public void init() {

    }

    /**
     * Empty: nothing here releases the facade, which stays referenced for the object's lifetime.
     */
    @Override
    public void unInit() {

    }
}
