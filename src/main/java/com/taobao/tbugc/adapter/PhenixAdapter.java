/*
 * Loads an image URL into an ImageView through Phenix and stores the returned ticket in the view's
 * tag.
 */
package com.taobao.tbugc.adapter;

import android.widget.ImageView;

import com.taobao.android.ugc.adapter.IImageLoaderAdapter;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixTicket;

public class PhenixAdapter implements IImageLoaderAdapter {
    @Override
    public void displayImage(String url, ImageView imageView) {
        // Cancel the load started earlier for this view so it cannot land after the new one. A tag
        // of any other type is simply replaced.
        if (imageView.getTag() instanceof PhenixTicket) {
            ((PhenixTicket) imageView.getTag()).cancel();
        }
        imageView.setTag(Phenix.instance().with(imageView.getContext()).load(url).into(imageView));
    }
}
