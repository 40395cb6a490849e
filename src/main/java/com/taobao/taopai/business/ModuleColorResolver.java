/*
 * Looks up the color named by the bundle's key_module_bgcolor through CustomizerManager and
 * resolves it against the context; 0 is returned when the key is missing or empty or no resource
 * matches.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.taobao.taopai.custom.CustomizerManager;

public class ModuleColorResolver {

    public static int resolveBackgroundColor(Context context, Bundle mBundle) {
        // 0 is the fallback, which as an ARGB color int is fully transparent.
        int color = 0;
        String bgColor = mBundle.getString("key_module_bgcolor");
        if (!TextUtils.isEmpty(bgColor)) {
            int colorId = CustomizerManager.getInstance().getResourceId(bgColor);
            // Integer.MIN_VALUE means no resource was found for the name
            if (colorId != Integer.MIN_VALUE) {
                color = ContextCompat.getColor(context, colorId);
            }
        }
        return color;
    }
}
