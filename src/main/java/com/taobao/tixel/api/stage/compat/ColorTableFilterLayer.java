/*
 * A Layer whose colors come from a color-table file named by path.
 */
package com.taobao.tixel.api.stage.compat;

public interface ColorTableFilterLayer extends Layer {

	void setColorTablePath(String path);
}
