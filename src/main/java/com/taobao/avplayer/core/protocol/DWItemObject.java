/*
 * Reads item fields lazily from a JSON object: each getter fills its cached field on first use and
 * returns that cache afterwards. String getters read again while their cache is null or empty, so
 * an absent key is looked up on every call. The icon size getters use -1 as "not yet read" and
 * keep returning -1 until a "promotionInfo" object exists. With a null data object every getter
 * returns its field's initial value.
 */
package com.taobao.avplayer.core.protocol;

import android.text.TextUtils;

import org.json.JSONObject;

public class DWItemObject {

  String mItemId;

  String mItemTitle;

  String mItemUrl;

  String mItemPiclUrl;

  String mItemPrice;

  String mItemPromotionIconUrl;
  /**
   * -1 marks "not read yet"; any other value, including 0, is kept for good.
   */
  int    mItemPromotionIconWidth = -1;
  int    mItemPromotionIconHeight = -1;

  /**
   * 商品/服务ID
   * @return
   */
  public String getItemId() {
    if(mData!=null && TextUtils.isEmpty(mItemId)){
      Object obj =mData.opt("bizId");
      // toString also turns numeric ids or prices into text; a missing key stores null, which
      // TextUtils.isEmpty treats as unread.
      mItemId = obj == null ? null : obj.toString();
    }
    return mItemId;
  }

  /**
   * 跳转url
   * @return
   */
  public String getItemUrl() {
    if(mData!=null && TextUtils.isEmpty(mItemUrl)){
      Object obj =mData.opt("bizUrl");
      mItemUrl = obj == null ? null : obj.toString();
    }
    return mItemUrl;
  }

  /**
   * 商品/服务缩略图
   * @return
   */
  public String getItemPiclUrl() {
    if(mData!=null && TextUtils.isEmpty(mItemPiclUrl)){
      Object obj =mData.opt("coverUrl");
      mItemPiclUrl = obj == null ? null : obj.toString();
    }
    return mItemPiclUrl;
  }

  /**
   * 售价
   * @return
   */
  public String getItemPrice() {
    if(mData!=null && TextUtils.isEmpty(mItemPrice)){
      Object obj =mData.opt("price");
      mItemPrice = obj == null ? null : obj.toString();
    }
    return mItemPrice;
  }

  /**
   * 推广图标
   * @return
   */
  public String getItemPromotionIconUrl() {
    if(mData!=null && TextUtils.isEmpty(mItemPromotionIconUrl)){
      JSONObject promotionInfoObj =mData.optJSONObject("promotionInfo");
      if(promotionInfoObj!=null){
        // optString gives an empty string when "pic" is absent, so the lookup repeats on later
        // calls.
        mItemPromotionIconUrl = promotionInfoObj.optString("pic");
      }
    }
    return mItemPromotionIconUrl;
  }

  public int getItemPromotionIconWidth() {
    if(mData!=null && -1== mItemPromotionIconWidth){
      JSONObject promotionInfoObj =mData.optJSONObject("promotionInfo");
      if(promotionInfoObj!=null){
        // optInt gives 0 when "picWidth" is missing or not numeric, and that 0 is cached because
        // only -1 triggers another read; the height getter below works the same way.
        mItemPromotionIconWidth = promotionInfoObj.optInt("picWidth");
      }
    }
    return mItemPromotionIconWidth;
  }

  public int getItemPromotionIconHeight() {
    if(mData!=null && -1== mItemPromotionIconHeight){
      JSONObject promotionInfoObj =mData.optJSONObject("promotionInfo");
      if(promotionInfoObj!=null){
        mItemPromotionIconHeight = promotionInfoObj.optInt("picHeight");
      }
    }
    return mItemPromotionIconHeight;
  }

  /**
   * 商品/服务名称
   * @return
   */
  public String getItemTitle() {
    if(mData!=null && TextUtils.isEmpty(mItemTitle)){
      Object obj =mData.opt("title");
      mItemTitle = obj == null ? null : obj.toString();
    }
    return mItemTitle;
  }

  private JSONObject mData;

  public DWItemObject(JSONObject data){
    mData =data;
  }
}
