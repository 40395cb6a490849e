/*
 * Displays one image from the "src" attribute in a stretched ImageView, loaded asynchronously
 * through the adapter's image loader. Attribute parsing supplies src, and applyAttrForView either
 * starts a load or clears the image.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IDarkMode;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.ViewParams;

import java.util.HashMap;

public class ParallexItemComponent extends Component<ImageView, ParallexItemComponent.ParallexItemViewParams> {
    @Override
    public ImageView onCreateView(Context context) {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the bitmap to fill the view without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        IDarkMode darkModeAdapter = AdapterFactory.instance().getDarkMode();
        // When the dark-mode adapter is active, force-dark is turned off on this view so images
        // are not recolored.
        if (darkModeAdapter != null && darkModeAdapter.enableDarkModeAdapter(context)) {
            darkModeAdapter.disableForceDark(imageView);
        }
        return imageView;
    }

    @Override
    public void applyAttrForView(final ImageView imageView, ParallexItemViewParams paramsParallexItemViewParams) {
        super.applyAttrForView(imageView, paramsParallexItemViewParams);
        if (viewParams != null && !TextUtils.isEmpty(viewParams.src)) {
            // The background is cleared before loading so only the loaded image shows.
            imageView.setBackgroundDrawable(null);
            ImageLoader adapter = AdapterFactory.instance().createImageLoader();
            // The callback sets the drawable when loading finishes; on failure nothing changes, so
            // any previously shown drawable remains.
            adapter.loadImage(node.getContext(), viewParams.src, -1, -1,
                    new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(final BitmapDrawable drawable) {
                            imageView.setImageDrawable(drawable);
                        }

                        @Override
                        public void onImageLoadFailed() {

                        }
                    });
        } else {
            // An empty src removes any previously shown image.
            imageView.setImageDrawable(null);
        }
    }

    @Override
    protected ParallexItemViewParams generateViewParams() {
        return new ParallexItemViewParams();
    }

    @Override
    protected void detach() {
        // Only drops the component's reference to its view.
        View v = view;
        this.view = null;
    }

    static class ParallexItemViewParams extends ViewParams {
        public String src;

        @Override
        public void parseViewParams(Context context, HashMap map) {
            super.parseViewParams(context, map);
            // src is never null, so the TextUtils.isEmpty check covers both a missing and an empty
            // value.
            src = Util.getNonNullString(map.get("src"));
        }
    }
}
