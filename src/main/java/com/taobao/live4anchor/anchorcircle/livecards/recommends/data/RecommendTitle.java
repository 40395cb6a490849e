/*
 * Holds the text that RecTitleViewHolder puts into its title view.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends.data;

public class RecommendTitle {
    public String text;
}
