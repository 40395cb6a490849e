/*
 * Adds to the view holder provider contract an abstract prefetch step that concrete subclasses
 * implement for a given component.
 */
package com.alibaba.android.ultron.vfw.viewholder;

import com.taobao.android.ultron.common.model.IDMComponent;

/**
 * 预解析ViewHolder代理
 */
public abstract class AbsPrefetchViewHolderProvider implements IViewHolderProvider {

    public abstract void prefetch(IDMComponent dmComponent);
}
