/*
 * Shows a full-screen dialog holding a video built from a VideoConfig. The player view is added
 * across the screen width and 360dp tall, centered vertically, with a close button on top. The
 * dialog's video callbacks keep progress, paused and completed up to date. On start, a non-zero
 * position saved under videoKey in CameraManualFocusCompat is handed back to the player. On
 * dismiss, the dialog saves the current position under videoKey (0 once the video has finished),
 * releases the player and reports the paused flag to its DismissListener. The constructor must run
 * initPlayer before attachPlayerView, because attaching relies on player and playerView. With an
 * empty videoUrl both stay null and only the clickable container is shown.
 */
package com.taobao.android.layoutmanager.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.avplayer.ao;
import com.taobao.avplayer.bc;
import com.taobao.avplayer.common.b_2;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Set;

public class VideoDialog extends Dialog implements View.OnClickListener, ao, b_2 {
    private Context context;
    private RelativeLayout container;
    private View playerView;
    private bc player;
    private String videoKey;
    private boolean paused = false, completed = false;
    /**
     * Starts at -1 and is updated by progress and seek callbacks. dismiss saves a position only
     * once this is above 0.
     */
    private int progress = -1;
    private VideoDialog.DismissListener dismissListener;
    /**
     * Taken from the default display's width and used as the player's width both in the builder
     * and in the view's layout params.
     */
    private int screenWidth;

    public VideoDialog(Context context, int theme, int videoWidth, int videoHeight, String videoKey, CameraManualFocusCompat.VideoConfig videoConfig) {
        super(context, theme);
        this.videoKey = videoKey;
        this.context = context;
        // screenWidth has to be set before initPlayer and attachPlayerView, because both read it.
        this.screenWidth = ((WindowManager)this.context.getApplicationContext().getSystemService("window")).getDefaultDisplay().getWidth();

        initPlayer(context, videoWidth, videoHeight, videoConfig);
        attachPlayerView(playerView);
    }

    public VideoDialog(Context context, int videoWidth, int videoHeight, String videoKey, CameraManualFocusCompat.VideoConfig videoConfig) {
        // Uses R.style.ImageViewerDialog as the default theme.
        this(context, R.style.ImageViewerDialog, videoWidth, videoHeight, videoKey, videoConfig);
    }

