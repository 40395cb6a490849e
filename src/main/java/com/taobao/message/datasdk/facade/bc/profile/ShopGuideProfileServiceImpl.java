/*
 * Looks up whether the signed-in user has a shop-guide relation with a seller and stores the
 * result in that seller's profile. listShopGuideProfile first checks a remote config switch, then
 * sends an mtop request with the user as buyer and the target's short nick as seller. The
 * asynchronous reply is parsed, and the profile is listed through the profile facade found in
 * GlobalContainer under the stored identity and identity type. Its extInfo is then stamped with
 * the manager nick and a request time, the caller is notified, and the profile is written back. A
 * failure before the listing is issued goes to donListGuideProfileOnError, which stores an empty
 * nick and then reports an error.
 */
package com.taobao.message.datasdk.facade.bc.profile;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.bc.IShopGuideProfileService;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.kit.tools.callback.RequestCallback;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileUpdateData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShopGuideProfileServiceImpl implements IShopGuideProfileService{

    /**
     * 48 * 60 * 60 * 1000 is 172,800,000 ms (48 hours). It is computed in int arithmetic and then
     * widened to long. That fits below Integer.MAX_VALUE, but any hour count above 596 would
     * overflow before the widening.
     */
    private final long TIME_OUT_TIME = 48 * 60 * 60 * 1000;

    private String mIdentity;
    private String mUserNick;
    private String mWapIdentityType;
    private String mIdentityType;

    /**
     * bizType is kept as the identity type, and together with identity it selects the facade from
     * GlobalContainer. userNick becomes the buyer nick of each request.
     */
    public ShopGuideProfileServiceImpl(String identity, String bizType, String wapIdnetityType, String userNick) {
        mIdentity = identity;
        mWapIdentityType = wapIdnetityType;
        mUserNick = userNick;
        mIdentityType = bizType;
    }

    @Override
    public void listShopGuideProfile(final ProfileParam profileParam, final RequestCallback requestCallback) {
        // Kill switch read from remote config, with "0" as the default. Only the exact string "1"
        // stops the call, reporting onError(-1, ...) without a network request; null or any other
        // value proceeds.
        String value = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "list_guide_profile", "0");
        if(TextUtils.equals(value, "1")){
            MessageLog.e("ShopGuideProfileServiceImpl", "listShopGuideProfile  value-->(1 降级) " + value);
            if(requestCallback != null){
                requestCallback.onError(-1, "降级了...");
            }
            return;
        }
        MtopBcpushSubscribeRelationGetRequest request = new MtopBcpushSubscribeRelationGetRequest();
        request.setBuyerNick(mUserNick);
        // profileParam and its target must be non-null here. The target id goes through
        // AccountUtils.getShortNick before it is sent as the seller nick.
        String shotNick = AccountUtils.getShortNick(profileParam.getTarget().getTargetId());
        request.setSellerNick(shotNick);
        // The reply comes back later through onResult, so requestCallback is reached from there
        // and not before this method returns.
        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(mIdentity, request.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(int code, Map<String, Object> map) {

                // Success needs code 200, a non-empty map and a non-empty responseData string.
                // Anything else skips straight to the fallback at the end.
                if (200 == code && map != null && !map.isEmpty()) {
                    String data = (String) map.get("responseData");
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            if (Env.isDebug()) {
                                MessageLog.i("profile", "listShopGuideProfile json is " + data);
                            }
                            // Parsing uses org.json. Malformed text throws JSONException, which is
                            // caught below, and a missing module gives null. optBoolean and
                            // optString return false and "" for absent keys, so a module without
                            // fields counts as inactive.
                            JSONObject dataJson = new JSONObject(data);
                            JSONObject jsonObject = dataJson.optJSONObject("module");
                            if (jsonObject != null) {
                                final boolean active = jsonObject.optBoolean("active");
                                final String relationManagerNick = jsonObject.optString("relationManagerNick");
                                // The container result is dereferenced directly. If that throws,
                                // the exception is caught below and the fallback runs.
                                IProfileServiceFacade profileServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mIdentityType).getProfileService();
                                if(profileServiceFacade != null) {
                                    // Reads the seller's profile, fetching it remotely when the
                                    // local copy is invalid. Only the first returned profile is
                                    // updated.
                                    profileServiceFacade.listProfile(Arrays.asList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
                                        @Override
                                        public void onData(List<Profile> profiles) {
                                            if (profiles != null && profiles.size() > 0) {
                                                Profile profile = profiles.get(0);
                                                if (profile != null) {
                                                    // An inactive relation blanks the nick, so a
                                                    // previously stored manager nick does not survive.
                                                    if(active){
                                                        profile.getExtInfo().put("relationManagerNick", relationManagerNick);
                                                    }else{
                                                        profile.getExtInfo().put("relationManagerNick", "");
                                                    }
                                                    // The time is stored as a decimal string. The caller
                                                    // gets the profile before it is written back, and
                                                    // updateProfile is given a null callback, so the
                                                    // write's outcome is not observed.
                                                    profile.getExtInfo().put("request_shop_guide_time",""+TimeStamp.getCurrentTimeStamp());
                                                    if(requestCallback != null){
                                                        requestCallback.onSuccess(profile);
                                                    }
                                                    Map<String, Object> updateObject = new HashMap<>();
                                                    // extInfo is serialized with fastjson into one JSON
                                                    // string stored under the extInfo key.
                                                    updateObject.put("extInfo", JSON.toJSONString(profile.getExtInfo()));
                                                    ProfileUpdateData profileUpdateData = new ProfileUpdateData();
                                                    profileUpdateData.profileParam = profileParam;
                                                    profileUpdateData.data = updateObject;
                                                    profileServiceFacade.updateProfile(Arrays.asList(profileUpdateData), null);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(String errorCode, String errorMsg, Object data) {
                                            if(requestCallback != null){
                                                requestCallback.onError(-1, errorMsg);
                                            }
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                                    // Once the listing is issued, its own callbacks report the
                                    // outcome, and returning here keeps the fallback from also
                                    // running.
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached for a non-200 code, an empty response, a missing module, a null profile
                // facade or any caught exception.
                donListGuideProfileOnError(profileParam, requestCallback);
            }
        });

    }



    /**
     * Fallback that records a failed lookup. It lists the same profile, blanks
     * relationManagerNick, stamps request_shop_guide_time and writes the profile back, and only
     * then calls onError(-1, "") with an empty message. A listing error instead passes its
     * errorMsg through onError(-1, ...).
     */
    private void donListGuideProfileOnError(final ProfileParam profileParam, final RequestCallback requestCallback){
        IProfileServiceFacade profileServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mIdentityType).getProfileService();
        if(profileServiceFacade != null){
            profileServiceFacade.listProfile(Arrays.asList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
                @Override
                public void onData(List<Profile> profiles) {
                    if(profiles != null && profiles.size() > 0) {
                        Profile profile = profiles.get(0);
                        if(profile != null){
                            profile.getExtInfo().put("relationManagerNick", "");
                            profile.getExtInfo().put("request_shop_guide_time",""+TimeStamp.getCurrentTimeStamp());
                            // 存下来.
                            Map<String, Object> updateObject = new HashMap<>();
                            // On this path the extInfo map object itself goes into the update
                            // data.
                            updateObject.put("extInfo", profile.getExtInfo());
                            ProfileUpdateData profileUpdateData = new ProfileUpdateData();
                            profileUpdateData.profileParam = profileParam;
                            profileUpdateData.data = updateObject;
                            profileServiceFacade.updateProfile(Arrays.asList(profileUpdateData), null);
                            // The error is reported after updateProfile has been called, so the
                            // cleared nick and time are already handed off for storage when the
                            // caller learns of the failure.
                            if(requestCallback != null){
                                requestCallback.onError(-1, "");
                            }
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    if(requestCallback != null){
                        requestCallback.onError(-1, errorMsg);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }



}
