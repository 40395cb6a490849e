/*
 * Holds three mutable float weights with defaults of 0, 0.6 and 0.1.
 */
package com.taobao.tixel.himalaya.business.fastcut.model;

public class ScoreConfig {

    public float baseWeight = 0f;
    public float strongWeight = 0.6f;
    public float softWeight = 0.1f;

}
