/*
 * Declares no methods; CBPageAdapter only checks whether one is set.
 */
package com.taobao.tblive_opensdk.widget.convenientbanner.listener;

public interface OnItemClickListener {
}
