/*
 * Plain holder for the player control views and their drawable resource ids, with public fields
 * and no logic; each field stays null or zero until whoever creates the holder fills it in.
 */
package com.taobao.taolive.sdk.ui.media.playercontrol;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class ControllerHolder {
    public View controllerLayout;
    public View controllerPlayLayout;
    public TextView currentTimeTv;
    public int fullscreenResId;
    public TextView mPlayRateView;
    public int pauseResId;
    public ImageView playOrPauseButton;
    public SeekBar seekBar;
    public int startResId;
    public View taoliveReplayForward;
    public View taoliveReplayRewind;
    public ImageView toggleScreenButton;
    public TextView totalTimeTv;
    public int unFullscreenResId;
}
