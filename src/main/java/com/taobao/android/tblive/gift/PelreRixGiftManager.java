/*
 * Static entry points that forward each call unchanged to the shared PelreRixGiftController. Call
 * init first, enableVideoGift to allow big-gift video, sendGift for each gift, and destroy on
 * teardown.
 */
package com.taobao.android.tblive.gift;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewStub;

import com.taobao.android.tblive.gift.biggift.VideoGiftView;
import com.taobao.android.tblive.gift.interfaces.IGiftTaskExecutor;
import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;

public class PelreRixGiftManager {

    public static void init(@NonNull Context context, @NonNull ViewStub giftViewStub, @NonNull PelreRixGiftConfig giftConfig, @NonNull IGiftTaskExecutor executor){
        PelreRixGiftController.getInstance().init(context, giftViewStub, giftConfig, executor);
    }

    public static void enableVideoGift(@NonNull VideoGiftView giftView) {
        PelreRixGiftController.getInstance().enableVideoGift(giftView);
    }

    public static void sendGift(@NonNull TBLiveGiftEntity gift) {
        PelreRixGiftController.getInstance().sendGift(gift);
    }

    /**
     * The shared controller stays in place after destroy, so a later init reuses it.
     */
    public static void destroy() {
        PelreRixGiftController.getInstance().destroy();
    }
}
