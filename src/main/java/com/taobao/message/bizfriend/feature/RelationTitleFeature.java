/*
 * Chat feature that keeps the header title in step with the chat partner's profile. On mount it
 * injects the profile service, obtains the header interface through a remote layer transaction and
 * registers a profile update listener; on unmount it removes that listener. When an update for the
 * current target carries a non-empty display name, setTitle builds a text view value and applies
 * it to the header on the UI thread.
 */
package com.taobao.message.bizfriend.feature;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfProfileUpdateData;

import java.util.List;

@ExportExtension
public class RelationTitleFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.relationTitle";
    /**
     * Filled asynchronously by the layer transaction; while it is null setTitle does nothing.
     */
    private HeaderContract.Interface mHeaderInterface;
    private static final String TAG = "RelationTitleFeature";

    @RxService(dataSource = "im_cc")
    public RxProfileService mRxProfileService;

    /**
     * Kept in a field so that unmount removes the same listener instance that mount added.
     */
    ProfileService.EventListener profileEventListener;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        // Injection has to come before the registration below, which reads mRxProfileService.
        InjectHelper.injectService(this, mIdentity);
        // The subscription is added to mDisposables; a failure is only logged and leaves the
        // header interface null.
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager).subscribe((transactor) -> {
            mHeaderInterface = transactor.getRemoteInterface(HeaderContract.Interface.class);
        }, (throwable) -> {
            MessageLog.e(TAG, throwable.toString());
        }));
        profileEventListener = new ProfileService.EventListener() {
            @Override
            public void onProfileUpdate(List<NtfProfileUpdateData> list) {
                if (list == null) {
                    return;
                }
                for (NtfProfileUpdateData item : list) {
                    // Updates are matched on target id only; if one list holds two updates for the
                    // current target, the title is set twice and the last one wins.
                    if (item != null && TextUtils.equals(item.profile.getTarget().getTargetId(), mTarget.getTargetId())) {
                        String remarkName = item.profile.getDisplayName();
                        if (!TextUtils.isEmpty(remarkName)) {
                            setTitle(remarkName);
                        } else {
                            MessageLog.e(TAG, "remarkName is empty!!!");
                        }
                    }
                }
            }
        };
        if (mRxProfileService != null) {
            mRxProfileService.addEventListener(profileEventListener);
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if (mRxProfileService != null) {
            mRxProfileService.removeEventListener(profileEventListener);
        }
    }

    private void setTitle(String title) {
        if (mHeaderInterface != null && !TextUtils.isEmpty(title)) {
            final DynamicViewVO dynamicViewVO = new DynamicViewVO();
            dynamicViewVO.attr = new Attr();
            dynamicViewVO.attr.viewType = "text";
            dynamicViewVO.attr.viewValue = title;
            // The header change itself runs through runOnUiThread on the context.
            mContext.runOnUiThread(() -> mHeaderInterface.setTitle(dynamicViewVO));
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
