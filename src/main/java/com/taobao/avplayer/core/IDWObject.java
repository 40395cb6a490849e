package com.taobao.avplayer.core;

import java.io.Serializable;

/**
 * The player's interactive objects (ads, components, ...); a component frees what it holds in
 * destroy, a plain data object has nothing to free.
 */
public interface IDWObject extends Serializable {
    default void destroy() {
    }
}
