/*
 * Holds one card for the recommend list: an integer type, defaulting to TYPE_TITLE, next to four
 * payload fields for official data, categories, items and a title.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends.data;

public class RecommendCard {

    public static final int TYPE_TITLE=1;
    public static final int TYPE_OFFICAL=2;
    public static final int TYPE_TAGS=3;
    public static final int TYPE_ANCHORS=4;

    public int type=TYPE_TITLE;
    public RecommendOfficialDatas officialDatas;
    public RecommendsCategorys categorys;
    public RecommendItems items;
    public RecommendTitle title;
}
