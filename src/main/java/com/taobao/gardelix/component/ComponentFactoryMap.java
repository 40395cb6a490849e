/*
 * Static lookup of component factories by name; getFactory returns null for any name with no
 * stored entry.
 */
package com.taobao.gardelix.component;

import java.util.HashMap;
import java.util.Map;

public class ComponentFactoryMap {
    private static Map<String, ComponentFactory2> factories = new HashMap<>();

    public static ComponentFactory2 getFactory(String name) {
        return factories.get(name);
    }
}
