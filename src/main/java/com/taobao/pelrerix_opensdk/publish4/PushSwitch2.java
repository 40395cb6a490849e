/*
 * Holds one global, mutable on/off flag, initially false.
 */
package com.taobao.pelrerix_opensdk.publish4;

public class PushSwitch2 {

    public static boolean enabled = false;

}
