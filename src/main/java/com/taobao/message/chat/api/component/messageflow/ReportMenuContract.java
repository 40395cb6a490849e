/*
 * Holds only the report menu item's component key; no event keys are declared.
 */
package com.taobao.message.chat.api.component.messageflow;

public class ReportMenuContract {
    public static final String NAME = "component.message.menuitem.report";
}
