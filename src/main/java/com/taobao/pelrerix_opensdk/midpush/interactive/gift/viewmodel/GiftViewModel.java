/*
 * Display data for one gift: action text, animation image and type, price, and a
 * CustomGiftInfoModel created with every instance. The gift type decides isFree, and setPrice can
 * switch it to the countdown type.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.gift.viewmodel;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 礼物的渲染Model，包含礼物所需要的元素
 * 例如礼物图片logo等
 *
 */
public class GiftViewModel implements Serializable, IMTOPDataObject {
    public String action;
    public String animationImg;
    public int animationType;
    public int displayTime;
    public String displayName;
    public String name;
    public int gapTime;
    public String picUrl;
    private int price;
    private int giftType = TYPE_NORMAL;//礼物类型
    public String taskId;
    public static final int TYPE_COUNTDOWN = 0;
    public static final int TYPE_NORMAL = 1;
    public CustomGiftInfoModel customGiftInfoModel = new CustomGiftInfoModel();

    public boolean isFree() {
        return giftType == TYPE_COUNTDOWN;
    }

    public void setPrice(int price) {
        // A price of 0 or less is stored as 0 and sets TYPE_COUNTDOWN, so isFree returns true; a
        // positive price is stored as given and leaves the type unchanged.
        if (price <= 0) {
            giftType = TYPE_COUNTDOWN;
            this.price = 0;
        } else {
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
}
