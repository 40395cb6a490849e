/*
 * Adapts the binding framework's image callbacks to the image service. The constructor fetches one
 * ImageService from ZyServiceManager, and both bindImage overloads forward their arguments to it
 * unchanged.
 */
package com.taobao.message.zhouyi.mvvm.support.image;

import android.widget.ImageView;

import com.taobao.message.zhouyi.databinding.image.DataBindingImageAdapter;
import com.taobao.message.zhouyi.mvvm.shell.ZyServiceManager;
import com.taobao.message.zhouyi.util.AppUtil;

import java.util.HashMap;

public class ZyImageAdapter implements DataBindingImageAdapter {

    private ImageService imageService;

    public ZyImageAdapter(){
        // The field is always null during construction, so the lookup always runs, and each
        // adapter gets its own new service.
        if(imageService == null){
            imageService = ZyServiceManager.getInstance().getImageService(AppUtil.getApplication());
        }
    }

    @Override
    public void bindImage(ImageView imageView, String url, int placeHoldImageResId, int errorImageResId) {
        // If the manager returned null, image binding does nothing and reports no error.
        if(imageService != null) {
            imageService.bindImage(imageView, url, placeHoldImageResId, errorImageResId);
        }
    }

    @Override
    public void bindImage(ImageView imageView, String url, int placeHoldImageResId, int errorImageResId, int effects, HashMap<String, String> effectsParams) {
        if(imageService != null) {
            imageService.bindImage(imageView, url, placeHoldImageResId, errorImageResId, effects, effectsParams);
        }
    }
}
