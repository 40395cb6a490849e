/*
 * Plays a video in a full-screen dialog and remembers how far it got, so the same video resumes
 * from there next time. The constructor builds a TBDWInstance player from the VideoAttrs, then
 * init inflates the layout, adds the player view and a custom close icon, and starts playback.
 * Player lifecycle callbacks keep position, videoComplete and noNeedFeedPlay current; dismiss
 * saves the position in VideoManager under index, destroys the player and tells the listener
 * whether feed playback is still wanted. onVideoStart reads the saved position back and seeks to
 * it.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.TBDWInstance;
import com.taobao.avplayer.common.IDWCloseViewClickListener;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCover;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Set;

/**
 * 对应Feed模式，播放点击feed中视频，出现的dialog
 */

public class FeedVideoDialog extends Dialog implements View.OnClickListener, IDWVideoLifecycleListener, IDWCloseViewClickListener {

    /**
     * Called once from dismiss and cleared right after, so a second dismiss notifies nobody.
     */
    private VideoDialogListener mListener;

    private View mVideoView;
    private Context mContext;
    private TBDWInstance mDwInstance;
    private RelativeLayout mContainer;
    /**
     * Set when the video completes or pauses while not visible, cleared on play; its value at
     * dismiss is handed to the listener.
     */
    private boolean noNeedFeedPlay = false;

    /**
     * Lets dismiss save position 0 after a finished video instead of its end position.
     */
    private boolean videoComplete = false;
    /**
     * Last known playback position from seek or progress callbacks; stays -1 until one arrives,
     * and dismiss saves only values above 0.
     */
    private int position = -1;

    //用来标识是否是同一个视频
    private String index;
    //屏幕宽度
    private int SCREEN_WIDTH;

    /**
     * The screen width is read first because buildVideo and init both size the player with it, and
     * buildVideo must run before init so mDwInstance and mVideoView exist.
     */
    public FeedVideoDialog(Context context, int themeResId, int width, int height, String index, VideoManager.VideoAttrs videoAttrs) {
        super(context, themeResId);
        this.index = index;
        mContext = context;
        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        SCREEN_WIDTH = wm.getDefaultDisplay().getWidth();

        buildVideo(context, width, height, videoAttrs);
        init(mVideoView);
    }

