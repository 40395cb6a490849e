/*
 * Process-wide mutable switch, off by default, that any class can set.
 */
package com.taobao.lego;

public class GlobalFlags {
    public static boolean enabled =false;
}
