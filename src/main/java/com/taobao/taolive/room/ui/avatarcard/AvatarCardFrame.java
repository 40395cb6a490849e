/*
 * A view component that hosts the broadcaster avatar card. onCreateView(ViewGroup) builds an
 * AvatarCardView inside the given parent, using the four-argument constructor with true when
 * mLandscape is set. show, hide, onResume and onDestroy each call the base class first and then
 * forward to the card. show and hide also toggle the container's visibility. Before
 * onCreateView(ViewGroup) runs there is no card, so forwarding is skipped.
 */
package com.taobao.taolive.room.ui.avatarcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;

public class AvatarCardFrame extends ViewComponent {
    private AvatarCardView mAvatarCardView;
    private View mCover;

    public AvatarCardFrame(Context context, boolean forWidth, View cover) {
        super(context, forWidth);
        mCover = cover;
    }

    @Override
    public void onCreateView(ViewStub viewStub) {

    }

    /**
     * Keeps parent as mContainer so show and hide can toggle it, and gives the card the cover view
     * passed to the constructor.
     */
    public void onCreateView(ViewGroup parent) {
        mContainer = parent;
        if (mLandscape) {
            mAvatarCardView = new AvatarCardView(mContext, parent, mCover, true);
        } else {
            mAvatarCardView = new AvatarCardView(mContext, parent, mCover);
        }
    }

    @Override
    public void show() {
        super.show();
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
        if(mAvatarCardView!=null){
            mAvatarCardView.show();
        }

    }


    @Override
    public void hide() {
        super.hide();
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
        if(mAvatarCardView!=null){
            mAvatarCardView.hide();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(mAvatarCardView!=null){
            mAvatarCardView.onResume();
        }
    }

    /**
     * The card's destroy unregisters it from EventBus2 and destroys whichever follow-cancel or
     * join-group business objects it has created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mAvatarCardView!=null){
            mAvatarCardView.destroy();
        }

    }
}
