/*
 * Binds one goods card and its pin-control check rules onto a share list view holder. The caller
 * constructs it with the new-item-live flag, calls setGoods and setGoodRules, and then calls
 * bindView on each bind. bindView fills the check icon, picture, video and record button, title
 * badge and price, then asks getDisableId for rule text. The isValid field is shared state between
 * the two methods: bindView resets it, getDisableId may clear it, and bindView then uses it to
 * show or hide the disable layer. Without rules or extendVal, no rule text is shown and the item
 * stays valid.
 */
package com.taobao.tao.msgcenter.ui.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.utils.UT;
import com.taobao.live4anchor.utils.ViewUtils;
import com.taobao.tao.msgcenter.business.pinkong.CheckGoodsResponseData;
import com.taobao.tao.msgcenter.ui.viewholder.MsgShareViewHolders;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

public class MsgCenterShareGoodsDataObject extends MsgCenterShareCheckDataObject {
    private GoodCard goods;
    private CheckGoodsResponseData mGoodsInfo;
    /**
     * The caller's new-item-live flag, combined by OR with the room type check in getDisableId.
     */
    boolean mIsNewItemLive = false;
    /**
     * Recomputed on every bindView, so an item's validity never carries over from an earlier bind.
     */
    boolean isValid = true;

    public MsgCenterShareGoodsDataObject(boolean isnew){
        mIsNewItemLive = isnew;
    }
    public GoodCard getGoods() {
        return goods;
    }

    public void setGoods(GoodCard goods) {
        this.goods = goods;
    }

    public void setGoodRules(CheckGoodsResponseData goodsInfo){
        mGoodsInfo = goodsInfo;
    }


