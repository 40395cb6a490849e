// Stand-in for the live room animation kit's com.taobao.taolive.singledog.view.FavorAnimView: the
// view that floats the like bubbles up the screen. Plain: no bubble renderer stands behind it, so it
// keeps what it is told and draws nothing of its own.
package com.taobao.taolive.singledog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FavorAnimView extends FrameLayout {
    private String mFavorPicUrl;
    private boolean mNeedShowFavor;

    public FavorAnimView(Context context) {
        super(context);
    }

    public FavorAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The room's own bubble picture, by URL. */
    public void checkFavorPicByUrl(String url) {
        mFavorPicUrl = url;
    }

    public void setNeedShowFavor(boolean needShow) {
        mNeedShowFavor = needShow;
    }
}
