/*
 * Selection state shared by the goods and shop share rows: a row starts unchecked and enabled, and
 * isChecked picks the check icon when binding.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model;

public class MsgCenterShareCheckDataObject {
    private boolean isChecked = false;
    private boolean isEnable = true;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }
}
