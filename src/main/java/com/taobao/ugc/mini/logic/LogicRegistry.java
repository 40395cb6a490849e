/*
 * Maps type names to LogicHandler classes for LogicFactory; the four built-in handlers are
 * registered when the class loads, and register can add or replace entries at runtime in a
 * concurrent map.
 */
package com.taobao.ugc.mini.logic;

import android.text.TextUtils;

import com.taobao.ugc.mini.logic.handler.ImageLogicHandler;
import com.taobao.ugc.mini.logic.handler.InputLogicHandler;
import com.taobao.ugc.mini.logic.handler.ItemLogicHandler;
import com.taobao.ugc.mini.logic.handler.VideoLogicHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogicRegistry {

    private static final Map<String, Class<? extends LogicHandler>> handlers = new ConcurrentHashMap<>();

    static {
        register("input", InputLogicHandler.class);
        register("image", ImageLogicHandler.class);
        register("item", ItemLogicHandler.class);
        register("video", VideoLogicHandler.class);
    }

    public static void register(String type, Class<? extends LogicHandler> cls) {
        // Empty or null type names are ignored; a repeated name overwrites the earlier class.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        handlers.put(type, cls);
    }

    public static Class<? extends LogicHandler> getHandlerClass(String type) {
        return handlers.get(type);
    }
}
