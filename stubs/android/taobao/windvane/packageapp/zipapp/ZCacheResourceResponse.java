// Stand-in for the windvane package-app cache answer (ZCacheResourceResponse): the cached
// resource's stream, null when nothing is cached.
package android.taobao.windvane.packageapp.zipapp;

import java.io.InputStream;

public class ZCacheResourceResponse {
    public InputStream inputStream;
}
