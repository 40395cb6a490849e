package com.taobao.message.zhouyi.databinding.core;

/**
 * The class names a layout tag may stand for: a dotted tag is a class name; a bare one is a
 * framework widget, looked up in the packages the platform inflater tries.
 */
public class ViewNameResolver {
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};

    public String[] candidates(String name) {
        if (name.indexOf('.') >= 0) {
            return new String[]{name};
        }
        String[] names = new String[PREFIXES.length];
        for (int i = 0; i < PREFIXES.length; i++) {
            names[i] = PREFIXES[i] + name;
        }
        return names;
    }
}
