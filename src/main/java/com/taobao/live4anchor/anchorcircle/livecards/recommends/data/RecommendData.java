/*
 * Holds one recommendation entry: an integer type code, plus one field for each kind of payload it
 * may carry.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends.data;

public class RecommendData {

    /**
     * 推荐数据分为4种类型
     * 标题、官号、分类关键字、主播列表
     */
    public final static int TYPE_TITLE = 1;
    public final static int TYPE_OFFICAL = 2;
    public final static int TYPE_TAGS = 3;
    public final static int TYPE_ANCHORS = 4;

    /**
     * Defaults to TYPE_TITLE until a caller assigns another of the four codes.
     */
    public int type = TYPE_TITLE;

    public RecommendItems recommendItems;

    public RecommendsCategorys recommendsCategorys;

    public RecommendOfficialDatas recommendOfficialDatas;

    public RecommendTitleData recommendTitleData;

}
