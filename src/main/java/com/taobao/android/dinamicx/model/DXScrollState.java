/*
 * Mutable scroll-position holder; new instances start at index 0 and flags -1.
 */
package com.taobao.android.dinamicx.model;

public class DXScrollState {

    public int start;
    public int end;
    public double ratio;
    public int index;
    public int flags;

    public DXScrollState(){
        this.index = 0;
        this.flags = -1;
    }
}
