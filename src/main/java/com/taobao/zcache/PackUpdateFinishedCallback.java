/*
 * Callback reporting the URL of a finished pack update and its error.
 */
package com.taobao.zcache;

import android.support.annotation.Keep;

@Keep
public interface PackUpdateFinishedCallback {
    void finish(String url, Error error);
}
