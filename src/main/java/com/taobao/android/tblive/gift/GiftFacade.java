/*
 * Static entry points that each forward to the one shared GiftController, so every caller acts on
 * a single queue and set of views. The expected order is init, then enableVideoGift if videos are
 * wanted, sendGift for each gift, and destroy at the end.
 */
package com.taobao.android.tblive.gift;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewStub;

import com.taobao.android.tblive.gift.b.GiftExecutor;
import com.taobao.android.tblive.gift.biggift.VideoGiftView;
import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;

public class GiftFacade {


    public static void init(@NonNull Context context, @NonNull ViewStub stub, @NonNull PelreRixGiftConfig giftConfig, @NonNull GiftExecutor executor) {
        GiftController.getInstance().init(context,stub,giftConfig,executor);
    }

    /**
     * 注册大礼物播放
     */
    public static void enableVideoGift(@NonNull VideoGiftView giftView) {
        GiftController.getInstance().enableVideoGift(giftView);
    }

    public static void sendGift(@NonNull TBLiveGiftEntity giftEntity){
        GiftController.getInstance().sendGift(giftEntity);
    }

    public static void destroy(){
        GiftController.getInstance().destroy();
    }
}
