// Stand-in for the artc SDK's device facts (com.taobao.artc.utils.ArtcDeviceInfo): whether the engine
// runs on the tmall set-top device. This build runs on no such device.
package com.taobao.artc.utils;

public class ArtcDeviceInfo {
    private static boolean tmallCc = false;

    public static boolean is_tmall_cc() {
        return tmallCc;
    }
}
