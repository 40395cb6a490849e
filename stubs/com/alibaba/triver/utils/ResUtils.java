// Stand-in for the mini-app container SDK's resource helper com.alibaba.triver.utils.ResUtils (outside code). No
// container stores app packages in this build, so there is nothing of an app to delete.
package com.alibaba.triver.utils;

import android.content.Context;

public class ResUtils {

    public static void deleteApp(Context context, String appId) {
    }
}
