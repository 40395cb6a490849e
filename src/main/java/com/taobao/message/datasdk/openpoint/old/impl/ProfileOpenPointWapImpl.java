/*
 * Adapts an IProfileCustomerOpenSdkPoint to IProfileHost. Each call to getProfileOpenPoint builds
 * a new adapter. The adapter reads custom attributes and the profile role from the wrapped point
 * and turns its callback-style requestProfile into a single ICallbackResultCode result. Remote
 * profile updates are declined and no relation open point is provided.
 */
package com.taobao.message.datasdk.openpoint.old.impl;

import com.taobao.message.datasdk.openpoint.old.IProfileCustomerOpenSdkPoint;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.host.IProfileHost;
import com.taobao.messagesdkwrapper.messagesdk.profile.host.IProfileOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.profile.host.IRelationOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfProfileUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileFilter;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileUpdateData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProfileOpenPointWapImpl implements IProfileHost {

    private final static String TAG = "ProfileOpenPointWapImpl";

    private IProfileCustomerOpenSdkPoint mIProfileCustomerOpenSdkPoint;

    /**
     * The wrapped point may be null. Only customProfileAttributes checks for that; the other
     * adapter methods call it directly.
     */
    public ProfileOpenPointWapImpl(IProfileCustomerOpenSdkPoint profileCustomerOpenSdkPoint) {
        this.mIProfileCustomerOpenSdkPoint = profileCustomerOpenSdkPoint;
    }

    @Override
    public IProfileOpenPoint getProfileOpenPoint() {
        return new IProfileOpenPoint() {
            @Override
            public ProfileFilter customProfileAttributes() {
                if(mIProfileCustomerOpenSdkPoint != null){
                    return mIProfileCustomerOpenSdkPoint.getCustomProfileAttributes();
                }else {
                    return null;
                }
            }

            @Override
            public boolean listProfileRemoteWithSpecalBizType(List<ProfileParam> list, final ICallbackResultCode<List<Profile>> iCallbackResultCode) {
                // Each request gets its own callback and its own set, so results from separate
                // requests never mix. Returns true once the request is issued; the result arrives
                // later through iCallbackResultCode.
                mIProfileCustomerOpenSdkPoint.requestProfile(list, new DataCallback<List<Profile>>() {

                    // Merges batches from repeated onData calls. It drops profiles that Profile's
                    // equals and hashCode treat as equal, and it does not keep order.
                    private Set<Profile> mProfileList = new HashSet<>();

                    @Override
                    public void onData(List<Profile> profileParams) {
                        if(profileParams != null && profileParams.size() > 0){
                            mProfileList.addAll(profileParams);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        // The caller gets a new ResultCode with whatever arrived before the
                        // failure, the same shape onComplete gives. For example, batches of 3 and
                        // 2 distinct profiles followed by an error yield a list of 5.
                        if(iCallbackResultCode != null){
                            iCallbackResultCode.run(new ResultCode(),new ArrayList<Profile>(mProfileList));
                        }else {
                            MessageLog.e(TAG, " error " + errorCode + " " +errorMsg);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(iCallbackResultCode != null){
                            iCallbackResultCode.run(new ResultCode(),new ArrayList<Profile>(mProfileList));
                        }else {
                            MessageLog.e(TAG, " iCallbackResultCode is null ");
                        }
                    }
                });
                return true;
            }

            @Override
            public long getProfileRole() {
                return mIProfileCustomerOpenSdkPoint.getProfileRole();
            }

            @Override
            public boolean updateProfileRemoteWithSpecalBizType(List<ProfileUpdateData> list, ICallbackResultCode<List<NtfProfileUpdateData>> iCallbackResultCode) {
                // Declines the update without invoking the callback.
                return false;
            }
        };
    }

    @Override
    public IRelationOpenPoint getRelationOpenPoint() {
        // No relation open point is offered.
        return null;
    }

}
