/*
 * Anchor-side frame that shows game mute and privacy buttons backed by an ITBOpenCallBack. Each
 * click reads the current state from the callback, requests the opposite state, logs a UT event
 * and refreshes the labels. onResume also re-syncs the labels from the callback.
 */
package com.taobao.pelrerix_opensdk.widget.game;

import android.content.Context;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;
import com.taobao.pelrerix_opensdk.util.UT;

public class LiveGameFrameAnchor extends AnchorBaseFrame {

    /**
     * The source of truth for mute and privacy state; it is dereferenced without a null check, so
     * it must be non-null.
     */
    private final ITBOpenCallBack mITBOpenCallBack;

    private ImageView mMuteIv;
    private TextView mMuteTv;
    private ImageView mPrivacyIv;
    private TextView mPrivacyTv;


    public LiveGameFrameAnchor(Context context, ITBOpenCallBack callBack) {
        super(context);
        mITBOpenCallBack = callBack;
    }


    @Override
    public void onCreateView(ViewStub viewStub) {
        // With a null stub nothing is inflated, and the label fields stay null.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_game_frame);
            mContainer = viewStub.inflate();
            // Requests the inverse of the state the callback currently reports, so repeated clicks
            // alternate between on and off.
            mContainer.findViewById(R.id.btn_game_mute).setOnClickListener(v -> {
                if (mITBOpenCallBack.isGameMuteOn()) {
                    mITBOpenCallBack.toggleGameMuteMode(false);

                    // UT
                    UT.utCustom("Page_Trace_Anchor_Live", 2101, "game_mutemic_off", null, null, null);


                } else {
                    mITBOpenCallBack.toggleGameMuteMode(true);
                    // UT
                    UT.utCustom("Page_Trace_Anchor_Live", 2101, "game_mutemic_on", null, null, null);
                }
                // Re-reads the callback rather than assuming the toggle succeeded.
                updateButtonText();
            });
            mContainer.findViewById(R.id.btn_game_privacy).setOnClickListener(v -> {
                if (mITBOpenCallBack.isGamePrivacyOn()) {
                    mITBOpenCallBack.togglePrivacyMode(false);
                    // UT
                    UT.utCustom("Page_Trace_Anchor_Live", 2101, "game_privacy_off", null, null, null);
                } else {
                    mITBOpenCallBack.togglePrivacyMode(true);

                    // UT
                    UT.utCustom("Page_Trace_Anchor_Live", 2101, "game_privacy_on", null, null, null);
                }

                updateButtonText();
            });
            mMuteIv = mContainer.findViewById(R.id.game_mute_iv);
            mMuteTv = mContainer.findViewById(R.id.game_mute_tv);
            mPrivacyIv = mContainer.findViewById(R.id.game_privacy_iv);
            mPrivacyTv = mContainer.findViewById(R.id.game_privacy_tv);
            // Shows the starting state as soon as the views exist.
            updateButtonText();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the labels each time the frame resumes.
        updateButtonText();
    }

    /**
     * "On" in the callback's mute or privacy state maps to the "已关" label and the off icon.
     */
    private void updateButtonText() {
        if (mITBOpenCallBack.isGameMuteOn()) {
            mMuteTv.setText("麦克风已关");
            mMuteIv.setImageResource(R.drawable.icon_anchor_game_mute);
        } else {
            mMuteTv.setText("麦克风已开");
            mMuteIv.setImageResource(R.drawable.icon_anchor_game_mute_on);
        }
        if (mITBOpenCallBack.isGamePrivacyOn()) {
            mPrivacyTv.setText("画面已关");
            mPrivacyIv.setImageResource(R.drawable.icon_anchor_game_privacy);
        } else {
            mPrivacyTv.setText("画面已开");
            mPrivacyIv.setImageResource(R.drawable.icon_anchor_game_privacy_on);
        }

    }
}
