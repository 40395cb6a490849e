/*
 * Game-mode panel component inflated from a ViewStub, with microphone and picture toggles that act
 * directly on the LivePushControl given to the constructor. Each click flips the state, sends a
 * tracking event named for the new state, and redraws both labels and icons from the controller;
 * onResume redraws them too.
 */
package com.taobao.pelrerix_opensdk.widget.game;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.util.UTTracker;

public class GameFrame extends BaseComponent2 {
    /**
     * Used without null checks, so a non-null controller is required.
     */
    private final LivePushControl gameManager;
    private ImageView muteIcon;
    private TextView muteText;
    private ImageView privacyIcon;
    private TextView privacyText;

    public GameFrame(Context context, LivePushControl gameManager) {
        super(context);
        this.gameManager = gameManager;
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // With a null stub nothing is inflated and the view fields stay null, yet refreshState
        // reads them, so onResume relies on a non-null stub here.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_game_frame);
            mContainer = viewStub.inflate();
            mContainer.findViewById(R.id.btn_game_mute).setOnClickListener(v -> onMuteClick(v));
            mContainer.findViewById(R.id.btn_game_privacy).setOnClickListener(v -> onPrivacyClick(v));
            muteIcon = mContainer.findViewById(R.id.game_mute_iv);
            muteText = mContainer.findViewById(R.id.game_mute_tv);
            privacyIcon = mContainer.findViewById(R.id.game_privacy_iv);
            privacyText = mContainer.findViewById(R.id.game_privacy_tv);
            // Labels are drawn once from the current state right after inflation.
            refreshState();
        }
    }

    /**
     * Flips the microphone mute, tracks the new state, then redraws.
     */
    private void onMuteClick(View view) {
        if (gameManager.isGameMuteOn()) {
            gameManager.toggleGameMuteMode(false);
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                    "game_mutemic_off", null, null, null);
        } else {
            gameManager.toggleGameMuteMode(true);
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                    "game_mutemic_on", null, null, null);
        }
        refreshState();
    }

    private void onPrivacyClick(View view) {
        if (gameManager.isGamePrivacyOn()) {
            gameManager.togglePrivacyMode(false);
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                    "game_privacy_off", null, null, null);

        } else {
            gameManager.togglePrivacyMode(true);
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                    "game_privacy_on", null, null, null);

        }
        refreshState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // State may have been changed elsewhere, so it is read again.
        refreshState();
    }

    /**
     * Shows the mute icon and the closed-microphone label when mute is on, and the picture-off
     * pair when privacy is on; otherwise it shows the open pairs.
     */
    private void refreshState() {
        if (gameManager.isGameMuteOn()) {
            muteText.setText("麦克风已关");
            muteIcon.setImageResource(R.drawable.icon_anchor_game_mute);
        } else {
            muteText.setText("麦克风已开");
            muteIcon.setImageResource(R.drawable.icon_anchor_game_mute_on);
        }
        if (gameManager.isGamePrivacyOn()) {
            privacyText.setText("画面已关");
            privacyIcon.setImageResource(R.drawable.icon_anchor_game_privacy);
        } else {
            privacyText.setText("画面已开");
            privacyIcon.setImageResource(R.drawable.icon_anchor_game_privacy_on);
        }
    }
}
