/*
 * Carries one live session as a field holder marked IMTOPDataObject. Every field is a String,
 * including times, counts and yes/no values, and any field left unset stays null.
 */
package com.taobao.pelrerix_opensdk.extend.auto.session;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SessionData implements IMTOPDataObject {

    public String id;
    public String liveColumnId;
    public String userNick;
    public String accountId;
    public String title;
    public String intro;
    public String tags;
    public String topic;
    public String coverImg;
    public String status;
    public String type;
    public String gameId;
    public String location;
    /**
     * SessionAdapter parses this with Long.parseLong as epoch milliseconds, so it must be a
     * decimal whole number; null or other text makes the row bind throw.
     */
    public String startTime;
    public String createTime;
    public String endTime;
    public String roomNum;
    public String liveUrl;
    public String liveUrlHls;
    public String replayUrl;
    public String approval;
    public String roomType;
    public String newRoomType;
    public String roomStatus;
    /**
     * Image URL that SessionAdapter loads into the row's status icon.
     */
    public String roomStatusIcon;
    public String timeLength;
    public String free;
    public String nativeFeedDetailUrl;
    public String videoStatus;
    public String lcpsId;
    public String landscape;
    public String bizCode;
    public String hasDataPermission;
    public String pushFeature;
    public String useLcps;
    public String publishSource;
    public String sourceType;
    public String h265;
    public String landScape;
    public String replayClipped;
    public String liveChannelId;
    public String rateAdapte;
    public String itemCategoryEnabled;
    public String superRecommendUrl;
    public String share2Tmall;
    public String hasShop;
    public String inputStreamUrl;
    public String appointmentTime;
    public String useNewItemList;

    /**
     * Nested object that stays null unless filled, so check it before reading totalPV.
     */
    public ExtendsMapDTO extendsMap;

    public static class ExtendsMapDTO implements IMTOPDataObject {
        /**
         * 播放量
         */
        public String totalPV;
    }
}
