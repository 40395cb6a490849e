/*
 * Binds fourteen string keys for message-flow card views and a JS bridge component to their
 * classes in the shared ClassPool, and adds six feature objects to the ComponentExtensionManager
 * singleton. preload passes the same fourteen keys, in the same order, to ClassPool.preload along
 * with the application from Env, and register then binds each key with ClassPool.put. The keys
 * repeat the cases of BasicCardPkgExportCService.getClassByName exactly, so a key added or renamed
 * here must change there too, or the two lookups will disagree. Both methods are static and keep
 * no state of their own, so all their effects land in the two singletons.
 */
package com.taobao.message.ui.precompile;

import com.taobao.message.chat.component.messageflow.view.extend.custom.lastviewhint.LastViewHintMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.custom.mergeforward.MergeForwardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint.VideoHintMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint.VoiceHintMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.dynamic.DynamicMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.goods.OnGoodsResultFeature;
import com.taobao.message.chat.component.messageflow.view.extend.goods.OnUrlGoodsResultFeature;
import com.taobao.message.chat.component.messageflow.view.extend.official.normal.OfficialNormalCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.onePlusN.OfficialOnePlusNCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.single.OfficialSingleCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.textcard.OfficialTextCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.textfunccard.OfficialTextFuncCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.shop.OnShopResultFeature;
import com.taobao.message.chat.component.messageflow.view.extend.template.TemplateMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.DynamicXMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.UnitCenterMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.feature.JSEventHandlerFeature;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.feature.JSFeature;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi.JSIComponent;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.WxActionSpanClickFeature;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.kit.util.Env;

/**
 * Registers the basic card components and their extensions.
 */
public class BasicCardPkgExportCRegister {

    /**
     * Hands each key with the application object to ClassPool.preload but binds no class itself,
     * so the key-to-class mapping comes only from register or the export service.
     * Env.getApplication() is read again for every key.
     */
    public static void preload() {
        ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.mergeForwardMessage");
        ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.lastviewhint");
        ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.videohint");
        ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.voicehint");
        ClassPool.instance().preload(Env.getApplication(),"component.message.official.text.func.card");
        ClassPool.instance().preload(Env.getApplication(),"component.message.official.single.card");
        ClassPool.instance().preload(Env.getApplication(),"component.message.official.text.card");
        ClassPool.instance().preload(Env.getApplication(),"component.message.official.one.plus.n.card");
        ClassPool.instance().preload(Env.getApplication(),"component.message.official.normal.card");
        ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.template");
        ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.dynamic");
        ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.unitcenter");
        ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.dynamicXComponent");
        ClassPool.instance().preload(Env.getApplication(),"component.key.base.jsi");
    }
    /**
     * Fills ClassPool with fourteen key-to-class pairs, one per preloaded key, then registers the
     * extensions. Every call builds fresh feature instances, so calling it twice hands the manager
     * a second set of objects.
     */
    public static void register() {
        // Key strings must match the preload list and the service switch character for character.
        // For example, "component.message.flowItem.videohint" and
        // "component.message.flowItem.voicehint" both come from the videovoicechathint package but
        // map to different view classes.
        ClassPool.instance().put("component.message.flowItem.mergeForwardMessage", MergeForwardMessageView.class);
        ClassPool.instance().put("component.message.flowItem.lastviewhint", LastViewHintMessageView.class);
        ClassPool.instance().put("component.message.flowItem.videohint",  VideoHintMessageView.class);
        ClassPool.instance().put("component.message.flowItem.voicehint",  VoiceHintMessageView.class);
        ClassPool.instance().put("component.message.official.text.func.card", OfficialTextFuncCardMessageView.class);
        ClassPool.instance().put("component.message.official.single.card", OfficialSingleCardMessageView.class);
        ClassPool.instance().put("component.message.official.text.card", OfficialTextCardMessageView.class);
        ClassPool.instance().put("component.message.official.one.plus.n.card", OfficialOnePlusNCardMessageView.class);
        ClassPool.instance().put("component.message.official.normal.card", OfficialNormalCardMessageView.class);
        ClassPool.instance().put("component.message.flowItem.template",  TemplateMessageView.class);
        ClassPool.instance().put("component.message.flowItem.dynamic",  DynamicMessageView.class);
        ClassPool.instance().put("component.message.flowItem.unitcenter",  UnitCenterMessageView.class);
        ClassPool.instance().put("component.message.flowItem.dynamicXComponent",  DynamicXMessageView.class);
        // This is the one key under component.key.base rather than component.message, and it binds
        // the JSI component alongside the card views.
        ClassPool.instance().put("component.key.base.jsi",  JSIComponent.class);

        // The six features have no key. Each is constructed here and added to the manager in
        // listed order: OnGoodsResultFeature, OnUrlGoodsResultFeature, OnShopResultFeature,
        // WxActionSpanClickFeature, JSEventHandlerFeature, JSFeature.
        ComponentExtensionManager.instance().addExtension(new OnGoodsResultFeature());
        ComponentExtensionManager.instance().addExtension(new OnUrlGoodsResultFeature());
        ComponentExtensionManager.instance().addExtension(new OnShopResultFeature());
        ComponentExtensionManager.instance().addExtension(new WxActionSpanClickFeature());
        // JSEventHandlerFeature and JSFeature come from the unitcenter feature package, in the
        // same package tree as UnitCenterMessageView, DynamicXMessageView and JSIComponent
        // registered above.
        ComponentExtensionManager.instance().addExtension(new JSEventHandlerFeature());
        ComponentExtensionManager.instance().addExtension(new JSFeature());
    }
}
