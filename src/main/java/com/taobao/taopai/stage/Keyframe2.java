/*
 * Plain holder pairing a float level with a long timestamp.
 */
package com.taobao.taopai.stage;

public class Keyframe2 {
    public float level;
    public long timestamp;
}
