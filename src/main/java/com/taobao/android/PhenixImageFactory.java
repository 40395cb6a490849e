/*
 * Serves as the entry into the Phenix loader: load passes the URL to the wrapped ImageFactory and
 * wraps the returned creator in PhenixImageCreator.
 */
package com.taobao.android;

public class PhenixImageFactory implements AliImageInterface {
    private final com.taobao.phenix.loader.ImageFactory factory;

    public PhenixImageFactory(final com.taobao.phenix.loader.ImageFactory factory) {
        this.factory = factory;
    }

    @Override
    public AliImageCreatorInterface load(String url) {
        return new PhenixImageCreator(factory.load(url));
    }
}
