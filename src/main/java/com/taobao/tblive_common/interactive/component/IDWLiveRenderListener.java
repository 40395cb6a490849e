/*
 * Reports whether rendering an interactive component succeeded or failed.
 */
package com.taobao.tblive_common.interactive.component;

public interface IDWLiveRenderListener {

    void onRenderSuccess(DWComponent component);

    void onRenderError(String error);

}
