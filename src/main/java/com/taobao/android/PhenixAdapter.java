/*
 * Exposes Phenix as an AliImageInterface: load passes the URL to Phenix and wraps the returned
 * creator in a PhenixCreatorAdapter.
 */
package com.taobao.android;

import com.taobao.phenix.intf.Phenix;

public class PhenixAdapter implements AliImageInterface {
    private final Phenix mPhenix;

    public PhenixAdapter(Phenix mPhenix) {
        this.mPhenix = mPhenix;
    }


    @Override
    public AliImageCreatorInterface load(String url) {
        return new PhenixCreatorAdapter(mPhenix.load(url));
    }
}
