// Stand-in for MediaTek's performance service (com.mediatek.pps.PPS, outside code on the vendor's ROM,
// behind the native pps-jni library). No PPS service runs here: init fails (-1), no resource is
// granted (null token), releasing and recycling do nothing.
package com.mediatek.pps;

import android.content.Context;

public class PPS {

    public static int init(Context context, boolean debug) {
        return -1;
    }

    public static String requireResource(CpuResource resource) {
        return null;
    }

    public static String requireResource(IoResource resource) {
        return null;
    }

    public static String requireResource(GpuResource resource) {
        return null;
    }

    public static void releaseResource(String token) {
    }

    public static void recycle() {
    }
}
