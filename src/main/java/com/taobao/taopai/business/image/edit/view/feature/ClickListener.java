/*
 * Callback that gets a click position as integer x and y.
 */
package com.taobao.taopai.business.image.edit.view.feature;

public interface ClickListener {
    void onClick(int x, int y);
}
