/*
 * Hands out process-wide string ids from a shared atomic counter starting at 0, builds type#id
 * keys, and reads or lazily assigns ids on AbsComponent instances.
 */
package com.taobao.message.container.common.component.support;

import android.text.TextUtils;

import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.IComponentized;

import java.util.concurrent.atomic.AtomicInteger;

public class ComponentUniqueAllocator {

    private static AtomicInteger sIndex = new AtomicInteger(0);

    public static String allocId() {
        return String.valueOf(sIndex.getAndIncrement());
    }

    /**
     * Example: ("list", "3") gives "list#3"; an empty id gives just "list"; an empty type gives ""
     * whatever the id.
     */
    public static String allocKey(String type, String id) {
        if (!TextUtils.isEmpty(type)) {
            if (!TextUtils.isEmpty(id)) {
                return type + "#" + id;
            }
            return type;
        }
        return "";
    }

    public static String getId(IComponentized componentized) {
        if (componentized instanceof AbsComponent) {
            return ((AbsComponent)componentized).getId();
        }
        // Non-AbsComponent inputs have nowhere to keep an id, so each call yields a new one.
        return allocId();
    }

    public static String getIdMayAlloc(IComponentized componentized) {
        if (componentized instanceof AbsComponent) {
            // Assigns an id only when one is missing, so repeated calls on the same component
            // return the same value.
            if (TextUtils.isEmpty(((AbsComponent)componentized).getId())) {
                ((AbsComponent)componentized).setId(allocId());
            }
            return ((AbsComponent)componentized).getId();
        }
        return allocId();
    }
}
