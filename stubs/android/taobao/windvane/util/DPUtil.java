// Stand-in for the web container's size helper (android.taobao.windvane.util.DPUtil): dip to pixels by the
// screen density of the system resources.
package android.taobao.windvane.util;

import android.content.res.Resources;

public class DPUtil {
    public static int dip2px(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
