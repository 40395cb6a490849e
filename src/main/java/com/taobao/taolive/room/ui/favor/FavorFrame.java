/*
 * Wraps a like-animation view: onCreateView inflates it as the frame's container, and the two
 * setters forward to it once it exists.
 */
package com.taobao.taolive.room.ui.favor;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.taolive.room.R;
import com.taobao.taolive.singledog.view.FavorAnimView;

public class FavorFrame extends ViewComponent {

    private FavorAnimView mFavorView;

    public FavorFrame(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_frame_favor);
            mFavorView = (FavorAnimView) viewStub.inflate();
            mContainer = mFavorView;
        }
    }

    /**
     * Before onCreateView, or after a null stub, calls are dropped rather than queued.
     */
    public void checkFavorPicByUrl(String url) {
        if (mFavorView != null) {
            mFavorView.checkFavorPicByUrl(url);
        }
    }

    public void setNeedShowFavor(boolean needShow) {
        if (mFavorView != null) {
            mFavorView.setNeedShowFavor(needShow);
        }
    }

    /**
     * The empty override skips the base class's onDestroy.
     */
    @Override
    public void onDestroy() {
    }

}
