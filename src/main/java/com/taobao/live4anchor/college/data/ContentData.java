/*
 * One display item for the college screens. type says which kind of item it is, and the matching
 * payload fields carry its data. type starts as TYPE_ARTICLE.
 */
package com.taobao.live4anchor.college.data;

import com.taobao.live4anchor.college.data.home.BannerData;
import com.taobao.live4anchor.college.data.home.CollectionData;
import com.taobao.live4anchor.college.data.home.GrowthStrategyData;
import com.taobao.live4anchor.college.data.home.HomePageLivesData;
import com.taobao.live4anchor.college.data.home.NewsData;
import com.taobao.live4anchor.college.data.home.TeachersData;

/**
 * 用于界面展示的item
 */
public class ContentData {

    public int type = TYPE_ARTICLE;

    /**
     * The values are not contiguous: 10 through 15 are unused. Compare them by constant, not by
     * position.
     */
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_ANCHOR = 2;
    public static final int TYPE_QA = 3;
    public static final int TYPE_QA_CONTENT = 4;
    public static final int TYPE_QA_TOTAL = 5;
    public static final int TYPE_TAGS = 6;
    public static final int TYPE_TITLE = 7;
    public static final int TYPE_NEWVIDEOS = 8;
    public static final int TYPE_HOTVIDEOS = 9;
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
     * Several payload fields exist side by side; code that reads a field must check it for null.
     */
    public ArticleData article;
    public AnchorData anchor;
    public QAContentData qaContent;
    public TagList tagList;
    public TitleData titleData;
    public NewVideoList newVideoList;
    public HotVideoList hotVideoList;
    public VideoTagList videoTagList;

    public ArticleList articleList;
    public CourseData lessonList;

    /**
     * Go by the declared types here rather than the field names. For example, anchorData holds a
     * BannerData and qaData holds a HomePageLivesData.
     */
    public BannerData anchorData;
    public CollectionData courseData;
    public HomePageLivesData qaData;
    public NewsData qaDetail;

    public TeachersData categoryData;
    public GrowthStrategyData sectionData;
}
