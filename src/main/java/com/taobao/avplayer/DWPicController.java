/*
 * Wraps an image view in a clickable root FrameLayout built on the context's activity and forwards
 * root clicks to a settable listener. Setting an image replaces any earlier one, and destroy
 * detaches it and clears its image.
 */
package com.taobao.avplayer;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.avplayer.common.IDWRootViewClickListener;

public class DWPicController {
    //RootView
    private FrameLayout mRootView;
    private ImageView mPicView;
    private IDWRootViewClickListener mPicViewClickListener;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private DWContext mDWContext;

    /**
     * The listener is read at click time, so it can be set after construction. A click with no
     * listener does nothing.
     */
    DWPicController(DWContext dwContext) {
        this.mDWContext = dwContext;
        this.mRootView = new FrameLayout(mDWContext.getActivity());
        this.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mPicViewClickListener != null){
                    mPicViewClickListener.hook();
                }
            }
        });
    }

    /**
     * Removes any earlier image view and shows the root again before adding the new one centred at
     * full size.
     */
    void setPicImageView(ImageView imageView){
        this.mPicView = imageView;
        this.mRootView.removeAllViews();
        this.mRootView.setVisibility(View.VISIBLE);
        this.mRootView.addView(mPicView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    void setPicViewClickListener(IDWRootViewClickListener picViewClickListener){
        this.mPicViewClickListener = picViewClickListener;
    }

    View getView(){
        return this.mRootView;
    }

    /**
     * Without a context or an image adapter it returns at once and leaves the image view attached.
     */
    void destroy() {
        if (mDWContext == null || mDWContext.mDWImageAdapter == null) {
            return;
        }
        this.mRootView.removeAllViews();
        this.mDWContext.mDWImageAdapter.setImage(null, this.mPicView);
    }
}
