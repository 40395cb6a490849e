/*
 * Sends profile lookups to the profile service of each channel, and passes those services' update
 * notifications back to local listeners. listProfile groups the request params by channel type,
 * makes one call per channel, and sends every reply through one merge callback that forwards to
 * the caller. init registers the shared relay listener on every supported channel's profile
 * service, and unInit removes it. The relay then passes each non-empty update batch to the
 * listeners added through addEventListener. Services are looked up on each use from the identifier
 * and the channel type; none are cached.
 */
package com.taobao.message.datasdk.service;

import android.util.Log;

import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.datasdk.service.callback.MergeCallBack;
import com.taobao.message.datasdk.service.callback.MonitorCallback;
import com.taobao.message.datasdk.utils.BizTypeMapping;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfProfileUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProfileServiceImpl implements IProfileService {
    private static final String TAG = "ProfileServiceImpl";
    /**
     * Paired with a channel type, this selects the ProfileMgr instance whose profile service is
     * used.
     */
    private String mIdentifier;
    /**
     * Copy-on-write, so the relay can iterate the list while other threads add or remove listeners
     * without a ConcurrentModificationException.
     */
    private List<ProfileService.EventListener> eventListenerList;
    private List<String> supportChannelTypeList;

    public ProfileServiceImpl(String identifier, List<String> supportChannelTypeList) {
        // A copy, so later changes to the caller's list can't change which channels init and
        // unInit touch; both walk this same list, so every registration has a matching removal.
        this.supportChannelTypeList = new ArrayList<>(supportChannelTypeList);
        mIdentifier = identifier;
        eventListenerList = new CopyOnWriteArrayList<>();
    }

    @Override
    public void listProfile(List<ProfileParam> params, FetchStrategy fetchStrategy, DataCallback<List<Profile>> callback) {
        // A null or empty request fails at once with code "-1", and no channel service is called.
        if (params == null || params.size() == 0) {
            if (callback != null) {
                callback.onError("-1", "parmas is null ", null);
            }
            return;
        }
        // The result is keyed by channel type and gets a copy of the params. A "not-support-type"
        // key rejects the whole request, even if other entries map to valid channels.
        Map<String, List<ProfileParam>> map = BizTypeMapping.convertChannelTypeList(new ArrayList<ProfileParam>(params));
        if (map.containsKey("not-support-type")) {
            if (callback != null) {
                callback.onError("-1", "not-support-type", null);
            }
            return;
        }
        // The adapter null-checks the caller's callback on each event, so MergeCallBack always has
        // a non-null target. Its count is map.size(), one per channel call made below. For
        // example, params spread over two channel types give two calls and a count of 2.
        MergeCallBack<List<Profile>> mergeCallBack = new MergeCallBack<List<Profile>>(new DataCallback<List<Profile>>() {
            @Override
            public void onData(List<Profile> data) {
                if (callback != null) {
                    callback.onData(data);
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String code, String info, Object extra) {
                if (callback != null) {
                    callback.onError(code, info, extra);
                }
            }
        }, map.size());
        for (String channelType : map.keySet()) {
            ProfileService profileService = getProfileService(channelType);
            // Each per-channel call is wrapped in a MonitorCallback, with the channel type passed
            // as both of its first two arguments, and reports into the shared merge callback.
            profileService.listProfile(map.get(channelType), fetchStrategy,
                    new MonitorCallback<List<Profile>>(channelType, channelType, "listProfile", mergeCallBack));
        }
    }

    @Override
    public void addEventListener(ProfileService.EventListener eventListener) {
        // Adding a listener twice has no effect; it stays in the list once and is notified once
        // per batch.
        if (!eventListenerList.contains(eventListener)) {
            eventListenerList.add(eventListener);
        }
    }

    @Override
    public void removeEventListener(ProfileService.EventListener eventListener) {
        eventListenerList.remove(eventListener);
    }

    @Override
    public void init() {
        for (String channelType : supportChannelTypeList) {
            ProfileService profileService = getProfileService(channelType);
            profileService.addEventListener(eventListener);
        }
    }

    @Override
    public void unInit() {
        for (String channelType : supportChannelTypeList) {
            ProfileService profileService = getProfileService(channelType);
            profileService.removeEventListener(eventListener);
        }
    }

    /**
     * 监听ProfileBiz
     */
    protected ProfileService.EventListener eventListener = new ProfileService.EventListener() {
        @Override
        public void onProfileUpdate(List<NtfProfileUpdateData> datas) {
            // Null or empty batches are dropped. Each listener runs in its own try block, so one
            // listener that throws is logged with its class and stack trace and the others still
            // get the batch.
            if(datas != null && datas.size()!=0 ){
                for (ProfileService.EventListener eventListener : eventListenerList) {
                    try {
                        eventListener.onProfileUpdate(datas);
                    }catch (Throwable e){
                        MessageLog.e(TAG, "onProfileUpdate error "+eventListener.getClass()+" "+ Log.getStackTraceString(e));
                    }
                }
            }
        }
    };

    /**
     * Resolved on every call, so each channel uses the service ProfileMgr returns for this
     * identifier at that moment.
     */
    private ProfileService getProfileService(String channelType) {
        return ProfileMgr.getInstance(mIdentifier, channelType).getProfileService();
    }
}
