// Stand-in for the taopai SDK's tracking helper (com.taobao.taopai2.common.UTHelper, outside code):
// a code-path hit count; with no tracking SDK behind it the hit is dropped.
package com.taobao.taopai2.common;

public class UTHelper {
    public static void statCodeHit(String name) {
    }
}
