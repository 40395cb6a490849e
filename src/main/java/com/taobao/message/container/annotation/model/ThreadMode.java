/*
 * Names five thread modes as plain string constants rather than as an enum.
 */
package com.taobao.message.container.annotation.model;

public class ThreadMode {

    public static final String POSTING = "posting";
    public static final String MAIN = "main";
    public static final String BACKGROUND = "background";
    public static final String ASYNC = "async";
    public static final String MAIN_ORDERED = "main_ordered";
}