    public void bindView(MsgShareViewHolders.MsgShareGoodsViewHolder holder) {
        // Returning here touches no view, so the holder keeps whatever it showed before.
        if (holder == null || goods == null) {
            return;
        }

        if (holder.isCheckView != null) {
            if (isChecked()) {
                holder.isCheckView.setText(R.string.uik_icon_round_check_fill);
                holder.isCheckView.setTextColor(SystemUtils.sApplication.getResources().getColor(R.color.big_G));
            } else {
                holder.isCheckView.setText(R.string.uik_icon_round);
                holder.isCheckView.setTextColor(SystemUtils.sApplication.getResources().getColor(R.color.G));
            }
        }

        if (holder.ivAvatarView != null) {
            // An empty picture URL leaves the avatar untouched, so an earlier image may remain.
            if (!TextUtils.isEmpty(goods.itemPic)) {
                holder.ivAvatarView.setAutoRelease(false);
                holder.ivAvatarView.setPlaceHoldImageResId(R.drawable.chat_pic_default);
                holder.ivAvatarView.setErrorImageResId(R.drawable.chat_pic_default);
                holder.ivAvatarView.asyncSetImageUrl(goods.itemPic);
            }
        }

        // A video counts as present only when extendVal has a non-empty videoId; the record button
        // then changes to its re-record label and background.
        if (holder.ivVideoView != null && goods.extendVal != null && !TextUtils.isEmpty(goods.extendVal.videoId)) {
            //有视频，显示imgview
            holder.ivVideoView.setVisibility(View.VISIBLE);

            holder.btRecordVideo.setTextColor(-6710887);
            holder.btRecordVideo.setText("重新录制");
            holder.btRecordVideo.setBackground(SystemUtils.sApplication.getResources().getDrawable(R.drawable.msgcenter_share_re_record_video_bt_shape));

            // The listener reads goods when it is clicked, so a later setGoods changes which video
            // opens.
            holder.ivAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String encodedurl = Uri.encode(goods.extendVal.videoUrl);
                    Nav.from(SystemUtils.sApplication).toUri("https://h5.m.taobao.com/livedetail/video.html?videoUrl=" + encodedurl);
                }
            });
        } else {
            // Without a video view nothing is reset here, including any avatar listener left from
            // an earlier bind.
            if (holder.ivVideoView != null) {
                holder.ivVideoView.setVisibility(View.GONE);
                holder.btRecordVideo.setTextColor(-55215);
                holder.btRecordVideo.setText("录制视频");
                holder.btRecordVideo.setBackground(SystemUtils.sApplication.getResources().getDrawable(R.drawable.msgcenter_share_record_video_bt_shape));
                // Clearing the listener stops an earlier item's video from opening when this
                // avatar is tapped.
                holder.ivAvatarView.setOnClickListener(null);
            }
        }
        // btRecordVideo, like the other views used without a null check, must be present in the
        // holder.
        holder.btRecordVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                Map prop = new HashMap();
                prop.put("spm-cnt", "a21171.11221647");
                prop.put("item_id", goods.itemId );
                // record_type is 1 when there is no videoId and 2 when one exists, which matches
                // the label chosen above.
                String type = "1";
                if(goods.extendVal != null && !TextUtils.isEmpty(goods.extendVal.videoId)){
                    type = "2";
                }
                prop.put("record_type",type);
                UT.utClick("Page_RecordGoods","Button","Record",prop);
                // The item id is appended without encoding, while the video URL above is encoded
                // with Uri.encode.
                Nav.from(SystemUtils.sApplication).toUri("http://h5.m.taobao.com/taopai/capture.html?bizcode=wantu_business&biztype=live_client&max_duration=60&item_id="+ goods.itemId +"&link_item_force=0&biz_scene=liveItem");
            }
        });

        if (holder.tvTitleView != null) {
            // An empty itemName leaves the previous title text in place.
            if (!TextUtils.isEmpty(goods.itemName)) {
                boolean isNew = false;
                String itemName = goods.itemName;
                if ( goods.extendVal != null && goods.extendVal.isNew ){
                    isNew = true;
                    // Two placeholder characters are added so that the image span over 0..2 covers
                    // them; for example, "Shoes" becomes "##Shoes" and renders as the new badge
                    // followed by Shoes.
                    itemName = "##" + goods.itemName; //占位
                }
                SpannableString spannableString = new SpannableString(itemName);
                if(isNew){

                    Drawable drawable= SystemUtils.sApplication.getResources().getDrawable(R.drawable.msg_new_item);
                    // A drawable needs explicit bounds to draw inside an ImageSpan; here they are
                    // 28 by 16 dp, converted to pixels.
                    drawable.setBounds(0, 0, ViewUtils.dip2px(SystemUtils.sApplication,28), ViewUtils.dip2px(SystemUtils.sApplication,16));
                    spannableString.setSpan(new ImageSpan(drawable){
                        @Override
                        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                            Drawable b = getDrawable();
                            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                            // Centres the badge on the text line by taking the midpoint of ascent
                            // and descent around baseline y, minus half the badge height. For
                            // example, with y=40, ascent=-30, descent=8 and bottom=16, the result
                            // is (48+10)/2-8 = 21.
                            int transY = ((y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2);
                            // Saving and restoring keeps this translation from shifting whatever
                            // is drawn after the badge.
                            canvas.save();
                            canvas.translate(x, transY);
                            b.draw(canvas);
                            canvas.restore();
                        }
                    }, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }


                holder.tvTitleView.setText(spannableString);
            }
        }
        // The bulk badge is hidden first and shown again only after a bulk price parses.
        holder.ivBulk.setVisibility(View.GONE);
        if (holder.tvPriceView != null) {
            if (TextUtils.isEmpty(goods.itemPrice)) {
                holder.tvPriceView.setVisibility(View.GONE);
            } else {
                holder.tvPriceView.setVisibility(View.VISIBLE);
                // A price that Float.parseFloat rejects, including a null bulkPrice, hides the
                // whole price view. For example, bulk with bulkPrice "abc" shows no price and no
                // bulk badge.
                try {
                    if (goods.extendVal != null && goods.extendVal.isBulk) {
                        holder.tvPriceView.setPrice(Float.parseFloat(goods.extendVal.bulkPrice));
                        holder.ivBulk.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvPriceView.setPrice(Float.parseFloat(goods.itemPrice));
                    }
                } catch (Exception e) {
                    holder.tvPriceView.setVisibility(View.GONE);
                }
            }
        }

        int disableID = -1;
        // This reset must come before getDisableId, which can only set isValid to false.
        isValid = true;
        disableID = getDisableId();

        // getDisableId returns -1 when no rule applies, and the rule text is then hidden.
        if(disableID > 0){
            holder.tvGoodRule.setText(disableID);
            holder.tvGoodRule.setVisibility(View.VISIBLE);
        }else {
            holder.tvGoodRule.setVisibility(View.GONE);
        }

        // The overlay follows isValid rather than the rule text, so an item can show a rule and
        // stay selectable while quota remains.
        if( isValid){
            holder.vDisableLayer.setVisibility(View.GONE);
        }
        else {
            holder.vDisableLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the rule text and clears isValid when a quota is used up. Sold out takes priority.
     * Otherwise a not-in-pool rule (poolId > 0) and a not-new rule (during a new-item live) can
     * apply, and both together give the no-column text. Example: poolId 5, isInPool false and no
     * new-item live give no_pinkong; if itemLeftNotInpoolNum is 0, isValid becomes false.
     */
    private  int getDisableId(){
        int disableID = -1;
        if( goods == null || goods.extendVal == null || mGoodsInfo == null ) {
            return disableID;
        }

        if( !goods.extendVal.useableItem ){
            // A sold-out item gets rule text but keeps isValid true, so no disable layer is shown.
            disableID = R.string.taolive_anchor_sold_out;
        }
        else {
            //是否上新直播
            boolean isNewItemLive = false;
            try {
                // Any exception here sets the flag to false, which also overrides a true
                // constructor flag.
                if (LiveDataManager.getInstance() != null && LiveDataManager.getInstance().getLiveData() != null) {
                    isNewItemLive = "32".equals(LiveDataManager.getInstance().getLiveData().getString("roomType"));
                }

                if (isNewItemLive || mIsNewItemLive) {
                    isNewItemLive = true;
                } else {
                    isNewItemLive = false;
                }
            }catch (Exception e){
                isNewItemLive = false;
            }

            boolean isDisableInpool = false;
            if( mGoodsInfo.poolId > 0 && !goods.extendVal.isInPool){
                isDisableInpool = true;
            }
            boolean isDisableNew = false;
            if( isNewItemLive && !goods.extendVal.isNew ){
                isDisableNew = true;
            }

            if( isDisableInpool && isDisableNew ){
                disableID = R.string.taolive_anchor_no_column;
            }
            else if( isDisableInpool ){
                disableID = R.string.taolive_anchor_no_pinkong;
            }
            else if(isDisableNew){
                disableID = R.string.taolive_anchor_no_new;

            }

            // Only a remaining count of zero or less disables the item; a positive count keeps it
            // selectable despite the rule text.
            if( isDisableInpool && mGoodsInfo.itemLeftNotInpoolNum <= 0 ) {
                isValid = false;
            }
            if( isDisableNew && mGoodsInfo.itemLeftNotNewNum <= 0 ) {
                isValid = false;
            }
        }
        return disableID;
    }

}
