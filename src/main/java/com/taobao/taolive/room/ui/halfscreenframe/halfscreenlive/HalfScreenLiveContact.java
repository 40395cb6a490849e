/*
 * Defines the two sides of the half-screen live panel. The presenter handles share clicks from the
 * view, and the view exposes display callbacks and the ViewStubs that the presenter fills with
 * child components.
 */
package com.taobao.taolive.room.ui.halfscreenframe.halfscreenlive;

import android.view.View;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;

public class HalfScreenLiveContact {
    public interface INoticePresent {
        void showShareFrame();
    }

    public interface INoticeView {
        void onShowLive(long liveCnt);

        void onShowTag();

        void onShowEnd();

        ViewStub getNoticeWeexStub();
 
        /**
         * Returns false when the view has no root to look the stub up in.
         */
        boolean onAddFrameView(ViewComponent frame,int stubId);

        View findViewById(int id);

        ViewStub getInputStub();

        ViewStub getChatBarStub();

        ViewStub getFavorAnimStub();

        ViewStub getShowcaseStub();

        ViewStub getLogoStub();

        void onDestory();
    }

}
