/*
 * Source-retained IntDef constants for the input panel state: collapsed is 0, panel shown is 1,
 * extended panel shown is 2.
 */
package com.taobao.message.chat.input.data;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({PanelStatus.COLLAPSE,
         PanelStatus.PANEL_ON,
         PanelStatus.EXT_PANEL_ON})
public @interface PanelStatus {
    int COLLAPSE = 0;
    int PANEL_ON = 1;

    int EXT_PANEL_ON = 2;

}
