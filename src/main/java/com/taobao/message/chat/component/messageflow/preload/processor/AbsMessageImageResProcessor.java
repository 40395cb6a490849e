package com.taobao.message.chat.component.messageflow.preload.processor;

import android.text.TextUtils;

import com.taobao.phenix.intf.Phenix;

/**
 * Base of the processors that preload the images of messages before they are shown: one
 * ImageInfo per distinct image, fetched through the image loader.
 */
public abstract class AbsMessageImageResProcessor extends AbMessageResProcessor {

    /** One image to fetch; equal when URL and size are equal, so a batch fetches it once. */
    public static class ImageInfo {
        public final String url;
        public final int width;
        public final int height;

        public ImageInfo(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ImageInfo)) {
                return false;
            }
            ImageInfo other = (ImageInfo) o;
            return width == other.width && height == other.height && TextUtils.equals(url, other.url);
        }

        @Override
        public int hashCode() {
            return ((url != null ? url.hashCode() : 0) * 31 + width) * 31 + height;
        }
    }

    /** The first of the given URLs that is not empty, or null. */
    protected String getValidUrl(String... urls) {
        if (urls != null) {
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }
        }
        return null;
    }

    protected void preFetchImage(ImageInfo info, SuccessPhenixListener success, FailPhenixListener fail) {
        Phenix.instance().load(info.url).succListener(success).failListener(fail).fetch();
    }

    /** As above; the image loader here has no size option, so it loads the image at its own size. */
    protected void preFetchImage(ImageInfo info, SuccessPhenixListener success, FailPhenixListener fail, int width, int height) {
        preFetchImage(info, success, fail);
    }
}
