/*
 * Hands a fixed set of newly created feature objects to the shared ComponentExtensionManager
 * instance through register. preload is a second static entry point whose body is empty.
 */
package com.taobao.message.ui.precompile;

import com.taobao.message.bizfriend.compat.OnProfileResultFeature;
import com.taobao.message.bizfriend.compat.TaoFriendSpanClickFeature;
import com.taobao.message.bizfriend.feature.CCSingleChatExtraFeatureSet;
import com.taobao.message.bizfriend.feature.CCSingleChatFeatureSet;
import com.taobao.message.bizfriend.feature.RelationTitleFeature;
import com.taobao.message.bizfriend.temp.ChatSceneFeature;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;

/**
 * Provide by taofriend
 */
public class TaoFriendExportCRegister {
    /**
     * Six new objects are built on each call and added in this order. Calling register again adds
     * another set; whether repeats are kept is up to ComponentExtensionManager.
     */
    public static void register(){
        ComponentExtensionManager.instance().addExtension(new OnProfileResultFeature());
        ComponentExtensionManager.instance().addExtension(new TaoFriendSpanClickFeature());
        ComponentExtensionManager.instance().addExtension(new ChatSceneFeature());
        ComponentExtensionManager.instance().addExtension(new CCSingleChatExtraFeatureSet());
        ComponentExtensionManager.instance().addExtension(new RelationTitleFeature());
        ComponentExtensionManager.instance().addExtension(new CCSingleChatFeatureSet());
    }

    public static void preload(){

    }
}
