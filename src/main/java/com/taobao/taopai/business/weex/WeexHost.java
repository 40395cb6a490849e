package com.taobao.taopai.business.weex;

/**
 * The page a weex upload page runs in; the upload progress component casts its instance context
 * to it and registers itself for the page's task progress.
 */
public interface WeexHost {

    void addVideoProgressListener(UploadProgressClient l);
}
