/*
 * Describes a gift offered in the live room, with display, animation and activity fields, and
 * gives each instance its own free-gift counter. Price and type are linked: isFree() is true only
 * when giftType is TYPE_COUNTDOWN.
 */
package com.taobao.live4anchor.live.gift.viewmodel;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GiftViewModel implements Serializable, IMTOPDataObject {

    public static final int TYPE_COUNTDOWN = 0;// 计时连打礼物单次送完后需要统一计算连打值
    public static final int TYPE_NORMAL = 1;// 普通单次，或非计时连打礼物，可以根据倍率直接算出连打值

    // 礼物名
    public String name;

    // 礼物展示的名字
    public String displayName;

    // 礼物的价格
    private int price;

    // 礼物的物品id
    public String taskId;

    // 礼物的图片url
    public String picUrl;

    // 可显示连击数最大值
    public int displayTime;

    // 连击动画帧间延迟
    public int gapTime;

    // 特效图片地址
    public String animationImg;

    public int animationType;

    public String action;

    // 活动类型: 1 is a ballot gift, whose send adds a vote
    public int activityType;


    public boolean isFree() {
        return giftType == TYPE_COUNTDOWN;
    }

    /**
     * Prices of zero or below are stored as 0 and switch the gift to TYPE_COUNTDOWN. A positive
     * price leaves the type alone, so setPrice(-3) followed by setPrice(10) keeps the gift free.
     */
    public void setPrice(int price) {
        if (price <= 0) {
            giftType = TYPE_COUNTDOWN;
            this.price = 0;
        }else{
            this.price = price;
        }
    }

    public int getPrice() {
        return price;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    private int giftType = TYPE_NORMAL;

    // 免费礼物数量 免费礼物的要扣减
    public CustomGiftInfoModel customGiftInfoModel;

    public GiftViewModel() {
        super();
        customGiftInfoModel = new CustomGiftInfoModel();
    }
}
