// Stand-in for the outside channel reader com.taobao.mtl.channel.ChannelHelper (reads the channel id packaged into a release APK).
package com.taobao.mtl.channel;

import android.content.Context;

public class ChannelHelper {

    /** No channel id is packaged into this build, so there is none to read. */
    public static String getTtid(Context context) {
        return null;
    }
}
