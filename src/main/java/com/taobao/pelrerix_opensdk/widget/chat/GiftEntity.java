/*
 * Plain data holder for one gift message: sender details, gift type, id and price, display content
 * and images, and combo id with combo count.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

public class GiftEntity {
    public String msgId;
    public String senderId;
    public String headImg;
    public String nickName;
    public int giftType;
    public int giftId;
    public String animationImg;
    public int price;
    public String content;
    public String icon;
    public String comboId;
    public int comboNum;

}
