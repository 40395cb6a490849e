/*
 * Holds one live session record decoded from an MTOP response, with every value kept as a string
 * as received and extra metrics nested in ExtendsMapDTO. SessionAdapter reads coverImg,
 * roomStatusIcon, title and startTime from it.
 */
package com.taobao.pelrerix_opensdk.auto.session;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SessionData implements IMTOPDataObject {
    public String roomStatusIcon;

    public String nativeFeedDetailUrl;

    public String bizCode;

    public String h265;

    public String topic;

    public String roomStatus;

    public String tags;

    public String type;

    public String roomType;

    public String rateAdapte;

    public String gameId;

    public String approval;

    public String timeLength;

    /**
     * Separate from landscape below: the two names differ only in case, so each takes its own key.
     */
    public String landScape;

    public String endTime;

    public ExtendsMapDTO extendsMap;

    public String accountId;

    public String liveUrlHls;

    public String liveUrl;

    public String landscape;

    public String intro;

    public String roomNum;

    public String id;

    public String location;

    public String appointmentTime;

    public String status;

    public String useNewItemList;

    public String pushFeature;

    public String liveColumnId;

    public String liveChannelId;

    public String videoStatus;

    public String superRecommendUrl;

    public String coverImg;

    public String sourceType;

    public String replayClipped;

    public String free;

    public String lcpsId;

    /**
     * SessionAdapter parses this with Long.parseLong as epoch milliseconds, so it must hold a
     * decimal number.
     */
    public String startTime;

    public String newRoomType;

    public String publishSource;

    public String useLcps;

    public String inputStreamUrl;

    public String itemCategoryEnabled;

    public String replayUrl;

    public String share2Tmall;

    public String title;

    public String createTime;

    public String hasDataPermission;

    public String hasShop;

    public String userNick;


    /**
     * Nested object for the extendsMap key; totalPV stays a string like the outer fields.
     */
    public static class ExtendsMapDTO implements IMTOPDataObject {
        public String totalPV;

        public ExtendsMapDTO() {
        }
    }


}
