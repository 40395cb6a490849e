/*
 * Builds a time-layout rule string. Each addRule appends an entry "target:code;", using "_parent"
 * as the target when no uuid is given, and toString returns the text gathered so far. Instances
 * come only from create().
 */
package com.alibaba.marvel.java;

import android.support.annotation.Keep;

@Keep
public class TimeLayout {
    public enum Layout {
        AlignCenterToEnd(0),
        AlignStartToStart(1),
        AlignEndToEnd(2);
        Layout(int v) {
            this.value = v;
        }

        public int value(){ return this.value; }
        int value;

    }

    private TimeLayout() {
    }


    public static TimeLayout create() {
        return new TimeLayout();
    }

    /**
     * The uuid is appended as given, and a null uuid becomes the text "null". For example,
     * create().addRule(Layout.AlignStartToStart, "a").addRule(Layout.AlignEndToEnd) yields
     * "a:1;_parent:2;".
     */
    public TimeLayout addRule(Layout layout,String uuid) {
        builder.append(uuid);
        builder.append(':');
        builder.append(layout.value);
        builder.append(';');
        return this;
    }

    public TimeLayout addRule(Layout layout) {
        builder.append("_parent");
        builder.append(':');
        builder.append(layout.value);
        builder.append(';');
        return this;
    }

    @Override public String toString() {
        return builder.toString();
    }

    public StringBuilder builder = new StringBuilder();
}
