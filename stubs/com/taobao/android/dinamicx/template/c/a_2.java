// Stand-in for the DinamicX engine's name hash (com.taobao.android.dinamicx.template.c.a_2): the long
// id under which an expression, event or ability name is registered (a stable 64-bit FNV-1a hash).
package com.taobao.android.dinamicx.template.c;

import java.nio.charset.StandardCharsets;

public class a_2 {
    public static long a(String name) {
        long h = 0xcbf29ce484222325L;
        for (byte x : name.getBytes(StandardCharsets.UTF_8)) {
            h ^= (x & 0xff);
            h *= 0x100000001b3L;
        }
        return h;
    }
}
