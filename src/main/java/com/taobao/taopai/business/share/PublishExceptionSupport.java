/*
 * Maps a publish failure to a string resource id shown to the user: the network error message when
 * the exception is recognized as a network failure, otherwise the generic publish error.
 */
package com.taobao.taopai.business.share;

import android.support.annotation.StringRes;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.taobao.taopai.business.request.DataServiceException;

public class PublishExceptionSupport {

    @StringRes
    public static int getExceptionMessage(Throwable exception) {
        if (isNetworkError(exception)) {
            return R.string.taopai_publish_error_network;
        }
        return R.string.taopai_publish_error;
    }

    /**
     * A DataServiceException counts as a network error when its error is present and reports
     * itself as one; a null or unrelated exception gives false.
     */
    private static boolean isNetworkError(Throwable exception) {
        if (exception instanceof UploaderTaskException) {
            final UploaderTaskException uploaderException = (UploaderTaskException) exception;
            if (null != uploaderException.error
                    && "100".equals(uploaderException.error.c)
                    && "0".equals(uploaderException.error.c)) {
                return true;
            }
        } else if (exception instanceof DataServiceException) {
            final DataServiceException dataServiceException = (DataServiceException) exception;
            if (null != dataServiceException.error && dataServiceException.error.isNetworkError()) {
                return true;
            }
        }
        return false;
    }
}
