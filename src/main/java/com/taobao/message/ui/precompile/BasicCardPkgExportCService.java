/*
 * Resolves a component key string to its class for the dynamic container by overriding
 * ExportComponentService.getClassByName. It covers the same fourteen keys that
 * BasicCardPkgExportCRegister preloads and puts into ClassPool, so both paths yield the same class
 * for a given key.
 */
package com.taobao.message.ui.precompile;

import com.taobao.message.chat.component.messageflow.view.extend.custom.lastviewhint.LastViewHintMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.custom.mergeforward.MergeForwardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint.VideoHintMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint.VoiceHintMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.dynamic.DynamicMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.normal.OfficialNormalCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.onePlusN.OfficialOnePlusNCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.single.OfficialSingleCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.textcard.OfficialTextCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.textfunccard.OfficialTextFuncCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.template.TemplateMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.DynamicXMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.UnitCenterMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi.JSIComponent;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.component.ExportComponentService;

/**
 * Maps the basic card component keys to their classes.
 */
public class BasicCardPkgExportCService extends ExportComponentService {

    /**
     * Looks the key up with a string switch and returns the matching view or component class. No
     * instance is created, and each call is a stateless lookup.
     */
    @Override
    public Class<? extends IComponentized> getClassByName(String classKey) {
        // A switch on String matches by equals after a hashCode check, so keys are exact and
        // case-sensitive, and a null classKey throws NullPointerException before any case is
        // tried. For example, "component.key.base.jsi" returns JSIComponent.class, while
        // "Component.key.base.jsi" falls to default.
        switch (classKey) {
            // Each case returns directly, so no fall-through between cases can occur.
            case "component.message.flowItem.mergeForwardMessage" :
                return MergeForwardMessageView.class;
            case "component.message.flowItem.lastviewhint" :
                return LastViewHintMessageView.class;
            case "component.message.flowItem.videohint" :
                return VideoHintMessageView.class;
            case "component.message.flowItem.voicehint" :
                return VoiceHintMessageView.class;
            case "component.message.official.text.func.card" :
                return OfficialTextFuncCardMessageView.class;
            case "component.message.official.single.card" :
                return OfficialSingleCardMessageView.class;
            case "component.message.official.text.card" :
                return OfficialTextCardMessageView.class;
            case "component.message.official.one.plus.n.card" :
                return OfficialOnePlusNCardMessageView.class;
            case "component.message.official.normal.card" :
                return OfficialNormalCardMessageView.class;
            case "component.message.flowItem.template" :
                return TemplateMessageView.class;
            case "component.message.flowItem.dynamic" :
                return DynamicMessageView.class;
            case "component.message.flowItem.unitcenter" :
                return UnitCenterMessageView.class;
            case "component.message.flowItem.dynamicXComponent" :
                return DynamicXMessageView.class;
            case "component.key.base.jsi" :
                return JSIComponent.class;
            // Any key not listed here returns null; for example, "component.message.official.menu"
            // is handled by OfficialExportCService instead. Callers get null rather than an
            // exception and must test for it.
            default:
                return null;
        }
    }
}
