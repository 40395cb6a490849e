package com.taobao.ugc.mini.factory;

import android.content.Context;

import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.eventhandler.EventHandler2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class HandlerFactory {

    /**
     * Builds a handler of clazz through its public (Context, ViewResolver, ViewResolver)
     * constructor, as LogicFactory does for logic handlers. Returns null for a null class or when
     * construction fails; only a missing constructor throws.
     */
    public static EventHandler2 create(Class<? extends EventHandler2> clazz, Context context,
                                       ViewResolver resolver, ViewResolver attrResolver) {
        if (clazz == null) {
            return null;
        }
        try {
            Constructor<? extends EventHandler2> constructor = clazz.getConstructor(Context.class, ViewResolver.class, ViewResolver.class);
            return constructor.newInstance(context, resolver, attrResolver);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new IllegalStateException(clazz.toString() + " must have a constructor of (Context, ViewResolver, ViewResolver)");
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
