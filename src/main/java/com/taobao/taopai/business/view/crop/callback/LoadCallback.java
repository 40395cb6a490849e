/*
 * Adds a success callback with no arguments on top of Callback.
 */
package com.taobao.taopai.business.view.crop.callback;

public interface LoadCallback extends Callback {
    void onSuccess();
}
