/*
 * Holds one navigation entry: its seek bar position as a fraction and a source string.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.view.navigation;

public class NavInfo {
    // 拖动条百分比位置 0 ~ 1.0
    public float mPercentPostion;

    public String mSource;

    public NavInfo(float postion, String source) {
        this.mPercentPostion = postion;
        this.mSource = source;
    }
}
