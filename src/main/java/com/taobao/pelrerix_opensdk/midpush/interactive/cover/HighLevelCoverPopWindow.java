/*
 * Popup that shows one remote image anchored to the bottom-left of the screen, full screen width
 * and three quarters of its height. The content view is inflated in onCreateContentView. setImgUrl
 * loads the picture asynchronously through Phenix and puts it into that view on success. show and
 * dismiss swallow any exception thrown by the base window.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.cover;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.pelrerix_opensdk.R;

public class HighLevelCoverPopWindow extends BasePopupWindow {
    private View mContentView;
    private ImageView mImageNoticeView;

    public HighLevelCoverPopWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        // Inflated with no parent, so the popup window supplies the layout params from
        // onCreateLayoutParams instead.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_highlevel_cover_layout, null);
        mImageNoticeView = mContentView.findViewById(R.id.highlevel_cover);
        // A touch outside the popup closes it.
        setCanceledOnTouchOutside(true);
        return mContentView;
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics displayMetrics) {

        // Edits the window's current attributes in place and returns that same object.
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.LEFT|Gravity.BOTTOM;
        localLayoutParams.width = displayMetrics.widthPixels;
        // Integer math, multiply first: a 2000 px tall screen gives 2000 * 3 / 4 = 1500 px.
        localLayoutParams.height = displayMetrics.heightPixels * 3 / 4;
        return localLayoutParams;
    }

    public void setImgUrl(String url){
        // The content view must already exist, since the success callback writes into
        // mImageNoticeView. The callback may run after the popup has closed.
        PhenixCreator creator = Phenix.instance().load(url);
        creator.succListener(new PhenixCreator.SuccListener(){
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                BitmapDrawable drawable = event.getDrawable();
                if(drawable != null){
                    mImageNoticeView.setImageDrawable(drawable);
                    // Returning true marks the event as consumed. A null drawable returns false
                    // and leaves the view unchanged.
                    return true;
                }
                return false;
            }
        });
        creator.fetch();
    }
    @Override
    public void show() {
        try {
            // Any failure is ignored, for example a window that cannot be added.
            super.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        try {
            // Failures are ignored here as well, so dismissing twice or after the window is gone
            // does not throw.
            super.dismiss();
        } catch (Exception e) {

        }
    }


}
