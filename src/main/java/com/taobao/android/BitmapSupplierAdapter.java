/*
 * Wraps a Phenix BitmapSupplier as an AliBitmapSupplier; it only stores the supplier and exposes
 * nothing.
 */
package com.taobao.android;

import com.taobao.phenix.bitmap.BitmapProcessor;

class BitmapSupplierAdapter implements AliBitmapProcessor.AliBitmapSupplier {
    private final BitmapProcessor.BitmapSupplier mBitmapSupplier;

    public BitmapSupplierAdapter(BitmapProcessor.BitmapSupplier mBitmapSupplier) {
        this.mBitmapSupplier = mBitmapSupplier;
    }
}
