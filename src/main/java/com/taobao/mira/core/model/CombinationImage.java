/*
 * Holds two image file paths as public strings, with no logic.
 */
package com.taobao.mira.core.model;

public class CombinationImage {
    public String mCombinationImgPath;
    public String mOrangeImgPath;
}
