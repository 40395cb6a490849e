/*
 * Declares the main chat feature set as an ordered list of extension names for the container to
 * resolve. The list nests the common set and the facade-driven extra set by name, alongside single
 * features.
 */
package com.taobao.message.uibiz.chat;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtensionSet;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

@ExportExtension
public class BCFeatureSet extends ComponentExtensionSet<AbsComponentGroup>{
    public static final String NAME = "extension.message.chat.BCSet";

    @Override
    public Set<String> registerExtensions() {
        // A LinkedHashSet keeps insertion order and drops duplicates, so names come back in the
        // order listed here and a repeated name appears only once.
        return new LinkedHashSet<>(
                Arrays.asList(
                "extension.message.chat.CommonSet",
                BCExtraFeatureSet.NAME,
                "extension.message.chat.bcEvent",
                "extension.message.chat.DisturbMessageNotice",
                "extension.message.chat.bcReLogin",
                "extension.message.chat.association",
                "extension.message.chat.goodsSend",
                "extension.message.chat.securityAction",
                "extension.message.chat.inputStatus",
                "extension.message.chat.msgRead",
                OldBCAdapterCompatFeautre.NAME,
                "extension.message.chat.loginCallback",
                "extension.message.chat.resource.goodsfeature",
                "extension.message.chat.commandBottom",
                "extension.message.chat.quote",
                "extension.message.chat.MarketingMsgFeature"));
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        // Only delegates to the parent, so mounting behaves as in the base set.
        super.componentWillMount(component);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
