/*
 * Provides an image component that keeps all AliWXImage behaviour except two overridden hooks:
 * whatever resize mode is requested, it scales to fit centered, and it always asks for original
 * image quality. The nested creator is the entry point that builds these components for a parent
 * container.
 */
package com.alibaba.aliweex.adapter.component;

import android.support.annotation.RestrictTo;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;

public class AliGifImage extends AliWXImage {

    public static class GifImageCreator implements ComponentCreator {
        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) throws IllegalAccessException, InvocationTargetException, InstantiationException {
            return createGifImage(instance, parent, basicComponentData);
        }

        /**
         * Kept as a separate public step so callers can get the concrete AliGifImage type; the
         * plain constructor call here raises none of the declared reflection exceptions.
         */
        public AliGifImage createGifImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) throws IllegalAccessException, InvocationTargetException, InstantiationException {
            return new AliGifImage(instance, parent, basicComponentData);
        }
    }

    public AliGifImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected ImageView.ScaleType getResizeMode(String resizeMode) {
        // The resizeMode argument is ignored, so for example "cover" or "stretch" both still yield
        // FIT_CENTER.
        return ImageView.ScaleType.FIT_CENTER;
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected WXImageQuality getImageQuality() {
        return WXImageQuality.ORIGINAL;
    }
}
