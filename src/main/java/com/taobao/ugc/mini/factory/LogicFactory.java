/*
 * Creates a LogicHandler for a registered name by calling that class's (Context, JSONObject,
 * ViewResolver) constructor through reflection with the caller's arguments.
 */
package com.taobao.ugc.mini.factory;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.logic.LogicHandler;
import com.taobao.ugc.mini.logic.LogicRegistry;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class LogicFactory {

    public static LogicHandler createHandler(String name,
                                             Context context, JSONObject data, ViewResolver resolver) {

        Class<? extends LogicHandler> cls = LogicRegistry.getHandlerClass(name);

        // Unregistered names give null, so callers must check the result.
        if (cls == null) {
            return null;
        }

        try {
            // Only a public constructor with exactly these parameter types is found; if there is
            // none, an IllegalStateException is thrown.
            Constructor<? extends LogicHandler> constructor = cls.getConstructor(Context.class, JSONObject.class, ViewResolver.class);
            return constructor.newInstance(context, data, resolver);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new IllegalStateException( cls.toString() + " must hava a constructor that the parameter is " +
                    context.getClass().toString());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
