/*
 * Names the extensions that make up the group chat page's set. registerExtensions builds a new
 * LinkedHashSet on each call, so a caller may change the result without affecting later calls.
 * Iteration follows the listed order: the common set first, then the extra set, then the single
 * features.
 */
package com.taobao.message.groupchat.facade;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtensionSet;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The group chat page's features ("extension.message.chat.CCGroupSet", which the chat page
 * configs name): the common set, the group extra set and the group features that
 * MessageGroupChatExportCRegister registers.
 */
@ExportExtension
public class GroupChatFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {
    public static final String NAME = "extension.message.chat.CCGroupSet";

    @Override
    public Set<String> registerExtensions() {
        // LinkedHashSet keeps insertion order and drops duplicates. Listing
        // GroupChatExtraFeatureSet.NAME pulls in whatever features that set reports at the time it
        // is registered.
        return new LinkedHashSet<>(Arrays.asList("extension.message.chat.CommonSet", GroupChatExtraFeatureSet.NAME,
                "extension.message.chat.enterShopTitle",
                "extension.message.chat.forbiddenQueryMember",
                "extension.message.chat.quickFollow",
                "extension.message.chat.groupTitle",
                "extension.message.chat.groupBackground",
                "extension.message.chat.groupAt",
                "extension.message.chat.goodsLikedAnim",
                "extension.message.chat.LikeClickFeature",
                "extension.message.chat.VipTipsClickFeature"));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
