/*
 * Sets the chat page header title. After mount it waits for the common layer's remote transactor,
 * takes the header interface from it and runs refreshTitle once. The title is chosen in order from
 * a displayName string in the conversation's view map, then the conversation name, then a profile
 * lookup for the target, with a fixed fallback label when the conversation name is empty. Every
 * title goes through setTitle, which drops empty strings and posts the update to the UI thread.
 */
package com.taobao.message.chat.component.chat;

import android.support.annotation.NonNull;
import android.text.TextUtils;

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
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.Collections;

/**
 * Description : upadate Title
 */
@ExportExtension
public class ConversationTitleFeature extends ChatBizFeature {

    private static final String TAG = "ConversationTitleFeature";
    public static final String NAME = "extension.message.chat.conversationTitle";


    /**
     * Null until the remote transactor emits; setTitle ignores calls made before that.
     */
    private HeaderContract.Interface mHeaderInterface;

    @RxService(dataSource = "im_cc")
    public RxProfileService mProfileService;


    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        // Injection uses mIdentity, so it must follow super.componentWillMount, which sets that
        // field.
        InjectHelper.injectService(this, mIdentity);
        mDisposables.add(
                LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager)
                        .subscribe(layerTransactor -> {
                                    mHeaderInterface = layerTransactor.getRemoteInterface(HeaderContract.Interface.class);
                                    // refreshTitle runs only after mHeaderInterface is assigned,
                                    // because setTitle discards titles while it is null.
                                    refreshTitle();
                                },
                                throwable -> {
                                    MessageLog.e(TAG, throwable.toString() );
                                }));

    }

    private void refreshTitle() {
        if (mConversation == null) {
            return;
        }
        // A displayName string in the view map wins outright and skips both the conversation name
        // and the profile lookup.
        if (mConversation.getViewMap().get("displayName") instanceof String){
            setTitle((String) mConversation.getViewMap().get("displayName"));
            return;
        }
        String conversationName = mConversation.getConversationContent().getConversationName();
        if (!TextUtils.isEmpty(conversationName)) {
            setTitle(conversationName);
        }
        // There is no profile lookup for entity type G or when injection left the service null;
        // those paths only apply the fallback label.
        if (mProfileService != null && !"G".equals(mEntityType)) {
            ProfileParam param = new ProfileParam(mTarget);
            param.setBizType(String.valueOf(mBizType));
            mDisposables.add(
                    mProfileService.listProfile(Collections.singletonList(param), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL)
                            .map(profiles -> profiles.get(0).getDisplayName())
                            .subscribe(
                                    displayName -> {
                                        if (!TextUtils.isEmpty(displayName)) {
                                            setTitle(displayName);
                                        } else {
                                            // 什么都没查到降级文案
                                            showDegradeTitle(conversationName);
                                        }
                                    },
                                    throwable -> {
                                        // 出错降级文案
                                        MessageLog.e(TAG, throwable.toString() );
                                        showDegradeTitle(conversationName);

                                    })
            );
        } else {
            showDegradeTitle(conversationName);
        }
    }

    private void showDegradeTitle(String conversationName) {
        // The fallback applies only when the conversation name was empty; otherwise the name
        // already set in refreshTitle stays. Entity type U gets one fixed label and every other
        // type gets the other.
        if (TextUtils.isEmpty(conversationName)) {
            if ("U".equals(mEntityType)) {
                setTitle("会话");
            } else {
                setTitle("群聊");
            }
        }
    }

    private void setTitle(String title) {
        if (mHeaderInterface == null || TextUtils.isEmpty(title)) {
            return;
        }
        DynamicViewVO vo = new DynamicViewVO();
        vo.attr = new Attr();
        vo.attr.viewType = "text";
        vo.attr.viewValue =title;
        // Posted via runOnUiThread so the header view is changed on the main thread, whichever
        // thread called setTitle.
        mContext.runOnUiThread(() ->
                mHeaderInterface.setTitle(vo));
    }
    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

}
