/*
 * Wraps a LayoutInflater so that a creation listener is told about each view it inflates, and
 * picks the wrapper by platform level; each call to installWith builds its own new
 * ViewNameResolver.
 */
package com.taobao.message.zhouyi.databinding.core;

import android.os.Build;
import android.view.LayoutInflater;

public class ViewCreateListenerInstaller {

    private final ViewCreationListener listener;

    public ViewCreateListenerInstaller(ViewCreationListener listener) {
        this.listener = listener;
    }

    public LayoutInflater installWith(LayoutInflater layoutInflater) {
        ViewNameResolver nameResolver = new ViewNameResolver();
        // Devices at API level 11 or above get the HoneyComb wrapper, and older devices fall
        // through to the pre-HoneyComb one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return LayoutInflaterHoneyComb.create(layoutInflater, listener, nameResolver);
        }

        return LayoutInflaterPreHoneyComb.create(layoutInflater, listener, nameResolver);
    }
}
