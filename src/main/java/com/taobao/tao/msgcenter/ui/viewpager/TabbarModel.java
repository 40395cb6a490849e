/*
 * Plain data for one tab: its text, a point-display flag and a number.
 */
package com.taobao.tao.msgcenter.ui.viewpager;

public class TabbarModel {

    public String text;
    public boolean isShowPoint = false;
	public int num;
}