    public FeedVideoDialog(Context context, int width, int height, String index, VideoManager.VideoAttrs videoAttrs) {
        this(context, R.style.ImageViewerDialog, width, height, index, videoAttrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void init(View videoView) {

        final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(getLayoutInflater().inflate(R.layout.lm_feed_video_dialog, null), layoutParams);
        final Window window = this.getWindow();
        // Widens the window to the full screen after setContentView, so the dialog does not keep
        // its default size.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mContainer = (RelativeLayout) findViewById(R.id.lm_video_dialog_container);
        // Tapping the container itself, not the video, dismisses the dialog through onClick.
        mContainer.setOnClickListener(this);

        // mDwInstance is null when buildVideo found no source URL, leaving an empty dialog that
        // can still be dismissed.
        if (mDwInstance != null) {
            // The player spans the screen width and is 360dp tall, centred vertically, matching
            // the size given to the builder.
            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(SCREEN_WIDTH,  ResUtil.dpToPixel(mContext, 360));
            videoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mContainer.addView(videoView, videoLayoutParams);
            // The player's own close view stays hidden; the icon added next closes the dialog
            // instead.
            mDwInstance.hideCloseView();
            //自定义了一下关闭按钮
            addCloseIcon();
            mDwInstance.start();
            mDwInstance.setVideoLifecycleListener(this);
        }

    }

    /**
     * 添加关闭按钮
     */
    private void addCloseIcon() {
        // Needs the container that init looks up, so it must run after setContentView.
        if (mContainer == null)
            return;

        TIconFontTextView closeView = new TIconFontTextView(getContext());
        int padding = ResUtil.dpToPixel(mContext, 10);
        closeView.setPadding(padding, padding, padding, padding);
        closeView.setTextColor(0xFF999999);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        closeView.setText(R.string.uik_icon_close);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The icon sits 20dp from the top and 10dp from the right edge of the container.
        layoutParams.topMargin = ResUtil.dpToPixel(mContext, 20);
        layoutParams.rightMargin = ResUtil.dpToPixel(mContext, 10);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mContainer.addView(closeView, layoutParams);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Order matters: the position is saved while mDwInstance is still set, then the player is
     * removed, destroyed and nulled, and the listener is told last. Example: position 42000 saves
     * 42000; after completion it saves 0, so the next open starts over.
     */
    @Override
    public void dismiss() {
        // 将播放进度存起来
        if (mDwInstance != null && position > 0) {
            // 表示播放完成了 重置为0
            if (videoComplete)
                position = 0;
            VideoManager.getInstance().recordVideoInfo(index, position);
        }
        super.dismiss();
        if (mDwInstance != null) {
            if (mContainer != null && mVideoView != null) {
                mContainer.removeView(mVideoView);
            }
            // Unhooked before destroy so no further lifecycle callbacks reach this dialog once the
            // player is gone.
            mDwInstance.setVideoLifecycleListener(null);
            mDwInstance.destroy();
            mDwInstance = null;
        }
        if (mListener != null) {
            mListener.onDismiss(noNeedFeedPlay);
        }
        setVideoDialogListener(null);
    }

    @Override
    public boolean hook() {
        return false;
    }

    @Override
    public void onVideoStart() {
        videoComplete = false;
        // No saved info for index means playback starts from the beginning.
        VideoManager.FeedVideoInfo feedVideoInfo = VideoManager.getInstance().getFeedVideoInfo(index);
        if (feedVideoInfo != null) {
            // 默认0 没必要seekTo
            if (feedVideoInfo.position != 0) {
                mDwInstance.seekTo(feedVideoInfo.position);
            }
        }
    }

    @Override
    public void onVideoPause(boolean isVisible) {
        // A pause while still visible leaves the flag as it was.
        if (!isVisible) {
            noNeedFeedPlay = true;
        }
    }

    @Override
    public void onVideoPlay() {
        noNeedFeedPlay = false;
        videoComplete = false;
    }

    @Override
    public void onVideoSeekTo(int position) {
        this.position = position;
    }

    @Override
    public void onVideoComplete() {
        noNeedFeedPlay = true;
        videoComplete = true;
        // Marks the video as finished in VideoManager, apart from the position that dismiss resets
        // to 0.
        VideoManager.getInstance().recordVideoInfo(index, true);
    }

    @Override
    public void onVideoClose() {
        dismiss();
    }

    @Override
    public void onVideoProgressChanged(int loaded, int total, int percent) {
        // The first argument is taken as the current position; total and percent are not used.
        this.position = loaded;
    }

    public void setVideoDialogListener(VideoDialogListener listener) {
        mListener = listener;
    }

    public interface VideoDialogListener {
        void onDismiss(boolean noNeedFeedPlay);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lm_video_dialog_container) {
            dismiss();
        }
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        // Inflates with the Context passed to the constructor rather than the dialog's own
        // context.
        return LayoutInflater.from(mContext);
    }

    private void buildVideo(Context context, int width, int height, VideoManager.VideoAttrs videoAttrs) {
        // An empty src leaves mDwInstance and mVideoView null, which init and dismiss both check.
        if (TextUtils.isEmpty(videoAttrs.src)) {
            return;
        }
        // The context must be an Activity; any other Context throws ClassCastException from the
        // constructor.
        TBDWInstance.TBBuilder tbBuilder = new TBDWInstance.TBBuilder((Activity) context);
        tbBuilder.setHeight(ResUtil.dpToPixel(mContext, 360));
        tbBuilder.setWidth(SCREEN_WIDTH);
        tbBuilder.setVideoUrl(videoAttrs.src);
        tbBuilder.setNeedScreenButton(false);
        tbBuilder.setNeedAD(false);
        tbBuilder.setMute(false);
        tbBuilder.setShowInteractive(true);
        tbBuilder.setShowGoodsList(true);
        if (!TextUtils.isEmpty(videoAttrs.bizCode)) {
            tbBuilder.setBizCode(videoAttrs.bizCode);
        }

        if (!TextUtils.isEmpty(videoAttrs.videoId)) {
            tbBuilder.setVideoId(videoAttrs.videoId);
        }

        if (!TextUtils.isEmpty(videoAttrs.interactiveId)) {
            // The id must be numeric; otherwise Long.valueOf throws NumberFormatException, which
            // leaves the constructor.
            tbBuilder.setInteractiveId(Long.valueOf(videoAttrs.interactiveId));
        }

        if (!TextUtils.isEmpty(videoAttrs.userId)) {
            tbBuilder.setUserId(Long.valueOf(videoAttrs.userId));
        }
        if (videoAttrs.UTParams != null) {
            tbBuilder.setUTParams(getUTParams(videoAttrs.UTParams));
        }

        if (!TextUtils.isEmpty(videoAttrs.cover))
            addCover(tbBuilder, width, height, videoAttrs.cover);

        mDwInstance = tbBuilder.create();
        mDwInstance.setCloseViewClickListener(this);
        mDwInstance.hideCloseView();
        mVideoView = mDwInstance.getView();
    }

    /**
     * Wraps a center-cropped cover image, sized to the width and height passed in, as the
     * builder's front cover.
     */
    private void addCover(TBDWInstance.TBBuilder tbBuilder, int width, int height, String cover) {
        if (tbBuilder == null)
            return;

        TUrlImageView imageView = new TUrlImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageUrl(cover);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);

        imageView.setLayoutParams(layoutParams);

        DWFrontCover frontCover = new DWFrontCover();
        frontCover.setFrontCoverView(imageView);
        tbBuilder.setNeedFrontCover(true);
        tbBuilder.setFrontCoverData(frontCover);
    }

    /**
     * Copies every entry into a String map; each value must be a String or null, since any other
     * type makes the cast throw ClassCastException.
     */
    private HashMap<String, String> getUTParams(JSONObject object) {
        HashMap<String, String> map = new HashMap<>();
        Set<Object> set = object.keySet();
        for (Object o : set) {
            String key = String.valueOf(o);
            String value = (String) object.get(key);

            map.put(key, value);
        }
        return map;
    }

    @Override
    public void onVideoError(Object o, int i, int i1) {
        // After an error, dismiss saves the last position instead of resetting it to 0.
        videoComplete = false;
    }

    @Override
    public void onVideoInfo(Object o, int i, int i1) {
    }

    @Override
    public void onVideoFullScreen() {

    }

    @Override
    public void onVideoNormalScreen() {

    }

    @Override
    public void onVideoPrepared(Object o) {

    }
}
