package com.taobao.taopai.effect;

/**
 * One coloured segment of the effect progress bar: from one effect point to the next, in the
 * colour of the effect that starts there.
 */
public class TPProgressDrawRect {
    public long start;
    public long end;
    public int color;
}
