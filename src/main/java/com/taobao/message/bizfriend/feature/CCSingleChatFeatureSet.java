/*
 * Top-level extension set for single chats that lists, by name, the extensions to mount, including
 * the common set and the extra set whose own members come from the global facade.
 */
package com.taobao.message.bizfriend.feature;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtensionSet;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

@ExportExtension
public class CCSingleChatFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {

    public static final String NAME = "extension.message.chat.CCSet";

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
    }

    @Override
    public Set<String> registerExtensions() {
        // A LinkedHashSet keeps the listed order and drops duplicates; each entry is an
        // extension's NAME, e.g. "extension.message.chat.relationTitle" is
        // RelationTitleFeature.NAME.
        return new LinkedHashSet<>(Arrays.asList("extension.message.chat.CommonSet", "extension.message.chat.CCExtSet",
                "extension.message.chat.syncDowngradeRecoveryFeature",
                "extension.message.chat.relationTitle",//CC 特有
                "extension.message.chat.onGoodsResult",
                "extension.message.chat.onShopResult",
                "extension.message.chat.readunread",
                "extension.message.chat.quote"));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
