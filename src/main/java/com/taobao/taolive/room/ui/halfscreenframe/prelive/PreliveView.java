/*
 * Renders the preview-stage variant of the half-screen live view inside the inherited mRootGroup,
 * and each method returns quietly or does nothing when mRootGroup is null. The share button and
 * the chat bottom bar follow the full-screen flag: full screen hides both and small screen shows
 * both, while setIsShowShareBtn drives the share button alone.
 */
package com.taobao.taolive.room.ui.halfscreenframe.prelive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.ui.halfscreenframe.halfscreenlive.HalfScreenLiveView;

public class PreliveView extends HalfScreenLiveView implements PreliveContact.IPreliveView {

    public PreliveView(PreliveFrame frame, Context context, ViewStub stub, int position) {
        super(frame, context, stub, position);
    }

    /**
     * 预告时的头部tag
     */
    @Override
    public void onShowTag() {
        if (mRootGroup == null) {
            return;
        }
        // Clears the header background, swaps the status icon to the preview one and hides the
        // watch count; these three lookups are not null-checked, so the views must exist in the
        // layout.
        View view = mRootGroup.findViewById(R.id.taolive_video_item_top);
        view.setBackgroundResource(0);

        ImageView type = (ImageView) mRootGroup.findViewById(R.id.taolive_video_item_type);
        type.setImageResource(R.drawable.taolive_status_prelive);

        View num = mRootGroup.findViewById(R.id.taolive_video_item_watch_num);
        num.setVisibility(View.GONE);
    }


    private void onShowShareBtn() {
        if (mRootGroup != null) {
            View root = mRootGroup.findViewById(R.id.taolive_share_btn);
            root.setVisibility(View.VISIBLE);
        }
    }

    private void onHideShareBtn() {
        if (mRootGroup != null) {
            View root = mRootGroup.findViewById(R.id.taolive_share_btn);
            // INVISIBLE, unlike GONE, keeps the button's space in the layout so neighbouring views
            // do not shift.
            root.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 当为小屏时显示底部栏
     */
    private void onShowBottomBar(boolean isFullScreen) {
        if (mRootGroup != null) {
            View root = mRootGroup.findViewById(R.id.taolive_inflate_half_screen_chat_bottom_bar);
            // Unlike the share button lookup, a missing bottom bar is tolerated here.
            if (root != null) {
                if (isFullScreen) {
                    // GONE frees the bar's space while in full screen.
                    root.setVisibility(View.GONE);
                } else {
                    root.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void hide() {
        // Only the root's visibility changes; the superclass hide is not called.
        if (mRootGroup != null) {
            mRootGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        if (mRootGroup != null) {
            mRootGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShowCoverImg(int height, String url) {
        if (mRootGroup == null) {
            return;
        }

        AliUrlImageView coverImg = (AliUrlImageView) mRootGroup.findViewById(R.id.taolive_prelive_covor_img);

        ViewGroup.LayoutParams params = coverImg.getLayoutParams();
        if (params != null) {
            // The height comes from the caller, which for PreliveFrame is the position passed to
            // its constructor.
            params.height = height;
            coverImg.setLayoutParams(params);
        }

        // A null URL leaves the current image in place but still makes the view visible.
        if (url != null) {
            coverImg.setImageUrl(url);
        }
        coverImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShowFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            onHideShareBtn();
        } else {
            onShowShareBtn();
        }
        onShowBottomBar(isFullScreen);
    }

    @Override
    public void onDestory() {
        // Parent teardown runs first, then the root is hidden.
        super.onDestory();
        if (mRootGroup != null) {
            mRootGroup.setVisibility(View.GONE);
        }
    }

    public void setIsShowShareBtn(boolean isShow) {
        if (isShow) {
            onShowShareBtn();
        } else {
            onHideShareBtn();
        }
    }
}
