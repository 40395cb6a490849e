/*
 * Gives the SDK one creator per URL. load builds a request from the Phenix loader fetched once in
 * the constructor and wraps it in a PhenixImageCreator. If no loader was obtained, it returns a
 * creator whose chain does nothing.
 */
package com.taobao.live4anchor.adapterImpl.image;

import com.taobao.taolive.sdk.adapter.imageload.ITLiveImageCreator;
import com.taobao.taolive.sdk.adapter.imageload.ITLiveImageLoader;

public class PhenixImageLoader implements ITLiveImageLoader {

    private com.taobao.phenix.g.b_2 phenixLoader;

    public PhenixImageLoader() {
        phenixLoader = com.taobao.phenix.g.b_2.h();
    }

    @Override
    public ITLiveImageCreator load(String url) {
        if (phenixLoader != null) {
            com.taobao.phenix.g.c_2 request = phenixLoader.a(url);
            return new PhenixImageCreator(url, request);
        }
        return new PhenixImageCreator();
    }
}
