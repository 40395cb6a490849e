/*
 * Holds one static, publicly writable string field shared across the process.
 */
package com.taobao.pelrerix_opensdk.widget;

public class FilterContent {
        static public String mChooseChannel = "";
        }
