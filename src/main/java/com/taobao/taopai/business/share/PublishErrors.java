/*
 * Picks the string resource shown when publishing fails. A throwable that isNetworkError
 * recognises gets the network-error message, and everything else gets the generic publish-error
 * message.
 */
package com.taobao.taopai.business.share;

import android.support.annotation.StringRes;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.taobao.taopai.business.request.DataServiceException;

public class PublishErrors {

    public static @StringRes
    int getErrorMessageRes(Throwable e) {
        if (isNetworkError(e)) {
            return R.string.taopai_publish_error_network;
        } else {
            return R.string.taopai_publish_error;
        }
    }

    /**
     * Null, or any throwable that is not one of the two checked exception types, falls through
     * both instanceof checks and yields false.
     */
    private static boolean isNetworkError(Throwable e) {
        if (e instanceof UploaderTaskException) {
            UploaderTaskException uploaderException = (UploaderTaskException) e;
            if (uploaderException.error != null && "100".equals(uploaderException.error.a) && "0".equals(uploaderException.error.a)) {
                return true;
            }
        } else if (e instanceof DataServiceException) {
            DataServiceException dataServiceException = (DataServiceException) e;
            // A DataServiceException counts as a network failure only when it carries an error
            // object and that object itself reports a network error.
            if (dataServiceException.error != null && dataServiceException.error.isNetworkError()) {
                return true;
            }
        }
        return false;
    }
}
