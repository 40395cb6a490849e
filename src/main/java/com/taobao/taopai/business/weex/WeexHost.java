package com.taobao.taopai.business.weex;

/**
 * Marker type, and the upload progress component casts its instance context to it.
 */
public interface WeexHost {

}
