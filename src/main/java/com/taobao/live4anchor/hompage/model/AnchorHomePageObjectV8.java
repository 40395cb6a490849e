/*
 * Declares a revised shape of the anchor home page payload, built like AnchorHomePageObject: a
 * base with api, headline and type, section classes that extend it, and item classes that only
 * implement IMTOPDataObject. It adds sections such as LiveShop, FlowTask, NewGoodsGuide, Tool,
 * ActiveSquare and RankActivity. It also nests more objects inside AnchorInfo: role, gift bonus,
 * growth and week report. Many class names repeat the older shape but are separate types, some
 * with changed field types, so values cannot be passed between the two hierarchies. MyShop is the
 * one place that reuses an older class, AnchorHomePageObject.Message.
 */
package com.taobao.live4anchor.hompage.model;

import com.taobao.tblive_opensdk.midpush.interactive.datamanagement.utils.StringUtils;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Base section shape for this hierarchy. Classes declared with extends AnchorHomePageObjectV8
 * inherit api, headline and type, and that includes small nested parts such as GiftBonus,
 * WeekReport and GrowthInfo.
 */
public class AnchorHomePageObjectV8 implements IMTOPDataObject {
    public String api;
    public String headline;
    public String type;

    /**
     * Unlike AnchorHomePageObject.AnchorDX, version here is a String, and this class does not
     * extend the base.
     */
    public static class RenderResource implements IMTOPDataObject {
        public String name;
        public String renderType;
        public String url;
        public String version;
    }

    /**
     * locationX and locationY are strings, so any numeric position must be parsed by whoever reads
     * them; nothing here checks their content.
     */
    public static class TrialInfo implements IMTOPDataObject {
        public String actionUrl;
        public String iconUrl;
        public String locationX;
        public String locationY;
    }

    /**
     * hadOpenShop is a primitive boolean and reads false when unset. btnText and btnJumpUrl are
     * independent strings, and nothing requires both to be present.
     */
    public static class LiveShop extends AnchorHomePageObjectV8 {
        public String iconUrl;
        public String title;
        public String subTitle;
        public boolean hadOpenShop;
        public String btnText;
        public String btnJumpUrl;
    }

    /**
     * fansCount is a long here rather than the String of the older AnchorInfo, so an absent count
     * reads as 0, and fansCountFormat keeps the text form separately. GiftBonus, GrowthInfo and
     * WeekReport extend the base, so each carries its own api, headline and type. The permission
     * flags are primitive booleans defaulting to false.
     */
    public static class AnchorInfo extends AnchorHomePageObjectV8 {
        public String name;
        public String avatar;
        public String backgroundImage;
        public String specialIcon;
        public String specialUrl;
        public String anchorInfoBgImage;
        public long fansCount;
        public String fansCountFormat;
        public AnchorRole anchorRole;
        public GiftBonus giftBonus;
        public GrowthInfo growthInfo;
        public WeekReport weekReport;
        public boolean hasPubPermission;
        public boolean hasShowPermission;
        public String hasShowText;
        public String themeColor;
        public String normalColor;
    }

    public static class AnchorRole implements IMTOPDataObject {
        public String name;
        public String icon;
        public String url;
        public String code;
    }

    public static class ExtendProperty implements IMTOPDataObject {
        public String backgroundImage;
        public String anchorInfoBgImage;
    }

    /**
     * The giftBonus field shares the class's name and holds its value as a string.
     */
    public static class GiftBonus extends AnchorHomePageObjectV8 {
        public String giftBonus;
        public String icon;
        public String actionUrl;
    }

    public static class WeekReport extends AnchorHomePageObjectV8 {
        public boolean hasReport;
        public String title;
        public String reportUrl;
        public String reportBgColor;
        public String reportFontColor;
    }

    /**
     * itemId is an Integer and can be null. itemPrice and tcpCommission are strings, so no money
     * arithmetic happens in this class.
     */
    public static class NewGoodsInfo implements IMTOPDataObject {
        public Integer itemId;
        public String itemName;
        public String itemPic;
        public String itemPrice;
        public String itemUrl;
        public String tcpCommission;
    }

    /**
     * Compared with the older AnchorNewRank, growthScore becomes a long, yesterdayScore becomes an
     * int, and scoreRate is added, while the other rates stay float. All numeric fields are
     * primitives, so missing values read as zero.
     */
    public static class GrowthInfo extends AnchorHomePageObjectV8 {
        public String rankDetail;
        public String rankDetailUrl;
        public String title;
        public String levelIcon;
        public String diagnosisTitle;
        public String diagnosisUrl;
        public int level;
        public int maxLevel;
        public String levelSuggest;
        public long growthScore;
        public int yesterdayScore;
        public float activeScoreRate;
        public float readScoreRate;
        public float payScoreRate;
        public List<StringUtils.ColorText> growthSpeedDesc;
        public float levelUpgradeRate;
        public String levelUpgradeDesc;
        public String anchorRefreshTip;
        public float scoreRate;
    }


