package com.alibaba.android.split;

/**
 * Hands out the split components' helpers: {@link #get} makes one with its no-argument
 * constructor, {@link #getTagged} one with its tag constructor (a logger under the component's tag).
 */
public final class SplitFactory {

    private SplitFactory() {
    }

    public static <T> T get(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + type.getName(), e);
        }
    }

    public static <T> T getTagged(Class<T> type, String tag) {
        try {
            return type.getDeclaredConstructor(String.class).newInstance(tag);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + type.getName() + " for " + tag, e);
        }
    }
}
