/*
 * Declares the data shapes of an anchor home page payload: one base type holding api, headline and
 * type, and a set of nested static classes for the page's sections. Section classes that extend
 * the base inherit those three fields. Item classes that only implement IMTOPDataObject carry just
 * their own fields. Sections nest items and lists; for example, ExcellentCases holds Articles
 * groups of Article entries, and Tools and Wiki hold NormalActionModel lists. No class has
 * methods, so every value is read and written through public fields, and an unset field keeps its
 * Java default.
 */
package com.taobao.live4anchor.hompage.model;

import com.taobao.tblive_opensdk.midpush.interactive.datamanagement.utils.StringUtils;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Base section shape. Every nested class declared with extends AnchorHomePageObject inherits these
 * three strings. Sections of different kinds can therefore be held in one collection typed as this
 * class, and each entry still exposes api, headline and type.
 */
public class AnchorHomePageObject implements IMTOPDataObject {
    public String api;
    public String headline;
    public String type;

    /**
     * version is a primitive int, so a missing value reads as 0 rather than null. RenderResource
     * in the V8 shape has the same four names but keeps version as a String.
     */
    public static class AnchorDX extends AnchorHomePageObject {
        public int version;
        public String name;
        public String url;
        public String renderType;
    }

    /**
     * fansCount and fansCountFormat are both strings, and this class does not derive one from the
     * other. tags and permissions are plain string lists that stay null when unset.
     */
    public static class AnchorInfo extends AnchorHomePageObject {
        public String name;
        public String avatar;
        public String backgroundImage;
        public String fansCount;
        public String fansCountFormat;
        public List<String> tags;
        public AnchorRole anchorRole;
        public List<String> permissions;
        public Message message;
    }

    /**
     * AnchorRole implements IMTOPDataObject without extending the base, so it carries no api,
     * headline or type.
     */
    public static class AnchorRole implements IMTOPDataObject {
        public String name;
        public String icon;
        public String url;
        public String code;
    }

    /**
     * The score and rate fields are primitive floats, so an absent value reads as 0.0f and cannot
     * be told apart from a real zero. level and maxLevel are ints with the same 0 default.
     */
    public static class AnchorNewRank extends AnchorHomePageObject {
        public String rankDetail;
        public String rankDetailUrl;
        public String title;
        public String levelIcon;
        public String diagnosisTitle;
        public String diagnosisUrl;
        public int level;
        public int maxLevel;
        public String levelSuggest;
        public float growthScore;
        public float yesterdayScore;
        public float activeScoreRate;
        public float readScoreRate;
        public float payScoreRate;
        public List<StringUtils.ColorText> growthSpeedDesc;
        public float levelUpgradeRate;
        public String levelUpgradeDesc;
        public String anchorRefreshTip;
    }
    /**
     * AnchorHomePageObjectV8.MyShop.more also uses this Message class, so changing its fields
     * changes both home page shapes.
     */
    public static class Message implements IMTOPDataObject {
        public String title;
        public String action;
    }

    /**
     * The three entrances are separate named NormalActionModel slots rather than a list, so each
     * one can be null on its own.
     */
    public static class Entrances extends AnchorHomePageObject{
        public NormalActionModel register;
        public NormalActionModel live;
        public NormalActionModel video;
    }

    /**
     * hasShop is a primitive boolean and reads false when unset. The item and order counts are
     * strings, not numbers, so no arithmetic is done on them here.
     */
    public static class MyShop extends AnchorHomePageObject {
        public boolean hasShop;
        public String itemCount;
        public String waitForPayOrderCount;
        public String waitForDeliveryOrderCount;
        public String waitForRefundOrderCount;
        public String message;
        public Message more;
    }

    public static class Desc implements IMTOPDataObject {
        public String title;
        public String value;
    }

    public static class AnchorTask extends AnchorHomePageObject{
        public List<MyTask> taskList;
        public Desc desc;
    }

    public static class MyTask implements IMTOPDataObject {
        public String icon;
        public String taskName;
        public String taskId;
        public String subTitle;
        public String progressDesc;
        public String buttonText;
        public String action;
        public String endTime;
        public String rewardsDesc;
        public String trackName;
    }

    public static class MyLive extends AnchorHomePageObject {
        public String title;
        public String action;
        public String subtitle;
        public String image;
        public String liveId;
        public String viewCount;
        public String viewCountFormat;
        public String icon;
        public String liveDataUrl;
        public String liveDataTitle;
        public String publishSource;
        public String superRecommendDataUrl;
        public String superRecommendUrl;
        public String liveType;
        public AssistantEntrance assistantEntrance;
    }

    public static class Notice extends AnchorHomePageObject{
        public String image;
        public String action;
    }

    public static class Article extends AnchorHomePageObject{
        public String image;
        public String anchorAvatar;
        public String anchorNick;
        public String title;
        public String desc;
        public String action;
    }

    /**
     * A titled group inside ExcellentCases.data. Each Article in it extends the base, so every
     * article also carries api, headline and type.
     */
    public static class Articles implements IMTOPDataObject {
        public String title;
        public List<Article> articles;
    }

    public static class ExcellentCases extends AnchorHomePageObject{
        public List<Articles> data;
    }


    public static class Wiki extends AnchorHomePageObject{
        public List<NormalActionModel> data;
    }

    public static class RankScore implements  IMTOPDataObject {
        public String icon;
        public String title;
        public String score;
        public String yesterdayIncreaseScore;
        public String nextLevelScore;
    }

