package com.taobao.tblive_opensdk.tpCompat;

/**
 * Finds the object of a given class that its holder (an activity, a session) keeps for a key.
 */
public interface ObjectLocator<C> {
    <T> T locate(C c, Class<T> clazz);
}
