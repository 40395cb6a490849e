/*
 * Holds only a nested listener interface that declares no methods.
 */
package com.taobao.taopai.business.view;

public interface SizeChangedSource {

    public static interface OnSizeChangedListener {
    }
}
