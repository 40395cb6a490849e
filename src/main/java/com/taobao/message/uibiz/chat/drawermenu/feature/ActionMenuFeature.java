/*
 * Attaches an action-menu helper to the chat once the chat component appears, and tears it down
 * when the feature unmounts. On mount, the feature subscribes to the component with id
 * DefaultChatComponent. When that component emits, the data source picks the helper: im_bc builds
 * a BCActionMenuHelper from the target nick and the chat cast to a component group, and im_cc
 * builds a CCActionMenuHelper from the chat alone. The chosen helper is initialized at once, and
 * unInit is called on unmount. Any other data source leaves no helper, so neither init nor unInit
 * runs.
 */
package com.taobao.message.uibiz.chat.drawermenu.feature;

import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.uibiz.chat.drawermenu.actionmenu.BCActionMenuHelper;
import com.taobao.message.uibiz.chat.drawermenu.actionmenu.BaseActionMenuHelper;
import com.taobao.message.uibiz.chat.drawermenu.actionmenu.CCActionMenuHelper;

import io.reactivex.functions.Consumer;

@ExportExtension
public class ActionMenuFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.actionMenu";
    private static final String TAG = "ActionMenuFeature";

    /**
     * Stays null until the chat component emits, and stays null for data sources other than im_bc
     * and im_cc, which is why every use is null-checked.
     */
    private BaseActionMenuHelper menuHelper;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // The subscription goes into the inherited mDisposables set, so it is tracked with the
        // feature's other subscriptions.
        mDisposables.add(observeComponentById("DefaultChatComponent", ChatContract.IChat.class)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ChatContract.IChat chat = (ChatContract.IChat) o;
                        if ("im_bc".equals(mDataSource)) {
                            // Both nick arguments receive mTargetNick, and the chat is cast to
                            // BaseComponentGroup, so this branch requires the chat component to be
                            // of that type.
                            menuHelper = new BCActionMenuHelper(
                                    mTargetNick,
                                    mTargetNick,
                                    (BaseComponentGroup) chat
                            );
                        } else if ("im_cc".equals(mDataSource)) {
                            menuHelper = new CCActionMenuHelper(chat);
                        }
                        if (menuHelper != null) {
                            menuHelper.init();
                        }
                    }
                }));
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Covers unmounting before the chat component emitted and data sources that never created
        // a helper.
        if (menuHelper != null) {
            menuHelper.unInit();
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
