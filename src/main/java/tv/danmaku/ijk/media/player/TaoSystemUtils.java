/*
 * Keeps a shared volatile application Context field and calls ApplicationUtils.getAppContext when
 * the class loads.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;

import com.taobao.taobaoavsdk.cache.ApplicationUtils;

public class TaoSystemUtils {

    public static volatile Context sApplication;

    static {
        ApplicationUtils.getAppContext();
    }
}
