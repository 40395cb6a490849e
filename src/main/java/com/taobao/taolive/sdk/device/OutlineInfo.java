package com.taobao.taolive.sdk.device;

/**
 * The device's overall grade as the host's evaluator gives it (0 high, 1 middle, 2 low).
 */
public class OutlineInfo {
    public int deviceLevel;
}