    public static class Entrances extends AnchorHomePageObjectV8 {
        public NormalActionModel register;
        public NormalActionModel live;
        public NormalActionModel video;
    }

    public static class MyShop extends AnchorHomePageObjectV8 {
        public boolean hasShop;
        public String itemCount;
        public String waitForPayOrderCount;
        public String waitForDeliveryOrderCount;
        public String waitForRefundOrderCount;
        public String message;
        public AnchorHomePageObject.Message more;
    }

    /**
     * Wraps a single SingInfo. Its totals and counts are strings, while each FlowModel in its
     * taskList has a long taskReward and an int taskStatus.
     */
    public static class FlowTask extends AnchorHomePageObjectV8 {
        public String title;
        public String action;
        public String group;
        public SingInfo singInfo;
    }

    public static class SingInfo implements IMTOPDataObject {
        public String totalFlow;
        public String maxFlow;
        public String missedSign;
        public String signTotalCount;
        public String ruleUrl;
        public String taskScene;
        public List<FlowModel> taskList;
    }

    /**
     * This FlowModel holds task id, title, reward and status, which are entirely different fields
     * from AnchorHomePageObject.FlowModel. The two are unrelated types despite sharing a name.
     */
    public static class FlowModel implements IMTOPDataObject {
        public String taskId;
        public String taskTitle;
        public long taskReward;
        public int taskStatus;
    }

    public static class NewGoodsGuide extends AnchorHomePageObjectV8 {
        public String title;
        public String seeMoreUrl;
        public RewardInfo rewardInfo;
        public List<NewGoodsInfo> goodsInfoList;
    }

    /**
     * amount and finished are wrapper types, so null means unset, and unboxing a null value into a
     * primitive throws NullPointerException.
     */
    public static class RewardInfo implements IMTOPDataObject {
        public Integer amount;
        public Boolean finished;
        public String describe;
        public String iconUrl;
        public String backgroundUrl;
    }

    public static class Desc implements IMTOPDataObject {
        public String title;
        public String value;
    }


    public static class Notice extends AnchorHomePageObjectV8 {
        public String image;
        public String action;
    }

    public static class Article extends AnchorHomePageObjectV8 {
        public String image;
        public String anchorAvatar;
        public String anchorNick;
        public String title;
        public String desc;
        public String action;
    }

    public static class Articles implements IMTOPDataObject {
        public String title;
        public List<Article> articles;
    }

    public static class ExcellentCases extends AnchorHomePageObjectV8 {
        public List<Articles> data;
    }


    public static class Wiki extends AnchorHomePageObjectV8 {
        public List<NormalActionModel> data;
    }

    public static class RankScore implements IMTOPDataObject {
        public String icon;
        public String title;
        public String score;
        public String yesterdayIncreaseScore;
        public String nextLevelScore;
    }

    /**
     * type here hides the inherited AnchorHomePageObjectV8.type. A reference typed as the base
     * reads a different field from one typed as AssistantEntrance.
     */
    public static class AssistantEntrance extends AnchorHomePageObjectV8 {
        public String icon;
        public String type;
        public String message;
        public String popupTitle;
        public List<String> avatars;
    }

    public static class AnchorRank extends AnchorHomePageObjectV8 {
        public String action;
        public String title;
        public String subtitle;
        public String backgroundImage;
        public String image;
        public RankScore majorScore;
        public RankScore experimentScore;
    }

    public static class NormalActionModel implements IMTOPDataObject {
        public String         title;
        public String         subtitle;
        public String         image;
        public String         action;
        public String         link;
        public String         linkTitle;
        public String         utName;
        public List<EntranceLink> entranceLinks;
        public String         style;
        public String         backgroundImage;
        public Map<String, String> applyParam;
    }

    public static class EntranceLink implements IMTOPDataObject {
        public String link;
        public String linkTitle;
    }

    /**
     * Replaces the older Tools, which held NormalActionModel items, with ToolModel items.
     * ToolModel adds type and cornerMark and uses imgUrl for the picture.
     */
    public static class Tool extends AnchorHomePageObjectV8 {
        public String title;
        public List<ToolModel> toolList;
    }

