/*
 * Maps dynamic component names to classes; only the marketing message list layer name is known,
 * matching BcFeatureExportCRegister.
 */
package com.taobao.message.uibiz.precompile;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.component.ExportComponentService;
import com.taobao.message.uibiz.chat.marketingmsg.MarketingMessageListLayer;

/**
 * 动态组件的export,如果修改了component名此处需要修改
 */
public class BcFeatureExportCService extends ExportComponentService {

    @Override
    public Class<? extends IComponentized> getClassByName(String name) {
        // Switching on a String throws NullPointerException for a null name, and any other unknown
        // name falls to default and yields null.
        switch (name) {
            case "layer.marking.message.list.chat":
                return MarketingMessageListLayer.class;
            default:
                return null;
        }
    }
}
