/*
 * Holds a single text title as a plain public field.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends.data;

public class RecommendTitleData {
    public String title;
}