    public static class ToolModel implements IMTOPDataObject {
        public String type;
        public String imgUrl;
        public String cornerMark;
        public String title;
        public String action;
        public String utName;
    }
    /**
     * Reuses NoticeModel for notice and ActiveModel for activityList. ActiveModel is the same item
     * type that ActiveBanner.banner holds.
     */
    public static class ActiveSquare extends AnchorHomePageObjectV8 {
        public String title;
        public List<NoticeModel> notice;
        public String noticeUrl;
        public List<ActiveModel> activityList;
        public String moreActivityTitle;
        public String allActivityUrl;
    }

    public static class Product extends AnchorHomePageObjectV8 {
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


    /**
     * banner holds ActiveModel items instead of the older BannerModel, so a banner entry has no
     * enable, trackName or roleTag.
     */
    public static class ActiveBanner extends AnchorHomePageObjectV8 {
        public String title;
        public String action;
        public List<ActiveModel> banner;
    }

    public static class ActiveModel implements IMTOPDataObject {
        public String title;
        public String statusDesc;
        public String description;
        public String type;
        public String poster;
        public String id;
        public String mobileLink;

    }

    public static class Announcement extends AnchorHomePageObjectV8 {
        public String title;
        public String action;
        public List<NoticeModel> notice;
    }

    /**
     * Unlike the older NoticeModel, this one has no trackName field.
     */
    public static class NoticeModel implements IMTOPDataObject {
        public String title;
        public String subtitle;
        public String tag;
        public String action;
        public boolean enable;
        public String roleTag;
    }

    /**
     * Same as the older Databoard, plus a title string.
     */
    public static class Databoard extends AnchorHomePageObjectV8 {
        public String action;
        public String title;
        public LiveDataModel livedata;
        public MajorRankModel majorRankData;
    }

    public static class LiveDataModel implements IMTOPDataObject {
        public String feedCtns;
        public String atnUvCdRate;
        public String atnUv;
        public String payAmt;
        public String payAmtCdRate;
        public String pv;
        public String pvCdRate;
        public String outputDate;
    }

    public static class MajorRankModel implements IMTOPDataObject {
        public String accountMajor;
        public String majorRank;
        public String majorRankCw;
    }

    public static class MyClass implements IMTOPDataObject {
        public List<ExcellentCases4> classes;
    }

    public static class ExcellentCases4 extends AnchorHomePageObjectV8 {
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

    public static class AnchorNotice implements IMTOPDataObject {
        public String type;
        public String headline;
        public String api;
        public String url;
        public String image;
        public boolean closeable;
    }

    /**
     * Tasks are top-level TaskModel items. taskRemind is a separate object that can be null, and
     * its needRemind is a String, not a boolean.
     */
    public static class AnchorTasks extends AnchorHomePageObjectV8 {
        public String group;
        public String title;
        public String action;
        public List<TaskModel> taskList;
        public TaskRemind taskRemind;
    }

    public static class TaskRemind implements IMTOPDataObject {
        public String needRemind;
        public String actionUrl;
        public String remindDesc;
        public String groupId;
    }

    /**
     * The numeric fields are Integer wrappers and can be null, and unboxing a null value into an
     * int throws NullPointerException. Compared with the older TaskListDTO, rewardIcon is added.
     */
    public static class TaskModel implements IMTOPDataObject {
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
        public String rewardIcon;
    }

    /**
     * headline here hides the inherited base headline, so a reference typed as the base reads a
     * different field from one typed as RankActivity.
     */
    public static class RankActivity extends AnchorHomePageObjectV8 {
        public String headline;
        public List<RankModel> rankActivities;
        public RankMore more;
    }

    public static class RankMore implements IMTOPDataObject {
        public String action;
        public String title;
    }

    /**
     * position, positionChange and participantCount are primitive ints that read 0 when absent.
     * participant is a separate string list, and nothing keeps its size in step with
     * participantCount.
     */
    public static class RankModel implements IMTOPDataObject {
        public String desc;
        public String name;
        public String status;
        public String beginTime;
        public String endTime;
        public int positionChange;
        public int position;
        public int participantCount;
        public String action;
        public List<String> participant;
    }

    /**
     * Holds a list of MyLiveModel entries instead of the older single-live fields.
     */
    public static class MyLive extends AnchorHomePageObjectV8 {
        public List<MyLiveModel> liveInfoItems;
    }

    /**
     * Extends the base itself, and its own type field hides the inherited type. All colors and
     * URLs are kept as plain strings.
     */
    public static class MyLiveModel extends AnchorHomePageObjectV8 {
        public String type;
        public String title;
        public String liveType;
        public String liveId;
        public String publishSource;
        public String icon;
        public String bgColor;
        public String titleColor;
        public String backgroundImage;
        public String actionUrl;
        public String actionTitle;
        public String actionTitleColor;
        public String actionBgColor;
        public String liveDataUrl;
        public AssistantEntrance assistantEntrance;
    }
}
