/*
 * Static name-to-factory lookup for frame components; getFactory returns null when no factory is
 * stored under the name.
 */
package com.taobao.gardelix.frame;

import java.util.HashMap;
import java.util.Map;

public class FrameFactoryMap {
    private static Map<String, FrameComponentFactory> factories = new HashMap<>();

    public static FrameComponentFactory getFactory(String name) {
        return factories.get(name);
    }
}
