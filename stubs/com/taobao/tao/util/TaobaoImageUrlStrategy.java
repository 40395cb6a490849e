// Stand-in for the image-strategy kit's com.taobao.tao.util.TaobaoImageUrlStrategy: the image qualities a
// caller may ask of the CDN.
package com.taobao.tao.util;

public class TaobaoImageUrlStrategy {
    public enum ImageQuality {
        q75
    }
}
