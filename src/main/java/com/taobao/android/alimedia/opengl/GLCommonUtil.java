/*
 * Offers a GL error check whose body is empty, so calls have no effect.
 */
package com.taobao.android.alimedia.opengl;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GLCommonUtil {

    public static void checkGlError(String op) {
    }
}
