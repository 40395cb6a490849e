/*
 * Name-value string pair with an enabled flag, all set through the constructor.
 */
package com.taobao.tblive_opensdk.widget.beautyfilter.model;

public class ParamEntry {
    public String name;
    public String value;
    public boolean enabled = false;

    public ParamEntry(String name, String value, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
        this.value = value;
    }
}
