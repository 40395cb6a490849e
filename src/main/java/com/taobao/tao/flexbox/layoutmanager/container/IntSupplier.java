/*
 * Supplies one int value on demand through its single get() method.
 */
package com.taobao.tao.flexbox.layoutmanager.container;

public interface IntSupplier {
    int get();
}
