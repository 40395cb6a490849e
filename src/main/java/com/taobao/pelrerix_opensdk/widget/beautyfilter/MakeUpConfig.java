/*
 * Serializable holder for a makeup look's two strength values, plus a constant JSON file name.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import java.io.Serializable;

/**
 * 新美妆
 */

public class MakeUpConfig implements Serializable {
    public float lutFactor;
    public float makeupFactor;

    public static final String JSON_FILE_NAME = "GameConfig.json";
}
