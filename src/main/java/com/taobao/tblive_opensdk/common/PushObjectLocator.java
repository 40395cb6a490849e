/*
 * Looks up an object of the requested class from a context of type C; implementations are
 * Serializable.
 */
package com.taobao.tblive_opensdk.common;

import java.io.Serializable;

public interface PushObjectLocator<C> extends Serializable {

    public <T> T pushLocate(C c, Class<T> clazz);

}