    /**
     * type here hides the inherited AnchorHomePageObject.type. They are two separate fields, and
     * which one is read depends on whether the reference is typed as AssistantEntrance or as the
     * base.
     */
    public static class AssistantEntrance extends AnchorHomePageObject{
        public String icon;
        public String type;
        public String message;
        public String popupTitle;
        public List<String> avatars;
    }

    public static class AnchorRank extends AnchorHomePageObject{
        public String action;
        public String title;
        public String subtitle;
        public String backgroundImage;
        public String image;
        public RankScore majorScore;
        public RankScore experimentScore;
    }

    /**
     * Item shape shared by Entrances, Wiki and Tools. Besides its own link and linkTitle, it can
     * list further EntranceLink pairs. applyParam is a free string-to-string map.
     */
    public static class NormalActionModel implements IMTOPDataObject {
        public String title;
        public String subtitle;
        public String image;
        public String action;
        public String link;
        public String linkTitle;
        public String utName;
        public List<EntranceLink> entranceLinks;
        public String style;
        public String backgroundImage;
        public Map<String,String> applyParam;
    }

    public static class EntranceLink implements IMTOPDataObject {
        public String link;
        public String linkTitle;
    }


    public static class Tools extends AnchorHomePageObject {
        public List<NormalActionModel> data;
    }

    public static class Flow extends AnchorHomePageObject {
        public List<FlowModel> list;
    }

    /**
     * FlowModel and ProductModel declare the same seven fields, and BannerModel and NoticeModel
     * overlap with them. They remain distinct types, so one cannot be assigned where another is
     * expected.
     */
    public static class FlowModel implements IMTOPDataObject {
        public String title;
        public String subtitle;
        public String cover;
        public String action;
        public boolean enable;
        public String trackName;
        public String roleTag;
    }


    public static class Product extends AnchorHomePageObject {
        public List<ProductModel> list;
    }

    public static class ProductModel implements IMTOPDataObject {
        public String title;
        public String subtitle;
        public String cover;
        public String action;
        public boolean enable;
        public String trackName;
        public String roleTag;
    }

    public static class ActiveBanner extends AnchorHomePageObject {
        public String title;
        public String action;
        public List<BannerModel> banner;
    }

    public static class  BannerModel implements IMTOPDataObject {
        public String title;
        public String cover;
        public String action;
        public boolean enable;
        public String trackName;
        public String roleTag;
    }


    public static class Announcement extends AnchorHomePageObject{
        public String title;
        public String action;
        public List<NoticeModel> notice;
    }

    public static class NoticeModel implements IMTOPDataObject {
        public String title;
        public String subtitle;
        public String tag;
        public String action;
        public boolean enable;
        public String trackName;
        public String roleTag;
    }

    /**
     * All LiveDataModel metrics are strings, including rates and outputDate, so this class
     * enforces no number or date format.
     */
    public static class Databoard extends AnchorHomePageObject {
        public String action;
        public LiveDataModel livedata;
        public MajorRankModel majorRankData;
    }

    public static class LiveDataModel implements IMTOPDataObject{
        public String feedCtns;
        public String atnUvCdRate;
        public String atnUv;
        public String payAmt;
        public String payAmtCdRate;
        public String pv;
        public String pvCdRate;
        public String outputDate;
    }

    public static class MajorRankModel implements IMTOPDataObject{
        public String accountMajor;
        public String majorRank;
        public String majorRankCw;
    }

    /**
     * MyClass does not extend the base, but each ExcellentCases4 in classes does. The inner
     * entries therefore carry api, headline and type while the wrapper does not.
     */
    public static class MyClass implements IMTOPDataObject {
        public List<ExcellentCases4> classes;
    }

    public static class ExcellentCases4 extends AnchorHomePageObject {
        public String title;
        public String roleTag;
        public String action;
        public List<CaseModel> list;
    }

    public static class CaseModel implements IMTOPDataObject {
        public String subtitle;
        public String title;
        public String tag;
        public String cover;
        public String action;
        public boolean enable;
        public String trackName;
    }

    /**
     * Declares type, headline and api itself instead of inheriting them, so it is not an
     * AnchorHomePageObject and cannot be stored as one. closeable is a primitive boolean that
     * defaults to false.
     */
    public static class AnchorNotice implements IMTOPDataObject {
        public String type;
        public String headline;
        public String api;
        public String url;
        public String image;
        public boolean closeable;
    }

    /**
     * Entries use the nested TaskListDTO type. The V8 shape instead uses a top-level TaskModel
     * with the same fields plus rewardIcon.
     */
    public static class AnchorTasks extends AnchorHomePageObject{
        public String group;
        public String title;
        public String action;
        public List<TaskListDTO> taskList;

        /**
         * sceneId, taskId, currentTimes, requireTimes and status are Integer wrappers, so they are
         * null when unset. Unboxing one of them into an int while it is null throws
         * NullPointerException.
         */
        public static class TaskListDTO implements IMTOPDataObject {
            public Integer sceneId;
            public String startTime;
            public String endTime;
            public Integer taskId;
            public String tag;
            public Integer currentTimes;
            public Integer requireTimes;
            public String bizScene;
            public Integer status;
            public String taskType;
            public String taskTitle;
            public String taskSubtype;
            public String taskIcon;
            public String taskTip;
            public String rewardDesc;
            public String action;
            public String actionTitle;
        }
    }
}
