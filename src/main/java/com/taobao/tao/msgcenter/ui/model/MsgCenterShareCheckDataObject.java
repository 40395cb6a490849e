/*
 * Selection state shared by share list items, unchecked and enabled by default; both binders read
 * isChecked to pick the check icon and its colour.
 */
package com.taobao.tao.msgcenter.ui.model;

public class MsgCenterShareCheckDataObject{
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
