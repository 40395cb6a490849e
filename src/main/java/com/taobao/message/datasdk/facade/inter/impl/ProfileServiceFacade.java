/*
 * Gives one identity and identity type access to the profile service obtained from ProfileMgr.
 * Each data call first checks ServiceInitState for the identity; when it is not initialised, it
 * reports error "-1" to the caller's callback, if any, and returns without touching the service.
 * Otherwise the request goes to the ProfileService with the callback wrapped in a MonitorCallback,
 * tagged with the identity type, "ProfileAPI" and the method name, and then in a
 * MessageWrapperThreadPoolCallback. The listProfile variants add an inner callback that logs
 * timing and errors before forwarding. Listener registration goes straight to the service with no
 * init check.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MonitorCallback;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.inter.ServiceInitState;
import com.taobao.message.datasdk.service.callback.MessageWrapperThreadPoolCallback;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileUpdateData;

import java.util.List;

public class ProfileServiceFacade implements IProfileServiceFacade {
    /**
     * Shared monitor point, so every profile call made here reports under the same name.
     */
    private static final String MONITOR_POINT = "ProfileAPI";

    /**
     * Used both as the init-state key and, together with mIdentityType, to select the ProfileMgr
     * instance.
     */
    private String mIdentity;

    private String mIdentityType;

    public ProfileServiceFacade(String identity, String identityType){
        mIdentity = identity;
        this.mIdentityType = identityType;
    }

    @Override
    public void listProfile(List<ProfileParam> list, FetchStrategy fetchStrategy, final DataCallback<List<Profile>> callback) {
        // The gate runs before any service access; with a null callback the failure is silent.
        if(!ServiceInitState.getInstance().getState(mIdentity)){
            if(callback != null) {
                callback.onError("-1", "service is unInit", null);
            }
            return;
        }
        // Taken before dispatch so onComplete can log the time from call to completion; for
        // example, a start at 1000 ms and completion at 1250 ms logs 250.
        final long startTime = System.currentTimeMillis();
        ProfileMgr.getInstance(mIdentity, mIdentityType).getProfileService().listProfile(list, fetchStrategy,
                new MessageWrapperThreadPoolCallback<>(new MonitorCallback<List<Profile>>(mIdentityType, MONITOR_POINT, "listProfile", new DataCallback<List<Profile>>() {
                    @Override
                    public void onData(List<Profile> profileList) {
                        // A null caller callback is allowed; results are then dropped after the
                        // wrapper layers have seen them.
                        if (callback != null) {
                            callback.onData(profileList);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Logged before forwarding, so the duration is recorded even when no
                        // caller callback exists.
                        MessageLog.e(" profile ", " list profile time is " + (System.currentTimeMillis() - startTime));
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        // Code, message and data are logged before forwarding, so failures show in
                        // the log even without a caller callback.
                        MessageLog.e(" profile ", " listProfile is error " + errorCode + " " + errorMsg + " " + data);
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg, data);
                        }
                    }
                }
        )));
    }

    /**
     * Follows the same init check, wrapper layering and logging as the three-argument overload.
     */
    @Override
    public void listProfile(List<ProfileParam> list, FetchStrategy fetchStrategy, final  DataCallback<List<Profile>> callback, Scheduler scheduler) {
        if(!ServiceInitState.getInstance().getState(mIdentity)){
            if(callback != null) {
                callback.onError("-1", "service is unInit", null);
            }
            return;
        }
        final long startTime = System.currentTimeMillis();
        ProfileMgr.getInstance(mIdentity, mIdentityType).getProfileService().listProfile(list, fetchStrategy,
                new MessageWrapperThreadPoolCallback<>(new MonitorCallback<List<Profile>>(mIdentityType, MONITOR_POINT, "listProfile", new DataCallback<List<Profile>>() {
                    @Override
                    public void onData(List<Profile> profileList) {
                        if(callback != null) {
                            callback.onData(profileList);
                        }
                    }

                    @Override
                    public void onComplete() {
                        MessageLog.e(" profile ", " list profile time is " + (System.currentTimeMillis() - startTime));
                        if(callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        MessageLog.e(" profile ", " listProfile is error " + errorCode + " " + errorMsg + " " + data);

                        if(callback != null) {
                            callback.onError(errorCode, errorMsg, data);
                        }
                    }
                }
        )));
    }

    @Override
    public void updateProfile(List<ProfileUpdateData> list, DataCallback<List<ProfileUpdateData>> callback) {
        if(!ServiceInitState.getInstance().getState(mIdentity)){
            if(callback != null) {
                callback.onError("-1", "service is unInit", null);
            }
            return;
        }

        // The caller's callback goes straight into MonitorCallback, with no extra logging or
        // timing layer and no null check here.
        ProfileMgr.getInstance(mIdentity, mIdentityType).getProfileService().updateProfile(list,
                new MessageWrapperThreadPoolCallback<>(new MonitorCallback<List<ProfileUpdateData>>(mIdentityType, MONITOR_POINT, "updateProfile", callback)));
    }

    @Override
    public void addEventListener(ProfileService.EventListener eventListener) {
        // Not gated by ServiceInitState; the call goes to the service instance chosen by this
        // facade's identity and identity type.
        ProfileMgr.getInstance(mIdentity, mIdentityType).getProfileService().addEventListener(eventListener);
    }

    @Override
    public void removeEventListener(ProfileService.EventListener eventListener) {
        // Like addEventListener, this bypasses the init check and targets the same ProfileMgr
        // instance.
        ProfileMgr.getInstance(mIdentity, mIdentityType).getProfileService().removeEventListener(eventListener);
    }
}
