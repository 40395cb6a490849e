/*
 * Builds an inline video cell: a frame container holding a grey cover image, a centred play icon
 * and an optional overlay for rounded corners or a foreground tint, configured from the node's
 * attributes and styles. Playback itself is owned by the shared VideoManager singleton. This
 * resolver asks it to prepare and play, stop, or show a dialog, and identifies itself by a tag
 * made of context.toString() plus the index of its root-or-cell resolver. Visibility, resume and
 * activity-state callbacks compare that tag with the manager's current or paused video. They then
 * start or stop playback based on where the cell sits within the root view.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.taobao.util.NetWork;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.android.layoutmanager.video.VideoDialog;
import com.taobao.android.layoutmanager.video.VideoManager;
import com.taobao.tao.flexbox.layoutmanager.ColorUtils2;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;
import com.taobao.tao.flexbox.layoutmanager.view.CustomRoundRectFeature;
import com.taobao.tao.flexbox.layoutmanager.widget.ForegroundImageView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;

@Keep
public class VideoResolver extends BaseViewResolver implements VideoDialog.DismissListener {
    private TUrlImageView mCoverImg;
    private FrameLayout mVideoContainer;
    private String mVideoUrl;
    private String mCoverUrl;
    private String mBizCode;
    private String mVideoId;
    private String mInteractiveId;
    private String mUserId;
    private JSONObject mUTParams;
    private boolean mAutoplay = false;
    /**
     * A value of -1 means no aspect ratio was given; startVideo then falls back to the layout
     * height.
     */
    private double mScale = -1;
    /**
     * Width and height are captured once in onCreateView and reused later by startVideo, the
     * dialog and the half-hide range, even if the node is laid out again.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean mFullScreen = false;
    private boolean mShowPlay;
    public static final String GIF_MODE = "gif";
    public static final String NORMAL_MODE = "normal";
    public static final String MUTE_MODE = "mute";
    private String mMode = NORMAL_MODE;
    /**
     * Bound to the main looper so the listener removal posted on activity finish runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Keep
    public VideoResolver(Context context) {
        super(context);
    }

    /**
     * Reads every supported attribute, then builds the children in a fixed order: cover at index
     * 0, play icon at 1, and the optional overlay at 2. addVideoView relies on that order. The
     * method registers for activity state and may start autoplay immediately.
     */
    @Override
    public View onCreateView() {
        HashMap attrs = getAttrs();
        if (null != attrs) {
            String soruce = (String) attrs.get("src");
            if (null != soruce) {
                mVideoUrl = soruce;
            }
            String cover = (String) attrs.get("cover");
            if (null != cover) {
                mCoverUrl = cover;
            }
            String autoPlay = (String) attrs.get("autoplay");
            if (null != autoPlay) {
                // Boolean.valueOf yields true only for "true" in any case, so values such as "1"
                // or "yes" turn autoplay off.
                mAutoplay = Boolean.valueOf(autoPlay);
            }
            String modeTemp = (String) attrs.get("mode");
            if (null != modeTemp) {
                mMode = modeTemp;
            }
            String bizCode = (String) attrs.get("bizCode");
            if (null != bizCode) {
                mBizCode = bizCode;
            }
            String videoId = (String) attrs.get("videoId");
            if (null != videoId) {
                mVideoId = videoId;
            }
            String interactiveId = (String) attrs.get("interactiveId");
            if (null != interactiveId) {
                mInteractiveId = interactiveId;
            }
            String userId = (String) attrs.get("userId");
            if (null != userId) {
                mUserId = userId;
            }
            // A string value is parsed as JSON. A result that is not a JSONObject, such as an
            // array, is ignored and the field keeps its earlier value.
            Object UTParams = attrs.get("UTParams");
            if (null != UTParams) {
                if (UTParams instanceof String) {
                    UTParams = JSONObject.parse((String) UTParams);
                }
                if (UTParams instanceof JSONObject) {
                    mUTParams = (JSONObject) UTParams;
                }
            }
            String fullScreen = (String) attrs.get("fullScreen");
            if (null != fullScreen) {
                mFullScreen = Boolean.valueOf(fullScreen);
            }
            String scale = (String) attrs.get("scale");
            if (null != scale) {
                // The format is "width:height", stored as height/width. For example, "16:9" gives
                // 9/16 = 0.5625. Integer.valueOf throws on non-numeric parts, and strings without
                // exactly one colon are ignored.
                String[] split = scale.split(":");
                if (split.length == 2) {
                    int width = Integer.valueOf(split[0]);
                    int height = Integer.valueOf(split[1]);
                    mScale = height * 1.0 / width;
                }
            }

            // The play-icon default of true applies only when attrs exist. With no attrs, the
            // field keeps its false default and the icon is made invisible.
            mShowPlay = true;
            String showPlayDefault = (String) attrs.get("showPlayButton");
            if (null != showPlayDefault) {
                mShowPlay = Boolean.valueOf(showPlayDefault);
            }
        }
        mVideoWidth = (int) node.getLayoutWidth();
        mVideoHeight = (int) node.getLayoutHeight();
        mVideoContainer = new FrameLayout(context);
        mCoverImg = new TUrlImageView(context);

        mCoverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCoverImg.setBackgroundColor(Color.parseColor("#dddddd"));
        FrameLayout.LayoutParams coverLayoutParams =
                new FrameLayout.LayoutParams(mVideoWidth,mVideoHeight);
        mVideoContainer.addView(mCoverImg, coverLayoutParams);

        // In full-screen mode the whole container opens the dialog. Otherwise only the cover
        // starts inline playback, and gif mode gets no click handling at all. Both apply only when
        // withoutEventHandler() is true.
        if (withoutEventHandler() && mFullScreen) {
            mVideoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDefaultVideoDialog();
                    trackClickEvent();
                }
            });
        }else if (withoutEventHandler() && !mMode.equals(GIF_MODE)) {
            mCoverImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startVideo();
                    trackClickEvent();
                }
            });
        }

        ImageView playImg = new ImageView(context);
        playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.default_video_center));
        FrameLayout.LayoutParams playImgLayoutParams =
                new FrameLayout.LayoutParams(DensityUtils.dp2px(context,68),DensityUtils.dp2px(context,68));
        playImgLayoutParams.gravity = Gravity.CENTER;
        // INVISIBLE, not GONE, so the 68dp slot stays in the frame.
        playImg.setVisibility(mShowPlay? View.VISIBLE : View.INVISIBLE);
        mVideoContainer.addView(playImg, playImgLayoutParams);

        HashMap style = getStyles();
        if (null != style) {
            String radius = (String) style.get("border-radius");
            String fgColor = (String) style.get("foreground-color");
            GradientDrawable fgDrawable = null;
            ForegroundImageView fgImgView = null;
            // For a border radius, the overlay is filled with the background colour (white by
            // default) and given a rounded-rect feature using the inverse even-odd fill. In Path
            // terms that fill selects the area outside the rounded rectangle, so only the corners
            // are painted over the video and cover.
            if (null != radius) {
                fgImgView = new ForegroundImageView(context);
                fgImgView.setBackgroundColor(0x00000000);
                String bgColorStr = (String) style.get("background-color");
                if (null != bgColorStr) {
                    int bgColor = ColorUtils2.parseColor(bgColorStr);
                    fgImgView.setImageDrawable(new ColorDrawable(bgColor));
                } else {
                    fgImgView.setImageDrawable(new ColorDrawable(Color.WHITE));

                }
                int borderRadius = DensityUtils.parseSize(context, radius);
                fgDrawable = new GradientDrawable();
                fgDrawable.setCornerRadius(borderRadius);
                CustomRoundRectFeature roundRectFeature = new CustomRoundRectFeature();
                roundRectFeature.setRadiusX(borderRadius);
                roundRectFeature.setRadiusY(borderRadius);
                roundRectFeature.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                fgImgView.addFeature(roundRectFeature);
            }
            if (null != fgColor) {
                if (null == fgImgView) {
                    fgImgView = new ForegroundImageView(context);
                    fgImgView.setBackgroundColor(0x00000000);
                    fgImgView.setImageDrawable(new ColorDrawable(0x00000000));
                }
                // When a radius was also given, the same GradientDrawable is reused, so the
                // foreground tint keeps the rounded corners.
                if (null == fgDrawable) {
                    fgDrawable = new GradientDrawable();
                }
                fgDrawable.setColor(ColorUtils2.parseColor(fgColor));

                fgImgView.setForeground(fgDrawable);
            }
            if (null != fgImgView) {
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(mVideoWidth,mVideoHeight);
                mVideoContainer.addView(fgImgView,layoutParams);
            }
        }

        // Registration happens on every view creation. Removal happens only in the finishing
        // branch of onActivityStateChanged.
        LayoutManager.addActivityStateListener(this);

        // Both the global switch and this cell's autoplay attribute must be on. startVideo then
        // adds a further wifi check.
        if (VideoManager.getInstance().isAutoPlayEnabled() && mAutoplay) {
            startVideo();
        }

        return mVideoContainer;
    }

    @Override
    protected void applyAttrForView(HashMap attributes) {
        super.applyAttrForView(attributes);
        if (null != attributes) {
            String soruce = (String) attributes.get("src");
            if (null != soruce) {
                mVideoUrl = soruce;
            }
            String cover = (String) attributes.get("cover");
            if (null != cover) {
                mCoverUrl = cover;
            }
            String videoId = (String) attributes.get("videoId");
            if (null != videoId) {
                mVideoId = videoId;
            }
            String interactiveId = (String) attributes.get("interactiveId");
            if (null != interactiveId) {
                mInteractiveId = interactiveId;
            }
            String userId = (String) attributes.get("userId");
            if (null != userId) {
                mUserId = userId;
            }
            Object UTParams = attributes.get("UTParams");
            if (null != UTParams) {
                if (UTParams instanceof String) {
                    UTParams = JSONObject.parse((String) UTParams);
                }
                if (UTParams instanceof JSONObject) {
                    mUTParams = (JSONObject) UTParams;
                }
            }
        }
        mCoverImg.setImageUrl(mCoverUrl);
    }

    public void addVideoView() {
        // Moves the manager's single shared player view into this cell.
        final VideoManager.PlayingVideo activeVideo = VideoManager.getInstance().getCurrentVideo();
        if (null == activeVideo || null == activeVideo.videoView) {
            return;
        }

        // An Android view can have only one parent, so the player is detached from any previous
        // cell before being added here.
        ViewParent parent = activeVideo.videoView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(activeVideo.videoView);
        }

        int layoutWidth = (int) node.getLayoutWidth();
        int layoutHeight = (int) node.getLayoutHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);

        VideoManager.getInstance().onVideoViewMoved();
        // Index 2 puts the player above the cover and play icon but below the rounded-corner or
        // tint overlay, which keeps the corner masking on top. The size comes from the node's
        // current layout, not the values cached at creation.
        mVideoContainer.addView(activeVideo.videoView, 2, layoutParams);
    }

    @Override
    protected void onVisibilityChanged(boolean currentVisible, int visibility) {
        // Acts only when the current video belongs to this cell. While it is merely hidden, the
        // player is set GONE and flagged invisible. Playback stops only once isGone reports the
        // cell fully outside the root view.
        if ( VideoManager.getInstance().getCurrentVideo() != null
                && isVideoMatchResolver(VideoManager.getInstance().getCurrentVideo().videoTag)) {
            VideoManager.getInstance().getCurrentVideo().invisible = !currentVisible;
            final VideoManager.PlayingVideo activeVideo = VideoManager.getInstance().getCurrentVideo();
            if ( activeVideo != null && null != activeVideo.videoView ) {
                activeVideo.videoView.setVisibility(currentVisible ? View.VISIBLE : View.GONE);
            }
            if (!currentVisible && isGone()) {
                stopVideo();
            }
        }
        super.onVisibilityChanged(currentVisible, visibility);
    }

    @Override
    protected void resume(boolean resume) {
        super.resume(resume);
        // First stops whichever resolver owns the current video if that cell is half off-screen or
        // flagged invisible. Then this cell restarts itself if it autoplays, is not half hidden,
        // and autoplay is globally enabled.
        if ( VideoManager.getInstance().getCurrentVideo() != null &&
                 VideoManager.getInstance().getCurrentVideo().resolver != null &&
                (VideoManager.getInstance().getCurrentVideo().resolver.isHalfHide()
                        || VideoManager.getInstance().getCurrentVideo().invisible)) {
            VideoManager.getInstance().getCurrentVideo().resolver.stopVideo();
        }
        if (mAutoplay && !isHalfHide() && VideoManager.getInstance().isAutoPlayEnabled()) {
            startVideo();
        }
    }

    @Override
    public void onActivityStateChanged(LayoutManager.ActivityStatus status) {
        super.onActivityStateChanged(status);
        switch (status) {
            case RESUMED:
                // On resume, only the autoplay cell whose tag matches the one saved for this
                // context at pause is restarted.
                if (mAutoplay && isVideoMatchResolver(VideoManager.getInstance().getPausedVideoTag(context.toString()))) {
                    startVideo();
                }
                break;
            case PAUSED:
                // With global autoplay off, the paused tag is saved so RESUMED can restart the
                // same cell.
                if (!VideoManager.getInstance().isAutoPlayEnabled()) {
                    VideoManager.getInstance().savePausedVideoTag(context.toString());
                    stopVideo();
                }
                // The context must be an Activity here; otherwise this cast throws. On finishing,
                // the manager is released, the saved tag is cleared, and the listener removal is
                // posted to run later on the main thread instead of inside this callback.
                if (((Activity) context).isFinishing()) {
                    VideoManager.getInstance().release();
                    VideoManager.getInstance().clearPausedVideoTag(context.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LayoutManager.removeActivityStateListener(VideoResolver.this);
                        }
                    });
                }
                break;
        }
    }

    public void removeVideoView() {
        VideoManager.PlayingVideo activeVideo = VideoManager.getInstance().getCurrentVideo();
        if ( activeVideo != null && null != activeVideo.videoView) {
            mVideoContainer.removeView(activeVideo.videoView);
        }
    }

    private VideoManager.VideoAttrs getVideoAttrs() {
        return new VideoManager.VideoAttrs(mVideoUrl, mCoverUrl, mMode, mBizCode, mVideoId, mInteractiveId, mUserId, mUTParams);
    }

    public void startVideo() {
        // Manual starts always play, while autoplay starts need a wifi connection. The condition
        // reduces to !mAutoplay || wifi.
        if (TextUtils.equals(NetWork.getNetConnType(context), "wifi")
                && mAutoplay || !mAutoplay) {
            int height;
            // With scale "16:9" and a width of 320, the height becomes (int)(320 × 0.5625) = 180.
            // Without scale, the cached layout height is used.
            if (mScale > 0) {
                height = (int) (mVideoWidth * mScale);
            } else {
                height = mVideoHeight;
            }
            // This tag must match the one built in isVideoMatchResolver and
            // showDefaultVideoDialog, or the visibility and resume checks will not recognise this
            // cell.
            VideoManager.getInstance().prepareVideo(this,context, mVideoWidth, height, context.toString() + findRootOrCellViewResolver().getIndexInParent(), getVideoAttrs());
            VideoManager.getInstance().play();
        }
    }

    public void stopVideo() {
        VideoManager.getInstance().stop();
    }

    /**
     * An empty or null tag never matches, so a missing paused tag cannot restart anything.
     */
    private boolean isVideoMatchResolver(String videoTag) {
        if (TextUtils.isEmpty(videoTag)) {
            return false;
        }
        return (context.toString()+findRootOrCellViewResolver().getIndexInParent()).equals(videoTag);
    }

    /**
     * Positions are relative to the root view: the root-or-cell view's top plus this view's offset
     * inside it.
     */
    private int getVideoTop() {
        return findRootOrCellViewResolver().getView().getTop() + view.getTop();
    }

    private int getVideoBottom() {
        return findRootOrCellViewResolver().getView().getTop() + view.getBottom();
    }

    /**
     * The allowed range extends half a video height past each edge of the root. With a height of
     * 200 and a root height of 1000, the cell counts as half hidden once its top is at or above
     * -100, or its bottom is at or below 1100.
     */
    private int getVideoTopRange() {
        return -mVideoHeight / 2;
    }

    private int getVideoBottomRange() {
        return findRootViewResolver().getView().getHeight() + mVideoHeight / 2;
    }

    /**
     * 判断video是否超出屏幕范围
     */
    public boolean isHalfHide() {
        if (getVideoTop() <= getVideoTopRange() ||
                getVideoBottom() >= getVideoBottomRange()) {
            return true;
        }
        return false;
    }

    /**
     * Unlike isHalfHide, this is true only when the cell lies entirely above the root's top or
     * entirely below its height.
     */
    public boolean isGone() {
        return getVideoBottom() <= 0 || getVideoTop() >= findRootViewResolver().getView().getHeight();
    }

    private void showDefaultVideoDialog() {
        // The inline player is stopped first, and the dialog is opened with the same tag and
        // attributes as inline playback.
        stopVideo();
        VideoManager.getInstance().showVideoDialog(context, mVideoWidth,
                 mVideoHeight, context.toString() + findRootOrCellViewResolver().getIndexInParent(), getVideoAttrs(), this);
    }

    @Override
    public void onDismiss(boolean resume) {
        VideoManager.getInstance().onDialogDismissed();
        if (!resume) {
            startVideo();
        }
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }
}
