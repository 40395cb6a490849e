/*
 * Declares a single dismiss() method for objects that can be dismissed.
 */
package com.taobao.alilive.framework.mediaplatform.container;

public interface Dismissible {
    public void dismiss();
}
