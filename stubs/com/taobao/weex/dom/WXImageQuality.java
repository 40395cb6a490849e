// Stand-in for the weex engine's image quality (com.taobao.weex.dom.WXImageQuality): how far an image
// component may scale an image down when it loads it; ORIGINAL loads it as it is.
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL
}
