// Stand-in for the image loader's com.taobao.phenix.loader.LocalSchemeHandler: answers the bytes
// of image URLs of a local scheme that it supports.
package com.taobao.phenix.loader;

import com.taobao.phenix.entity.ResponseData;

import java.io.IOException;

public interface LocalSchemeHandler {
    boolean isSupported(String url);

    ResponseData handleScheme(String url) throws IOException;
}
