/*
 * Exposes a Phenix SourceDelegate as an ImageSource by keeping it in a final field.
 */
package com.taobao.android;

public class ImageSourceWrapper implements ImageSource {
    private final com.taobao.phenix.loader.model.SourceDelegate delegate;

    public ImageSourceWrapper(com.taobao.phenix.loader.model.SourceDelegate delegate) {
        this.delegate = delegate;
    }
}
