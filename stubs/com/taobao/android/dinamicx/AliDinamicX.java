// Stand-in for the DinamicX engine's entry (com.taobao.android.dinamicx.AliDinamicX): no template
// engine runs in this build; init builds the app's global configuration and keeps it, and gives the
// engine the application context.
package com.taobao.android.dinamicx;

import android.content.Context;

public class AliDinamicX {
    private static volatile DXGlobalInitConfig sGlobalConfig;

    public static void init(Context context, DXGlobalInitConfig.Builder builder, boolean debug) {
        if (context == null || builder == null) {
            return;
        }
        az.setApplicationContext(context);
        sGlobalConfig = builder.build();
    }
}
