/*
 * Extension set for single chats whose members are not listed here but taken from the global
 * custom facade when extensions are registered. Its NAME is one of the entries that
 * CCSingleChatFeatureSet registers, so these extensions load as part of that set.
 */
package com.taobao.message.bizfriend.feature;

import android.support.annotation.NonNull;

import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtensionSet;

import java.util.Set;

@ExportExtension
public class CCSingleChatExtraFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {

    public static final String NAME = "extension.message.chat.CCExtSet";

    @Override
    public Set<String> registerExtensions() {
        return GlobalCustomFacade.getInstance().getCCSingleChatExtensions();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
