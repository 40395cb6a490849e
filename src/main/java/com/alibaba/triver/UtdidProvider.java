package com.alibaba.triver;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * The mini program runtime's facade under the name its callers use. openMiniApp is the main
 * screen's name for Triver.openApp: true when the mini program opened.
 */
public class UtdidProvider {

    public static boolean openMiniApp(Context context, Uri uri, Bundle startParams) {
        return Triver.openApp(context, uri, startParams);
    }
}
