/*
 * A Layer type that adds no operations of its own.
 */
package com.taobao.tixel.api.stage.compat;

public interface FaceShaperLayer extends Layer {
}
