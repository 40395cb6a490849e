/*
 * Registers the extension services for one identifier: a command service stored in the global
 * container with no identifier key, resource support initialised for the identifier, and a goods
 * service built with the identifier and keyed by it.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.datasdk.ext.command.CommandService;
import com.taobao.message.datasdk.ext.command.CommandServiceImpl;
import com.taobao.message.datasdk.ext.resource.ResourceInterface;
import com.taobao.message.datasdk.ext.wx.goods.GoodsServiceImpl;
import com.taobao.message.datasdk.ext.wx.goods.IGoodService;
import com.taobao.message.kit.core.GlobalContainer;

public class ExtServiceInit {

    public static void init(String identifier) {
        GlobalContainer.getInstance().register(CommandService.class, new CommandServiceImpl());
        ResourceInterface.init(identifier);
        GlobalContainer.getInstance()
                .register(IGoodService.class, identifier, new GoodsServiceImpl(identifier));
    }
}
