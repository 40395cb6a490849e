// Stand-in for the image-strategy kit's com.taobao.tao.util.ImageStrategyDecider: picks the CDN variant of an
// image URL for a view size. This build has no CDN size rules, so the URL is used as given.
package com.taobao.tao.util;

import com.taobao.tao.image.ImageStrategyConfig;

public class ImageStrategyDecider {
    public static String decideUrl(String url, int width, int height, ImageStrategyConfig config) {
        return url;
    }
}
