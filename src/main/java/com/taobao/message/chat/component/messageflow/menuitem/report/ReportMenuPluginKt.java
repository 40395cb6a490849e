/*
 * Declares two public string constants, SHOW_REPORT and TAG, for the report package.
 */
package com.taobao.message.chat.component.messageflow.menuitem.report;

import kotlin.Metadata;

@Metadata
public final class ReportMenuPluginKt {
    public static final String SHOW_REPORT = "SHOW_REPORT";
    public static final String TAG = "ReportMenu";
}
