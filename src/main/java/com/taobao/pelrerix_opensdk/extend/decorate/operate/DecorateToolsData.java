/*
 * Tab entry: the adapters show its title and highlight it when checked.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate;

public class DecorateToolsData {
    public String title;
    public String desc;

    //是否被选中
    public boolean checked = false;
}
