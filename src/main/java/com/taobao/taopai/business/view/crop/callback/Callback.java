package com.taobao.taopai.business.view.crop.callback;

/** Base of the crop view's load and save callbacks: told when the work failed. */
public interface Callback {
    void onError(Throwable e);
}
