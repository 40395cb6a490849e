/*
 * Popup shown while waiting for the other side to answer a link-game invite. It registers with the
 * event center when built and unregisters in onStop. It closes on a remote accept, a remote reject
 * or a link-end event. The user's own cancel both dismisses it and posts a local cancel event for
 * other observers. setLinkInfo fills in the invitee's avatar and nickname.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valtebex.common.event.center.EventCenter;
import com.valtebex.common.event.center.EventObserver;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class WaitingGamePopupWindow extends LiveBasePopupWindow implements EventObserver {

    private ConstraintLayout mContentView;
    private TUrlImageView mIvAvatar;
    private TextView mTvName;

    public WaitingGamePopupWindow(Context context) {
        super(context);
        // Outside taps are ignored, so the popup closes only through the cancel button or one of
        // the observed events.
        setCanceledOnTouchOutside(false);
        EventCenter.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventCenter.getInstance().unregister(this);
    }

    @Override
    public View onCreateContentView() {
        mContentView = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.waiting_games_layout, null);
        mIvAvatar = (TUrlImageView) mContentView.findViewById(R.id.iv_user_avatar);
        mTvName = (TextView) mContentView.findViewById(R.id.tv_user_name);
        mContentView.findViewById(R.id.tv_cancel_waiting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Posted after dismissing, so other parts of the link flow learn that the invite
                // was withdrawn locally.
                EventCenter.getInstance().post("gardelix_anchor_link_game_local_cancel");
            }
        });
        return mContentView;
    }

    /**
     * mIvAvatar and mTvName are assigned only in onCreateContentView, so this must run after the
     * content view exists; a null model leaves the previous avatar and name in place.
     */
    public void setLinkInfo(ConnectingModel model) {
        if (model != null) {
            mIvAvatar.asyncSetImageUrl(model.bAvatar);
            mTvName.setText(model.bNick);
        }
    }

    @Override
    public void onEvent(String eventName, Object object) {
        if ("gardelix_anchor_link_game_remote_accept".equals(eventName)) {
            dismiss();
        } else if ("gardelix_anchor_link_game_remote_reject".equals(eventName)) {
            dismiss();
        } else if ("gardelix_anchor_link_end".equals(eventName)) {
            dismiss();
        }
    }

    @Override
    public String[] observeEvents() {
        // These names must match the branches in onEvent; an event left out of this list is never
        // delivered.
        return new String[]{"gardelix_anchor_link_game_remote_accept", "gardelix_anchor_link_game_remote_reject",
            "gardelix_anchor_link_end"};
    }
}
