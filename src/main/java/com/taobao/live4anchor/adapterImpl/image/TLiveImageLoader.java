/*
 * Turns an image URL into a TLiveImageCreator backed by a Phenix load request for that URL.
 */
package com.taobao.live4anchor.adapterImpl.image;

import com.taobao.phenix.intf.Phenix;
import com.taobao.taolive.sdk.adapter.imageload.ITLiveImageCreator;
import com.taobao.taolive.sdk.adapter.imageload.ITLiveImageLoader;

public class TLiveImageLoader implements ITLiveImageLoader {

    /**
     * Reads the Phenix singleton once, when this loader is created, and every load() call uses
     * that reference.
     */
    private Phenix phenix = Phenix.instance();
    @Override
    public ITLiveImageCreator load(String stringUrl) {
        if (phenix != null) {
            return new TLiveImageCreator(stringUrl,phenix.load(stringUrl));
        }
        // Without Phenix the result is a creator with no request behind it, so its calls do
        // nothing and no image is loaded.
        return  new TLiveImageCreator();    }
}
