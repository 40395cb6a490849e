package com.valtebex.taolive.sdk.model.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A goods item of a live room. */
public class LiveItem implements Serializable {
    public long itemId;
    public String liveId;
    public String itemName;
    public String itemPic;
    public float itemPrice;
    public String itemUrl;
    /** Never null on a new item: callers fill its values straight away. */
    public Ext extendVal = new Ext();

    /**
     * The item's extended values (JSON field names as the fields): its anchor and business type,
     * whether it is a group-buy item, its item types, and its stage-group info and trade parameters
     * as JSON texts, read as objects on first use.
     */
    public static class Ext implements Serializable {
        public String anchorId;
        public String bizType;
        public String isBulk;
        /** A group-buy item's end time (yyyy-MM-dd HH:mm:ss) and price; a picked item gets no group-buy card. */
        public String bulkEndTime;
        public String bulkPrice;
        public String itemPick;
        public String itemType;
        public String groupInfo;
        public String tradeParams;
        /** Whether a tap on the item opens its SKU panel rather than its detail page. */
        public boolean enableSKU;
        /** The business the item is shown for, handed on with a jump to its detail page. */
        public String business;
        private transient GroupInfo groupInfoObj;
        private transient JSONObject tradeParamsJSON;

        public String getItemType() {
            return itemType;
        }

        public GroupInfo getGroupInfoObj() {
            if (groupInfoObj == null && groupInfo != null && !groupInfo.isEmpty()) {
                groupInfoObj = JSON.parseObject(groupInfo, GroupInfo.class);
            }
            return groupInfoObj;
        }

        /** The same object on every call, so what a caller writes into it stays. */
        public JSONObject getTradeParamsJSON() {
            if (tradeParamsJSON == null && tradeParams != null && !tradeParams.isEmpty()) {
                tradeParamsJSON = JSON.parseObject(tradeParams);
            }
            return tradeParamsJSON;
        }
    }

    /** A stage-group (tiered price) activity: its window, its status and its price stages. */
    public static class GroupInfo implements Serializable {
        public long activityBegin;
        public long activityEnd;
        public int status;
        public String channelCode;
        public String uChannel;
        public ArrayList<StagePrice> stagePriceList;
    }

    /** One price stage of a stage-group activity. */
    public static class StagePrice implements Serializable {
    }
}
