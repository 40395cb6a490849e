/*
 * Holds one tool entry's title and whether it is checked.
 */
package com.taobao.pelrerix_opensdk.decorate.operate;

public class DecorateToolsData {
    public boolean checked;
    public String title;

    public DecorateToolsData() {
       this.checked = false;
    }


}
