package com.taobao.gpuviewx.support;

/**
 * How GPUMatteViewGroup merges its second child into the first: NORMAL draws it over; MATTE_DST_IN
 * keeps the first where the second is opaque, MATTE_DST_OUT where it is transparent.
 */
public enum BlendMode {
    NORMAL,
    MATTE_DST_IN,
    MATTE_DST_OUT
}
