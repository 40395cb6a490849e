/*
 * Holds a single static boolean flag, false until some caller sets it.
 */
package com.taobao.pelrerix_opensdk.publish4;

public class RTMPContants {

    public static boolean isRtmp = false;
}
