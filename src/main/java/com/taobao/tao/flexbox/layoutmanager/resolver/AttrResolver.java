package com.taobao.tao.flexbox.layoutmanager.resolver;

/** The engine's shared attribute defaults. */
public class AttrResolver {

    /** Text node defaults. */
    public static class TextViewParams {
        /** The text padding in pixels; the container sets it from the screen it lays out on. */
        public static int padding;
    }
}
