// Stand-in for the web container's offline package helper (android.taobao.windvane.packageapp.zipapp.utils.ZipAppUtils):
// a url's file from the installed zip-app packages. No package is installed in this build, so no url has one.
package android.taobao.windvane.packageapp.zipapp.utils;

import java.io.InputStream;

public class ZipAppUtils {

    /** The packaged file served for url, or null when no installed package holds it. */
    public static InputStream getInputStreamByUrl(String url) {
        return null;
    }

    /** The packaged file's text served for url, or null when no installed package holds it. */
    public static String getStreamByUrl(String url) {
        return null;
    }
}
