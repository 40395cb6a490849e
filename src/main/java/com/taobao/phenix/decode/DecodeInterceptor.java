package com.taobao.phenix.decode;

import com.taobao.phenix.entity.DecodedImage;

/**
 * interceptor on decode action
 */
public interface DecodeInterceptor {

    /**
     * @param urlString         the image url
     * @param decodedImage      the decoded image
     * @return the processed image
     */
    DecodedImage transform(String urlString, DecodedImage decodedImage);

}
