/*
 * Holds one static, mutable text value shared across the whole process.
 */
package com.taobao.pelrerix_opensdk.widget;

public class ChannelInfoHolder {
    public static String defaultText = "";

}
