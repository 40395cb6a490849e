// Stand-in for the windvane package-app runtime (WVPackageAppRuntime). No package-app cache is
// installed here, so every lookup answers with no response, as for a url that is not cached.
package android.taobao.windvane.packageapp;

import android.taobao.windvane.packageapp.zipapp.ZCacheResourceResponse;

public class WVPackageAppRuntime {

    public interface ZCacheResourceCallback {
        void callback(ZCacheResourceResponse response);
    }

    public static void getZCacheResourceResponse(String url, ZCacheResourceCallback callback) {
        if (callback != null) {
            callback.callback(null);
        }
    }
}
