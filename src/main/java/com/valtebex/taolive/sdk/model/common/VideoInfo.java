package com.valtebex.taolive.sdk.model.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A live room as the live detail reply gives it (JSON field names as the fields). status: 0 live,
 * 1 ended (replay), 3 anchor away, 4 short clips; roomType 13 is the TV-program room, whose current
 * program is tbtvLiveDO.
 */
public class VideoInfo implements Serializable {
    public String liveId;
    public String topic;
    public String channel;
    public int status;
    public int roomType;
    public String coverImg;
    public AccountInfo broadCaster;
    public String pushUserId;
    public String anchorNotice;
    public int extraBizType;
    public ArrayList<ItemListTabInfo> extraWeexUrlList;
    /** How the goods list shows: "multiTab" for one tab per extraWeexUrlList entry. */
    public String itemListType;

    public ArrayList<QualitySelectItem> liveUrlList;
    public boolean h265;
    public boolean rateAdapte;
    public boolean edgePcdn;
    public String mediaConfig;
    public String pushFeature;
    public String tidbitsUrl;
    public String replayUrl;

    public VideoInfo tbtvLiveDO;
    public String millionBaby;

    public boolean fetchCommentsUseMtop;
    public boolean publishCommentsUseMtop;
    public boolean forceCommentsUseCdn;
    public String fetchMSGCdnUrl;
    public boolean fetchItemUseCdn;
    public String fetchItemUseCdnUrl;

    /** An account related to the broadcaster's ("0" or empty when none): the follow button follows it too. */
    public String relatedAccountId;

    /** The item the room was entered from, if any. */
    public String itemid;
    /** The feed type, the game played in a game room, and the room's own status. */
    public int type;
    public String gameId;
    public int roomStatus;

    public long joinCount;
    public long totalJoinCount;
    public long viewCount;
    public long praiseCount;
    public int curItemNum;
    public ArrayList<LiveItem> curItemList;

    /** "update" or "default"; theme is the skin config fetched for "update". */
    public String themeAction;
    public HashMap theme;

    /** One tab of the goods popup: a title, its weex page, and the seller-side page and its type. */
    public static class ItemListTabInfo implements Serializable {
        public String title;
        public String url;
        public String urlToB;
        public String typeToB;
    }

    /** The room's dynamic render pages (weex and h5); a room without one is not rendered dynamically. */
    public DynamicRender dynamicRender;

    public static class DynamicRender implements Serializable {
        public String weexDynamicRenderUrl;
        public String h5DynamicRenderUrl;
    }

    /** A landscape (horizontal) room. */
    public boolean landScape;
    /** The room's type bits; PelreRixGlobals reads single bits of it. */
    public long newRoomType;
    /** The room's static render page (weex); a room without one is not rendered statically. */
    public StaticRender staticRender;

    public static class StaticRender implements Serializable {
        public String weexStaticRenderUrl;
    }

    /** The room's title, its live stream URL and the location the anchor shows. */
    public String title;
    public String liveUrl;
    public String location;

    /** The brand campaigns of the room (type label, title, page); the room's brand card shows the first. */
    public ArrayList<LiveMarketingInfo> liveMarketingInfo;

    public static class LiveMarketingInfo implements Serializable {
        public String type;
        public String title;
        public String url;
    }

    /** The more-live guide card's picture; a room without one shows no guide. */
    public MoreLiveTips moreLiveTips;

    public static class MoreLiveTips implements Serializable {
        public String picTip;
    }

    /** A TV-program room's head banner: its background and its logo. */
    public HeadBanner tbtvHeadBannerDO;

    public static class HeadBanner implements Serializable {
        public String bkUrl;
        public String iconUrl;
    }

    /** The anchor's certification tag, shown atop the chat when the room has one. */
    public AccountTag accountTag;

    public static class AccountTag implements Serializable {
        public String title;
        public String tagName;
        public String tagIcon;
        public String backgroundUrl;
    }

    /** The room's notice lines, added to the chat as the anchor's. */
    public ArrayList<com.taobao.taolive.sdk.model.common.ConventionItem> conventionList;

    /** The viewer's level marks in this room (e.g. "fanLevel"). */
    public HashMap<String, String> visitorIdentity;
}
