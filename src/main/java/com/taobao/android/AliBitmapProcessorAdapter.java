/*
 * Bridges an AliBitmapProcessor into Phenix's BitmapProcessor: getId and process forward to the
 * wrapped processor, with the Phenix supplier converted on the way.
 */
package com.taobao.android;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.taobao.phenix.bitmap.BitmapProcessor;

class AliBitmapProcessorAdapter implements BitmapProcessor {
    private final AliBitmapProcessor mAliBitmapProcessor;

    public AliBitmapProcessorAdapter(AliBitmapProcessor mAliBitmapProcessor) {
        this.mAliBitmapProcessor = mAliBitmapProcessor;
    }

    @Override
    public String getId() {
        return mAliBitmapProcessor.getId();
    }

    @Override
    public Bitmap process(@NonNull String url, @NonNull BitmapSupplier supplier, @NonNull Bitmap inputBitmap) {
        // The Phenix supplier is wrapped in a new BitmapSupplierAdapter on each call, because the
        // wrapped processor only accepts an AliBitmapSupplier.
        return mAliBitmapProcessor.process(url, new BitmapSupplierAdapter(supplier), inputBitmap);
    }
}
