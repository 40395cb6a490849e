/*
 * Owns the multi-tab goods popup and drives it from EventBus2 events rather than from a view of
 * its own, since onCreateView inflates nothing. The constructor registers for events and schedules
 * creation of the popup after 3000 ms unless a show has already created it. onDestroy cancels that
 * task, tears the popup down and unregisters. A show event opens the popup, first updating its
 * page when the payload is a String, and sends disable_ubee; either hide event closes it and sends
 * enable_ubee.
 */
package com.taobao.taolive.room.ui.fandom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.model.common.FandomPreLiveInfo;

public class FandomGoodsListFrame extends ViewComponent implements EventListener2 {
    /**
     * Created lazily; null until the delayed task or the first show runs, and again after
     * onDestroy.
     */
    private FandomMultiTabPopupWindow mGoodsPackagePopupWindow;
    private Handler mHandler;

    public FandomGoodsListFrame(Context context, boolean isLand) {
        super(context, isLand);
        EventBus2.getInstance().addListener(this);
        this.mHandler = new Handler();
        this.mHandler.postDelayed(new Runnable() {
            public void run() {
                // Skips creation if a show already built the popup during the delay.
                if (FandomGoodsListFrame.this.mGoodsPackagePopupWindow == null) {
                    FandomGoodsListFrame.this.initGoodListPopup();
                }
            }
        }, 3000);
    }

    public void onCreateView(ViewStub viewStub) {
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
        }
        if (this.mGoodsPackagePopupWindow != null) {
            this.mGoodsPackagePopupWindow.dismiss();
            this.mGoodsPackagePopupWindow.destroy();
            this.mGoodsPackagePopupWindow = null;
        }
        EventBus2.getInstance().removeListener(this);
    }

    private void initGoodListPopup() {
        // mContext must be an Activity; any other Context makes this cast throw.
        this.mGoodsPackagePopupWindow = new FandomMultiTabPopupWindow((Activity) this.mContext, this.mLandscape);
        this.mGoodsPackagePopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (FandomGoodsListFrame.this.mGoodsPackagePopupWindow != null) {
                    // A dismiss from the popup itself also runs onInvisible, as hide does.
                    FandomGoodsListFrame.this.mGoodsPackagePopupWindow.onInvisible();
                }
            }
        });
    }

    public void onClickPlay(FandomPreLiveInfo fandomLiveInfo) {
        // Does nothing before the popup exists; only the entry's live id is passed on.
        if (fandomLiveInfo != null && this.mGoodsPackagePopupWindow != null) {
            this.mGoodsPackagePopupWindow.onVideoPlay(fandomLiveInfo.liveId);
        }
    }

    public void show(String fansNumber) {
        super.show();
        if (this.mGoodsPackagePopupWindow == null) {
            initGoodListPopup();
        }
        if (this.mGoodsPackagePopupWindow != null) {
            this.mGoodsPackagePopupWindow.updateCurrentPage(fansNumber);
            this.mGoodsPackagePopupWindow.showPackage();
        }
        TrackUtils.trackBtn("Goodslist", null);
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.disable_ubee");
    }

    public void show() {
        super.show();
        if (this.mGoodsPackagePopupWindow == null) {
            initGoodListPopup();
        }
        if (this.mGoodsPackagePopupWindow != null) {
            this.mGoodsPackagePopupWindow.showPackage();
        }
        TrackUtils.trackBtn("Goodslist", null);
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.disable_ubee");
    }

    public void hide() {
        super.hide();
        // Popup calls are skipped when it is not showing, but enable_ubee is sent on every hide.
        if (this.mGoodsPackagePopupWindow != null && this.mGoodsPackagePopupWindow.isShowing()) {
            this.mGoodsPackagePopupWindow.hide();
            this.mGoodsPackagePopupWindow.onInvisible();
        }
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.enable_ubee");
    }

    public void onEvent(String type, Object object) {
        if ("com.taobao.taolive.room.show_goodspackage".equals(type)) {
            // A String payload goes to show(fansNumber) to select the page; any other payload,
            // including null, opens the popup unchanged.
            if (object instanceof String) {
                show(object.toString());
            } else {
                show();
            }
        } else if ("com.taobao.taolive.room.million_common_qacard_will_appear".equals(type) || "com.taobao.taolive.room.show_goodspackage_dismiss".equals(type)) {
            hide();
        }
    }

    public String[] observeEvents() {
        // Lists the same three event names that onEvent compares against.
        return new String[]{"com.taobao.taolive.room.show_goodspackage", "com.taobao.taolive.room.million_common_qacard_will_appear", "com.taobao.taolive.room.show_goodspackage_dismiss"};
    }
}
