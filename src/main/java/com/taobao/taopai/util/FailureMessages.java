/*
 * Builds a user-facing failure message for a Throwable by choosing a string resource from the
 * error code that ErrorCodes2 maps the throwable to, falling back to the caller's default
 * resource.
 */
package com.taobao.taopai.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.taobao.taopai.business.R;
import com.taobao.tixel.api.error.ErrorCodes2;

public class FailureMessages {
    @NonNull
    public static String getFailureMessage(@NonNull Context context, @NonNull Throwable throwable, @StringRes int defaultResId) {
        final int errorCode = ErrorCodes2.mapToErrorCode(throwable);
        final int platformCode = ErrorCodes2.getPlatformErrorCode(throwable);
        final Resources resources = context.getResources();
        int resId = defaultResId;
        // Only codes 50001 and 50003 replace defaultResId; any other code, including an unmapped
        // one, keeps the caller's default.
        switch (errorCode) {
            case 50001:
                resId = R.string.taopai_failure_no_space;
                break;

            case 50003:
                resId = R.string.taopai_failure_not_found;
                break;

            default:
                break;
        }
        // The mapped code and the platform code are both passed as format arguments, so the chosen
        // string can show them, and a string with fewer placeholders ignores the extras.
        return resources.getString(resId, errorCode, platformCode);
    }
}
