/*
 * Adapts an IProfileCustomerOpenSdkPoint to the IProfileHost interface, so that profile requests
 * for extra business types are delegated to it. Each getProfileOpenPoint call returns a new
 * anonymous open point that reads the wrapped point on every call, and no profile state outlives a
 * single request. Only the profile side is supplied: getRelationOpenPoint returns null.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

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
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileUpdateData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProfileOpenPointWapImpl implements IProfileHost {
    private static final String TAG = "ProfileOpenPointWapImpl";

    private IProfileCustomerOpenSdkPoint mIProfileCustomerOpenSdkPoint;

    public ProfileOpenPointWapImpl(IProfileCustomerOpenSdkPoint iProfileCustomerOpenSdkPoint) {
        mIProfileCustomerOpenSdkPoint = iProfileCustomerOpenSdkPoint;
    }

    @Override
    public IProfileOpenPoint getProfileOpenPoint() {
        return new IProfileOpenPoint() {
            @Override
            public boolean supportSpecalBizypes(List<String> bizypes) {
                if(mIProfileCustomerOpenSdkPoint.supportBizTypes() != null && mIProfileCustomerOpenSdkPoint.supportBizTypes().size() > 0){
                    bizypes.addAll(mIProfileCustomerOpenSdkPoint.supportBizTypes());
                }
                return true;
            }

            @Override
            public boolean listProfileRemoteWithSpecalBizType(List<ProfileParam> profileParams, final ICallbackResultCode<List<Profile>> callbackResultCode) {
                mIProfileCustomerOpenSdkPoint.requestProfile(profileParams, new DataCallback<List<Profile>>() {
                    // Collects across all onData calls of this one request, so a profile delivered
                    // twice (by Profile equality) is reported once, and arrival order is not kept.
                    private Set<Profile> mProfileList = new HashSet<>();
                    @Override
                    public void onData(List<Profile> profiles) {
                        if(profiles != null && profiles.size() > 0){
                            mProfileList.addAll(profiles);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(callbackResultCode != null){
                            // Reports a new ResultCode together with every profile gathered during
                            // the request.
                            callbackResultCode.run(new ResultCode(),new ArrayList<>(mProfileList));
                        }else{
                            MessageLog.e(TAG, " iCallbackResultCode is null ");
                        }
                    }

                    @Override
                    public void onError(String errCode, String errMsg, Object errMsg1) {
                        if(callbackResultCode != null){
                            // An error is reported the same way as completion, with a new
                            // ResultCode and the profiles gathered so far, so the receiver cannot
                            // tell the two apart; the error code is logged only when there is no
                            // callback.
                            callbackResultCode.run(new ResultCode(),new ArrayList<>(mProfileList));
                        }else{
                            MessageLog.e(TAG, " error " + errCode +" " +errMsg);
                        }

                    }
                });
                // True is returned at once, and the result arrives later through
                // callbackResultCode.
                return true;
            }

            @Override
            public boolean updateProfileRemoteWithSpecalBizType(List<ProfileUpdateData> list, ICallbackResultCode<List<NtfProfileUpdateData>> iCallbackResultCode) {
                // Returns false without contacting the wrapped point.
                return false;
            }
        };
    }

    @Override
    public IRelationOpenPoint getRelationOpenPoint() {
        return null;
    }
}
