package com.taobao.message.zhouyi.databinding.core;

import android.view.LayoutInflater;

/** Before API 11 there is no Factory2; the same listening inflater serves (minSdk is above 11). */
class LayoutInflaterPreHoneyComb {

    static LayoutInflater create(LayoutInflater original, ViewCreationListener listener, ViewNameResolver nameResolver) {
        return LayoutInflaterHoneyComb.create(original, listener, nameResolver);
    }
}
