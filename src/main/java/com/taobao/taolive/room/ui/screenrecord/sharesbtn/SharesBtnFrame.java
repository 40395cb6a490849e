/*
 * Presenter that owns the shares button view and links it to the global event bus. Construction
 * builds the view with this presenter as its click target, applies the link-live and jianbao flags
 * once, then registers for the close event. Button taps come back through the three start methods,
 * and each one sends a single bus event. Show, the close event and onDestroy each forward to the
 * matching view call.
 */
package com.taobao.taolive.room.ui.screenrecord.sharesbtn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.TrackUtils;

public class SharesBtnFrame extends ViewComponent implements EventListener2, ISharesBtnContract.ISharesBtnPresent {


    private ISharesBtnContract.ISharesBtnView mViewImpl;



    public SharesBtnFrame(Context context, ViewGroup rootView, View coverView, boolean needShowOnCreate) {
        super(context, needShowOnCreate);
        mViewImpl = new SharesBtnView(this, rootView,coverView);
        // Must run after mViewImpl is assigned, because with a null view both flags would be
        // skipped without notice.
        checkTimePlayStatus();
        EventBus2.getInstance().addListener(this);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
    }

    /**
     * Button visibility is read from PelreRixGlobals only here, at construction; later changes to
     * those flags are not applied.
     */
    private void checkTimePlayStatus() {
        if (mViewImpl != null) {
            mViewImpl.enableLinkLive(PelreRixGlobals.isEnableLikeLive());
            mViewImpl.enableJianbao(PelreRixGlobals.isEnableJianbao());
        }
    }

    public ISharesBtnContract.ISharesBtnView getSharesBtnView(){
        return  mViewImpl;
    }

    @Override
    public void startReport() {
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.start_report_from_btns");
    }

    @Override
    public void startLinkLive() {
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.start_linklive");
    }

    @Override
    public void startJianbao() {
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.start_jianbao");
        // Of the three taps, only this one also records a click track.
        TrackUtils.trackBtn("jblmicon_CLK", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener here keeps later close events from reaching the destroyed view.
        EventBus2.getInstance().removeListener(this);
        if (mViewImpl != null) {
            mViewImpl.onDestroy();
        }
    }

    @Override
    public void show() {
        super.show();
        if (mViewImpl != null) {
            mViewImpl.onShowSharesBtn();
        }
    }

    @Override
    public void onEvent(String eventType, Object object) {
        // A close event hides both the button frame and its cover.
        if ("com.taobao.taolive.room.close_screen_record_btns_frame".equals(eventType)) {
            if (mViewImpl != null) {
                mViewImpl.onCloseSharesBtn();
            }
        }
    }


    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.room.close_screen_record_btns_frame",
        };
    }
}
