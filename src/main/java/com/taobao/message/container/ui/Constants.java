/*
 * Holds the shared log tag for performance and rendering messages.
 */
package com.taobao.message.container.ui;

public class Constants {

    public static final String PERF_TAG = "mdc_perf_tag";
}
