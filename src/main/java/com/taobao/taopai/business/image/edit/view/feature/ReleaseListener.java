package com.taobao.taopai.business.image.edit.view.feature;

/**
 * Callback through which a tool frees the resources it holds.
 */
public interface ReleaseListener {
    void release();
}
