/*
 * Mutable holder of render state fields, with a four-element int values array.
 */
package com.taobao.tixel.render.state;

public class RenderState {

    public boolean enabled;
    public int mode;

    public int index = 0;
    public final int[] values = new int[4];

    public int count;
    public int size;
    public int limit;
    public int flags = 0;
}
