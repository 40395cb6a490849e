/*
 * Pairs the view and presenter interfaces of the bottom bar. A view such as BaseBottomBar receives
 * a presenter in its constructor and calls it to open shares, reports, input and the product list.
 * The other side drives the view through visibility, skin, share icon, product count and
 * time-shift checks.
 */
package com.taobao.taolive.room.ui.bottombar;

import android.view.View;
import android.view.ViewStub;

import java.util.HashMap;
import java.util.Map;

public class BottomBarContract {
    public interface IChatBottomBarView {

        void show();

        void hide();

        ViewStub getFavorCountStub();

        void setUpSkin(HashMap<String, String> skinMap);

        void setHint(String h5Url);

        /**
         * In BaseBottomBar, this may trigger a network lookup, while updateTimeshiftStataus reads
         * only local player state.
         */
        void checkTimePlayMode();

        void updateTimeshiftStataus();

        void onResetShares();

        void onShowShares();

        View getViewByName(String name);

        void onShowCaseAnim(View view);

        void onHideCaseAnim(View view);

        void onUpdateProductNum(int count);

        void updateShareIcon(String iconUrl);

        void onShowEnd();

        void onShowReplay();

    }

    public interface IChatBottomBarPresent {
        void showShares();

        void closeShares();

        void showReport();

        void showInputMethod(String initStr);

        void showInputMethod();

        void showShare(Map<String, String> data);

        void showProductList();

    }
}
