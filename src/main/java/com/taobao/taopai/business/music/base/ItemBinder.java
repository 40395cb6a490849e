/*
 * Fills a reusable item view with the item at a list position.
 */
package com.taobao.taopai.business.music.base;

public interface ItemBinder<T> {

    void bindData(int pos, T bean);
}
