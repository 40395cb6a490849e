/*
 * Binds official-account layer and component keys to their classes in ClassPool and adds the
 * official-account features and feature sets to the ComponentExtensionManager singleton. preload
 * warms four of the keys through ClassPool.preload with the application from Env. register does
 * the binding with ClassPool.put and then adds the extensions. Every key bound in register is one
 * of the five cases OfficialExportCService resolves, so both lookups return the same class for a
 * given key.
 */
package com.taobao.message.ui.precompile;

import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.kit.util.Env;
import com.taobao.message.official.OfficialChatLayer;
import com.taobao.message.official.OfficialFeedLayer;
import com.taobao.message.official.OfficialMultiChatLayer;
import com.taobao.message.official.component.OfficialTabHeaderComponent;
import com.taobao.message.official.component.menu.OfficialMenuComponent;
import com.taobao.message.official.component.menu.OfficialMenuFeature;
import com.taobao.message.official.feature.LastViewTipFeature;
import com.taobao.message.official.feature.OfficialInteractTitleFeature;
import com.taobao.message.official.feature.OfficialProfileTitleFeature;
import com.taobao.message.official.feature.RejectSubscribeFeature;
import com.taobao.message.official.feature.notice.ErrorViewFeature;
import com.taobao.message.official.feature.service.NileAreaFeature;
import com.taobao.message.official.feature.service.ProxyNileAreaFeature;
import com.taobao.message.official.feature.set.ContentFeatureSet;
import com.taobao.message.official.feature.set.ImbaFeatureSet;
import com.taobao.message.official.feature.set.NoticeFeatureSet;
import com.taobao.message.official.feature.set.ServiceFeatureSet;
import com.taobao.message.official.feature.set.extra.ContentExtraFeatureSet;
import com.taobao.message.official.feature.set.extra.ImbaExtraFeatureSet;
import com.taobao.message.official.feature.set.extra.NoticeExtraFeatureSet;
import com.taobao.message.official.feature.set.extra.ServiceExtraFeatureSet;

/**
 * Registers the official account layers, components and their extensions.
 */
public class OfficialExportCRegister {

    /**
     * Covers the three layer keys and the tab header key. "component.message.official.menu" is
     * bound in register but is not passed to preload here.
     */
    public static void preload() {
        ClassPool.instance().preload(Env.getApplication(),"layer.message.official.feed");
        ClassPool.instance().preload(Env.getApplication(),"layer.message.official.chat");
        ClassPool.instance().preload(Env.getApplication(),"layer.key.mpm.muti.chat");
        ClassPool.instance().preload(Env.getApplication(),"component.key.base.tabHeader");
    }

    /**
     * Binds three layers and two components, then adds sixteen official-account features. These
     * keys must match the cases in OfficialExportCService.
     */
    public static void register() {
        // Layer keys use the layer. prefix while components use component. The key
        // "layer.key.mpm.muti.chat" must be spelled exactly this way, because the same string is
        // the case label in OfficialExportCService.
        ClassPool.instance().put("layer.message.official.feed", OfficialFeedLayer.class);
        ClassPool.instance().put("layer.message.official.chat", OfficialChatLayer.class);
        ClassPool.instance().put("layer.key.mpm.muti.chat", OfficialMultiChatLayer.class);
        ClassPool.instance().put("component.message.official.menu", OfficialMenuComponent.class);
        ClassPool.instance().put("component.key.base.tabHeader", OfficialTabHeaderComponent.class);
        // Each call constructs new instances and adds them in listed order: five single features,
        // then ContentFeatureSet, then the four extra feature sets, then the notice, imba and
        // service feature sets.
        ComponentExtensionManager.instance().addExtension(new OfficialMenuFeature());
        ComponentExtensionManager.instance().addExtension(new ErrorViewFeature());
        ComponentExtensionManager.instance().addExtension(new OfficialProfileTitleFeature());
        ComponentExtensionManager.instance().addExtension(new OfficialInteractTitleFeature());
        ComponentExtensionManager.instance().addExtension(new LastViewTipFeature());
        // The base and extra sets for content, notice, imba and service are separate classes from
        // the set and set.extra packages, and all eight are added.
        ComponentExtensionManager.instance().addExtension(new ContentFeatureSet());
        ComponentExtensionManager.instance().addExtension(new ServiceExtraFeatureSet());
        ComponentExtensionManager.instance().addExtension(new NoticeExtraFeatureSet());
        ComponentExtensionManager.instance().addExtension(new ImbaExtraFeatureSet());
        ComponentExtensionManager.instance().addExtension(new ContentExtraFeatureSet());
        ComponentExtensionManager.instance().addExtension(new NoticeFeatureSet());
        ComponentExtensionManager.instance().addExtension(new ImbaFeatureSet());
        ComponentExtensionManager.instance().addExtension(new ServiceFeatureSet());
        // NileAreaFeature and ProxyNileAreaFeature both come from the feature.service package and
        // are added one after the other. RejectSubscribeFeature is added last.
        ComponentExtensionManager.instance().addExtension(new NileAreaFeature());
        ComponentExtensionManager.instance().addExtension(new ProxyNileAreaFeature());
        ComponentExtensionManager.instance().addExtension(new RejectSubscribeFeature());
    }
}
