package com.taobao.message.lab.comfrm.inner2.config;

import java.util.Map;

/**
 * An event handler of a layout's config: the handler's type (its name in the class pool, also the
 * name of the action it gets) and its data, each value a binding over the card data
 * (see {@code LayoutProtocol.bindData}).
 */
public class EventHandlerItem {
    public String type;
    public Map<String, String> data;
}
