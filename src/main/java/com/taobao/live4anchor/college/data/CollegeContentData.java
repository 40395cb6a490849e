/*
 * One row of the college content list, pairing a content_type code with one payload field for each
 * kind of row. The code names the kind of row, and the payload fields carry its data. Nothing in
 * the class links the two, so matching them is left to whoever fills and reads the row.
 */
package com.taobao.live4anchor.college.data;

import com.taobao.live4anchor.college.data.homePage.HPCarousets;
import com.taobao.live4anchor.college.data.homePage.HPCollectionsData;
import com.taobao.live4anchor.college.data.homePage.HPGrowthStrategy;
import com.taobao.live4anchor.college.data.homePage.HPLivesData;
import com.taobao.live4anchor.college.data.homePage.HPNewsData;
import com.taobao.live4anchor.college.data.homePage.HPTeachersData;

public class CollegeContentData {
    /**
     * A row built without setting a type reads as TYPE_ARTICLE (1).
     */
    public int content_type = TYPE_ARTICLE;
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_ANCHOR = 2;
    public static final int TYPE_QA = 3;
    public static final int TYPE_QA_CONTENT = 4;
    public static final int TYPE_QA_TOTAL = 5;
    public static final int TYPE_TAGS = 6;
    public static final int TYPE_TITLE = 7;
    public static final int TYPE_NEWVIDEOS = 8;
    public static final int TYPE_HOTVIDEOS = 9;
    /**
     * Codes are not contiguous: 10 to 15 are unused, and 16 through 24 follow. A switch on
     * content_type must list each constant instead of assuming a range.
     */
    public static final int TYPE_TAGS_VIDEO = 16;
    public static final int TYPE_HP_LIVES = 17;
    public static final int TYPE_HP_CAROUSETS = 18;
    public static final int TYPE_HP_COLLECTIONS = 19;
    public static final int TYPE_HP_TEACHERS = 20;
    public static final int TYPE_HP_NEWS = 21;
    public static final int TYPE_HP_GROWTH_STRATEGY = 22;
    public static final int TYPE_ARTICLES = 23;
    public static final int TYPE_KECHENS = 24;

    /**
     * Every payload field starts as null, and nothing ties it to content_type, so any number of
     * them may be set at once.
     */
    public ArticleData articleData;
    public AnchorData anchorData;
    public QAContentData qaContentData;
    public TagsData tagsData;
    public TitleData titleData;
    public VideosNewData videosNewData;
    public VideosHotData videosHotData;
    public VideoTagsData videoTagsData;
    public HPLivesData hpLivesData;
    public HPCarousets hpCarousets;
    public HPCollectionsData hpCollectionsData;
    public HPTeachersData hpTeachersData;
    public HPNewsData hpNewsData;
    public HPGrowthStrategy hpGrowthStrategy;
    public ArticleDatas articleDatas;
    public KeChengsData keChengsData;
}
