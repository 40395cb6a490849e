/*
 * Static index mapping each subscriber class to its action method names and thread modes. The map
 * is filled once in the static initializer and only read afterwards. getSubscriberInfo returns
 * null for any class not listed here.
 */
package com.taobao.message.container.ui.adapter.precompile;

import com.taobao.message.container.common.action.meta.SimpleSubscriberInfo;
import com.taobao.message.container.common.action.meta.SubscriberInfo;
import com.taobao.message.container.common.action.meta.SubscriberInfoIndex;
import com.taobao.message.container.common.action.meta.SubscriberMethodInfo;
import com.taobao.message.container.ui.action.CommonActions;
import com.taobao.message.container.ui.component.background.BackgroundActionBridge;
import com.taobao.message.container.ui.component.header.HeaderActionBridge;

import java.util.HashMap;
import java.util.Map;

public class MDCUIAdapterActionIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // These names and modes match the @ActionMethod(threadMode ="main") methods on each class.
        // Adding or renaming an action method therefore means updating this list too.
        putIndex(new SimpleSubscriberInfo(HeaderActionBridge.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setTitle", "main"),
            new SubscriberMethodInfo("setSubTitle", "main"),
            new SubscriberMethodInfo("setLeftItem", "main"),
            new SubscriberMethodInfo("setRightItem", "main"),
            new SubscriberMethodInfo("setMoreItem", "main"),
            new SubscriberMethodInfo("setBackgroundColor", "main"),
            new SubscriberMethodInfo("setFontColor", "main"),
            new SubscriberMethodInfo("setVisibility", "main"),
        }));
        putIndex(new SimpleSubscriberInfo(BackgroundActionBridge.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setBackground", "main"),
            new SubscriberMethodInfo("setBackground4BackImage", "main"),
            new SubscriberMethodInfo("setBackground4ForeImage", "main"),
        }));
        putIndex(new SimpleSubscriberInfo(CommonActions.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("nav", "main"),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        // Keyed by class, so a second entry for the same class would replace the first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Both branches return the map result, so an unlisted class yields null.
        if (null != info) {
            return info;
        } else {
            return null;
        }
    }
}
