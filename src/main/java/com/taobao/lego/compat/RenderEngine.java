/*
 * Declares no methods; implementations such as RaceRenderEngine share only this type.
 */
package com.taobao.lego.compat;

public interface RenderEngine {
}