    private void attachPlayerView(View playerView) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content is as wide as the display in pixels. The window is then stretched to match
        // its parent in both directions so the container fills the screen.
        setContentView(getLayoutInflater().inflate(R.layout.lm_feed_video_dialog, null), contentLp);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container = (RelativeLayout) findViewById(R.id.lm_video_dialog_container);
        // A tap on the container outside its children reaches onClick, whose id check dismisses
        // the dialog.
        container.setOnClickListener(this);
        // The player view and close button are added only when initPlayer built a player.
        if (player != null) {
            RelativeLayout.LayoutParams playerLp = new RelativeLayout.LayoutParams(this.screenWidth, DensityUtils.dip2px(context, 360));
            playerLp.addRule(RelativeLayout.CENTER_VERTICAL);
            container.addView(playerView, playerLp);
            player.k();
            // The close button is added after the player view, so RelativeLayout draws it on top
            // of the video.
            addCloseButton();
            player.m();
            player.a((ao) this);
        }
    }

    private void addCloseButton() {
        if (container == null)
            return;
        TIconFontTextView closeButton = new TIconFontTextView(getContext());
        // The close button gets 10dp padding on every side, a 20dp icon, and sits 20dp from the
        // top and 10dp from the right edge.
        int padding = DensityUtils.dip2px(context, 10);
        closeButton.setPadding(padding, padding, padding, padding);
        closeButton.setTextColor(0xff999999);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        closeButton.setText(R.string.uik_icon_close);

        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        closeLp.topMargin = DensityUtils.dip2px(context, 20);
        closeLp.rightMargin = DensityUtils.dip2px(context, 10);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(closeButton, closeLp);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // A position is saved only when there is a player and progress is above 0. If the video
        // completed, the saved position is 0. For example, progress 15000 on a finished video
        // saves 0, and progress -1 saves nothing.
        if (player != null && progress > 0) {
            // a finished video is saved at position 0
            if (completed) {
                progress = 0;
            }
            CameraManualFocusCompat.getInstance().savePosition(videoKey, progress);
        }
        // The super call runs before the player is released. The player's view and this dialog's
        // registration with it are detached afterwards.
        super.dismiss();
        if (player != null) {
            if (container != null && playerView != null) {
                container.removeView(playerView);
            }
            player.a((ao) null);
            player.y();
            // Clearing player makes a repeated dismiss, for example one coming through
            // onVideoClose, skip the save and release steps.
            player = null;
        }
        if (dismissListener != null) {
            // The listener gets the paused flag as it stands at dismiss time. It is then cleared
            // so it is told only once.
            dismissListener.onDismiss(paused);
        }
        setDismissListener(null);
    }

    @Override
    public void onVideoPrepared(Object o) {
    }

    @Override
    public void onVideoStart() {
        completed = false;
        CameraManualFocusCompat.VideoState videoState = CameraManualFocusCompat.getInstance().getState(videoKey);
        // Only a recorded, non-zero position is handed to the player; a missing state or position
        // 0 leaves playback where it began.
        if (videoState != null && videoState.position != 0) {
            player.b(videoState.position);
        }
    }

    @Override
    public void onVideoInfo(Object o, int i, int i1) {

    }

    @Override
    public void onVideoError(Object o, int i, int i1) {
        completed = false;
    }

    @Override
    public void onVideoPause(boolean byUser) {
        // Only a pause reported with byUser false sets paused. A pause with byUser true leaves the
        // flag as it was.
        if (!byUser) {
            paused = true;
        }
    }

    @Override
    public void onVideoPlay() {
        paused = false;
        completed = false;
    }

    @Override
    public void onVideoSeekTo(int i) {
        progress = i;
    }

    @Override
    public void onVideoComplete() {
        // Completion marks the dialog as paused and completed, and records the completion for
        // videoKey so later reads of that key see it.
        paused = true;
        completed = true;
        CameraManualFocusCompat.getInstance().setCompleted(videoKey, true);
    }

    @Override
    public void onVideoClose() {
        this.dismiss();
    }

    @Override
    public void onVideoProgressChanged(int currentPosition, int totalDuration, int percent) {
        // The latest position reported here is what dismiss saves.
        progress = currentPosition;
    }

    @Override
    public void onVideoFullScreen() {

    }

    @Override
    public void onVideoNormalScreen() {

    }

    @Override
    public boolean a() {
        return false;
    }

    public void setDismissListener(VideoDialog.DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lm_video_dialog_container) {
            this.dismiss();
        }
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    private void initPlayer(Context context, int videoWidth, int videoHeight, CameraManualFocusCompat.VideoConfig videoConfig) {
        // An empty videoUrl builds nothing, leaving player and playerView null for
        // attachPlayerView.
        if (TextUtils.isEmpty(videoConfig.videoUrl)) {
            return;
        }
        // The context is cast to Activity, so the dialog must be created with an Activity.
        bc.a_2 builder = new bc.a_2((Activity) context);
        // The builder gets the same 360dp height and screen width that attachPlayerView later
        // gives the view.
        builder.d(DensityUtils.dip2px(this.context, 360));
        builder.c(this.screenWidth);
        builder.a(videoConfig.videoUrl);
        builder.k(false);
        builder.l(false);
        builder.e(false);
        builder.f(true);
        builder.m(true);

        if (!TextUtils.isEmpty(videoConfig.title)) {
            builder.d(videoConfig.title);
        }
        if (!TextUtils.isEmpty(videoConfig.subtitle)) {
            builder.b(videoConfig.subtitle);
        }
        if (!TextUtils.isEmpty(videoConfig.startPosition)) {
            // startPosition and duration are strings that must parse as decimal longs. Each is
            // passed on only when non-empty.
            builder.a((long) Long.valueOf(videoConfig.startPosition));
        }
        if (!TextUtils.isEmpty(videoConfig.duration)) {
            builder.b((long) Long.valueOf(videoConfig.duration));
        }
        if (videoConfig.extras != null) {
            builder.a(toMap(videoConfig.extras));
        }
        if (!TextUtils.isEmpty(videoConfig.frontCoverUrl)) {
            // The cover is sized with the videoWidth and videoHeight given to the constructor;
            // this is the only place those values are used.
            addFrontCover(builder, videoWidth, videoHeight, videoConfig.frontCoverUrl);
        }
        player = builder.b();
        player.a((b_2) this);
        player.k();
        playerView = player.w();
    }

    private void addFrontCover(bc.a_2 builder, int coverWidth, int coverHeight, String url) {
        if (builder == null)
            return;
        TUrlImageView frontCover = new TUrlImageView(getContext());
        // The cover image is center-cropped to the given width and height. It is attached to the
        // builder through a frontcover model object, with builder.h set to true.
        frontCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frontCover.setImageUrl(url);
        frontCover.setLayoutParams(new ViewGroup.LayoutParams(coverWidth, coverHeight));
        com.taobao.avplayer.interactivelifecycle.frontcover.model.a_2 frontCoverManager = new com.taobao.avplayer.interactivelifecycle.frontcover.model.a_2();
        frontCoverManager.a(frontCover);
        builder.h(true);
        builder.a(frontCoverManager);
    }

    private HashMap<String, String> toMap(JSONObject jsonObject) {
        HashMap<String, String> variableHashMap = new HashMap<>();
        Set<String> keys = jsonObject.keySet();
        // Each key is turned into a String and each value is cast to String, so every extras value
        // must already be a string or null. For example, {"k":"v"} becomes a map of k to v.
        for (Object k : keys) {
            String key = String.valueOf(k);
            String value = (String) jsonObject.get(key);
            variableHashMap.put(key, value);
        }
        return variableHashMap;
    }

    public interface DismissListener {
        /**
         * Called from dismiss with whether playback was paused at that moment.
         */
        void onDismiss(boolean isPaused);
    }
}
