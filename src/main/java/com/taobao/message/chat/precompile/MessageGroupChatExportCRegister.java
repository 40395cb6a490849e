/*
 * Registers the group chat feature extensions with the shared component extension manager in one
 * batch, and offers an empty preload hook. Each register call builds fresh instances of every
 * feature and hands them to the manager singleton in a fixed order.
 */
package com.taobao.message.chat.precompile;

import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.groupchat.compat.EnterShopTitleFeature;
import com.taobao.message.groupchat.compat.ForbiddenQueryGroupMemberFeature;
import com.taobao.message.x.decoration.background.GroupBackgroundFeature;
import com.taobao.message.groupchat.facade.GroupChatExtraFeatureSet;
import com.taobao.message.groupchat.facade.GroupChatFeatureSet;
import com.taobao.message.groupchat.facade.GroupTitleFeature;
import com.taobao.message.groupchat.facade.QuickFollowFeature;
import com.taobao.message.groupchat.groupat.GroupAtFeature;
import com.taobao.message.groupchat.groupbroad.VipTipsClickFeature;
import com.taobao.message.groupchat.interactive.GoodsLikedAniimFeature;
import com.taobao.message.groupchat.interactive.LikeClickFeature;

public class MessageGroupChatExportCRegister {
    /**
     * Does nothing, so calling it has no effect and it does not need to come before register.
     */
    public static void preload() {
    }

    /**
     * Registers the group chat feature extensions.
     */
    public static void register() {
        // Each line fetches the singleton again and passes a new instance, so a second call to
        // register hands the manager a second set of objects; how it treats those is up to the
        // manager.
        ComponentExtensionManager.instance().addExtension(new EnterShopTitleFeature());
        ComponentExtensionManager.instance().addExtension(new ForbiddenQueryGroupMemberFeature());
        ComponentExtensionManager.instance().addExtension(new GroupChatExtraFeatureSet());
        ComponentExtensionManager.instance().addExtension(new QuickFollowFeature());
        ComponentExtensionManager.instance().addExtension(new GroupTitleFeature());
        ComponentExtensionManager.instance().addExtension(new GroupChatFeatureSet());
        ComponentExtensionManager.instance().addExtension(new GroupBackgroundFeature());
        ComponentExtensionManager.instance().addExtension(new GroupAtFeature());
        ComponentExtensionManager.instance().addExtension(new GoodsLikedAniimFeature());
        ComponentExtensionManager.instance().addExtension(new LikeClickFeature());
        ComponentExtensionManager.instance().addExtension(new VipTipsClickFeature());
    }
}
