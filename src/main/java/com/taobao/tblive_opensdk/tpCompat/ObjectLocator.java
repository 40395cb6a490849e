package com.taobao.tblive_opensdk.tpCompat;

import java.io.Serializable;

/**
 * Finds the object of a given class that its holder (an activity, a session) keeps for a key.
 * Serializable, so a dialog can keep it in its arguments (GoodsDetailDialogFragment).
 */
public interface ObjectLocator<C> extends Serializable {
    <T> T locate(C c, Class<T> clazz);
}
