package com.taobao.message.groupchat.facade;

import android.support.annotation.NonNull;

import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtensionSet;

import java.util.Set;

/**
 * Listed by GroupChatFeatureSet; its members are the group chat features added through
 * GlobalCustomFacade.addGroupChatExtension, read each time registerExtensions runs.
 */
@ExportExtension
public class GroupChatExtraFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {
    public static final String NAME = "extension.message.chat.CCGroupExtSet";

    @Override
    public Set<String> registerExtensions() {
        return GlobalCustomFacade.getInstance().getCCGroupChatExtensions();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
