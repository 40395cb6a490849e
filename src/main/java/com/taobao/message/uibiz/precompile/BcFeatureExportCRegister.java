/*
 * Registers the chat marketing message list layer and the chat feature extensions with shared
 * container singletons. preload asks ClassPool to preload the component named
 * "layer.marking.message.list.chat" for the application returned by Env. register maps that same
 * name to MarketingMessageListLayer in ClassPool, then hands one new instance of each of sixteen
 * feature classes to ComponentExtensionManager. Both methods are static and keep no state here,
 * and the name string must stay identical to the one BcFeatureExportCService resolves.
 */
package com.taobao.message.uibiz.precompile;

import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uibiz.chat.BCExtraFeatureSet;
import com.taobao.message.uibiz.chat.BCFeatureSet;
import com.taobao.message.uibiz.chat.GuideOpenPushFeature;
import com.taobao.message.uibiz.chat.OldBCAdapterCompatFeautre;
import com.taobao.message.uibiz.chat.associateinput.AssociationFeature;
import com.taobao.message.uibiz.chat.drawermenu.feature.ActionMenuFeature;
import com.taobao.message.uibiz.chat.feature.LoginCallbackFeature;
import com.taobao.message.uibiz.chat.feature.MsgReadFeature;
import com.taobao.message.uibiz.chat.feature.SecurityActionFeature;
import com.taobao.message.uibiz.chat.inputstatus.InputStatusFeature;
import com.taobao.message.uibiz.chat.marketingmsg.MarketingMessageListLayer;
import com.taobao.message.uibiz.chat.marketingmsg.MarketingMsgFeature;
import com.taobao.message.uibiz.chat.pass.BCEventFeature;
import com.taobao.message.uibiz.chat.pass.BcDisturbNoticeAndBypassFeature;
import com.taobao.message.uibiz.chat.pass.BcReLoginFeature;
import com.taobao.message.uibiz.chat.pass.ByPassFeature;
import com.taobao.message.uibiz.chat.pass.MessageLoadMonitorFeature;

/**
 * 动态组件的export,如果修改了component名此处需要修改
 */
public class BcFeatureExportCRegister {

    /**
     * Uses the same literal name as register and BcFeatureExportCService, so renaming the
     * component means changing all three places.
     */
    public static void preload() {
        ClassPool.instance().preload(Env.getApplication(), "layer.marking.message.list.chat");
    }

    /**
     * Puts the name-to-class mapping in first, then adds the extensions. Every call builds new
     * feature objects, so calling it again hands the manager a second set, and how duplicates are
     * treated is up to ComponentExtensionManager.
     */
    public static void register() {
        ClassPool.instance().put("layer.marking.message.list.chat", MarketingMessageListLayer.class);
        // Each line creates a fresh extension object that no other code shares; adding a new
        // feature means adding one more addExtension call here.
        ComponentExtensionManager.instance().addExtension(new GuideOpenPushFeature());
        ComponentExtensionManager.instance().addExtension(new InputStatusFeature());
        ComponentExtensionManager.instance().addExtension(new OldBCAdapterCompatFeautre());
        ComponentExtensionManager.instance().addExtension(new MarketingMsgFeature());
        ComponentExtensionManager.instance().addExtension(new BCFeatureSet());
        ComponentExtensionManager.instance().addExtension(new ActionMenuFeature());
        ComponentExtensionManager.instance().addExtension(new BCExtraFeatureSet());
        ComponentExtensionManager.instance().addExtension(new BcReLoginFeature());
        ComponentExtensionManager.instance().addExtension(new ByPassFeature());
        ComponentExtensionManager.instance().addExtension(new MessageLoadMonitorFeature());
        ComponentExtensionManager.instance().addExtension(new BCEventFeature());
        ComponentExtensionManager.instance().addExtension(new BcDisturbNoticeAndBypassFeature());
        ComponentExtensionManager.instance().addExtension(new AssociationFeature());
        ComponentExtensionManager.instance().addExtension(new MsgReadFeature());
        ComponentExtensionManager.instance().addExtension(new SecurityActionFeature());
        ComponentExtensionManager.instance().addExtension(new LoginCallbackFeature());
    }
}
