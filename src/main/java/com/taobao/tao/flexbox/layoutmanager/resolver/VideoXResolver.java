/*
 * Renders a video card in the flexbox layout: a container holds a cover (image or live card), an
 * optional play button and corner mask, and a player view that the shared VideoManager attaches
 * through the IVideoHost callbacks. updateVideoAttr turns attributes into type, scale, autoplay,
 * icon size and analytics parameters, and onCreateView and applyAttrForView run it before sizing
 * and binding the cover. Visibility, resume and activity lifecycle callbacks are passed to
 * VideoManager under a key built from the context string plus the cell index. Clicks go either to
 * a registered handler or to a video page, and mClickable gates repeat navigation.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.taobao.android.nav.Nav;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.Globals;
import com.taobao.tao.flexbox.layoutmanager.CSSConverter;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;
import com.taobao.tao.flexbox.layoutmanager.video.IVideoHost;
import com.taobao.tao.flexbox.layoutmanager.video.ModelUtils;
import com.taobao.tao.flexbox.layoutmanager.video.VideoManager;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoAttrs;
import com.taobao.tao.flexbox.layoutmanager.video.playback.LivePlayback;
import com.taobao.tao.flexbox.layoutmanager.view.CustomRoundRectFeature;
import com.taobao.tao.flexbox.layoutmanager.view.TBFrameLayout;
import com.taobao.tao.flexbox.layoutmanager.widget.ForegroundImageView;
import com.taobao.taolive.uikit.livecard.TaoliveCardv2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class VideoXResolver extends BaseViewResolver implements IVideoHost {
    /**
     * The cover is the container's first child. It is a live card when the type is 2 and a URL
     * image otherwise, and getVideoView hands it to the manager.
     */
    private View mCoverView;

    /**
     * The type comes from the player model's "videoType" string. 1 adds the play button and opens
     * the video page on click; 2 uses the live card and skips attach and detach of player views.
     */
    private int mVideoType;
    public static final String NORMAL_MODE = "normal";
    public static final String MUTE_MODE = "mute";
    public static final String GIF_MODE = "gif";

    /**
     * Bound to the main looper so that the observer can be unregistered on a later main-thread
     * turn instead of inside the lifecycle callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When PAUSED, onVisibilityChanged returns early and nothing is sent to the manager or the
     * superclass.
     */
    private LayoutManager.ActivityStatus mActivityState;
    /**
     * Set false once a video page has been opened. It turns true again only when the view is shown
     * again or the activity resumes, which blocks repeated navigation from rapid clicks.
     */
    public boolean mClickable = true;

    public VideoXResolver(Context context) {
        super(context);
    }

    /**
     * Order matters. Attributes must be parsed first so that mVideoType and mScale are known, and
     * the width and height must be read before attachCoverView, whose layout params use them. The
     * state starts as RESUMED because the resolver is built while its page is active.
     */
    @Override
    public View onCreateView() {
        //更新视频属性并获取布局宽高
        updateVideoAttr(getAttrs());
        mVideoWidth = getLayoutWidth();
        mVideoHeight = getLayoutHeight();
        mVideoContainer = new TBFrameLayout(context);
        attachCoverView();
        // A container click listener is installed only when no event handler is bound and the
        // full-screen flag is set. updateVideoAttr sets that flag whenever data is present.
        if(withoutEventHandler()){
            if(mFullScreen){
                mVideoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onResolverClick(v);
                    }
                });
            }
        }
        LayoutManager.registerActivityLifecycleObserver(this);
        addCreateViewLayoutListener();
        mActivityState = LayoutManager.ActivityStatus.RESUMED;
        return mVideoContainer;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    /**
     * Default click path. For type 1 it opens the video page; for other types it only stops a
     * continuing video and tracks the click.
     */
    private void onResolverClick(View v) {
        clickUTAndShowUT();
        stopVideoIfContinuePlay();
        //如果是普通视频，需要打开视频面板。在点击时，抛到多videolist时，index会更新
        if (mVideoType == 1) {
            showDefaultVideoDialog(context);
        }
        trackClickEvent();
    }

    /**
     * Builds the children in a fixed order: cover at index 0, then for type 1 the play button at
     * index 1 and, when styles call for it, a corner mask at index 2. onAttachView relies on this
     * order when it inserts the player at index 2.
     */
    private void attachCoverView() {
        //封面区域
        mCoverView = getCoverView(context, getVideoAttrs());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mVideoWidth, mVideoHeight);
        mVideoContainer.addView(mCoverView, layoutParams);

        // Passing null returns at once. The type was already set by updateVideoAttr before this
        // method runs.
        updateViewType(null);
        //默认加一个播放按钮
        if (mVideoType == 1) {
            ImageView imageView = new ImageView(context);
            if (Globals.getApplication() != null)
                imageView.setImageDrawable(Globals.getApplication().getResources().getDrawable(R.drawable.default_video_center));
            FrameLayout.LayoutParams videoButtonParams = new FrameLayout.LayoutParams(iconWidth, iconHeight);
            videoButtonParams.gravity = Gravity.CENTER;
            // INVISIBLE, not GONE, so the button keeps its centered size of iconWidth by
            // iconHeight even when hidden.
            imageView.setVisibility(mShowPlay ? View.VISIBLE : View.INVISIBLE);
            mVideoContainer.addView(imageView, videoButtonParams);

            ForegroundImageView backgroundImageView = null;
            //获取样式
            HashMap styles = getStyles();
            if (styles != null) {
                GradientDrawable backgroundDrawable = null;
                String borderRadius = (String)styles.get("border-radius");
                // Per-corner radii take priority over the uniform "border-radius" string. Only
                // this branch also rounds the container itself.
                if (viewParams.borderTopLeftRadius > 0 || viewParams.borderTopRightRadius > 0 || viewParams.borderBottomLeftRadius > 0 || viewParams.borderBottomRightRadius > 0) {
                    backgroundImageView = new ForegroundImageView(context);
                    backgroundImageView.setBackgroundColor(Color.TRANSPARENT);
                    String backgroundColor = (String)styles.get("background-color");
                    if (backgroundColor != null) {
                        backgroundImageView.setImageDrawable(new ColorDrawable(CSSConverter.parseColor(backgroundColor)));
                    } else {
                        backgroundImageView.setImageDrawable(new ColorDrawable(0xFFFFFFFF));
                    }
                    CustomRoundRectFeature feature = new CustomRoundRectFeature();
                    // Radii go as x/y pairs clockwise from top-left, the order Android's path
                    // radii use. For example, a top-left radius of 8 fills slots 0 and 1 with 8.
                    float[] radius = new float[8];
                    radius[0] = radius[1] = viewParams.borderTopLeftRadius;
                    radius[2] = radius[3] = viewParams.borderTopRightRadius;
                    radius[4] = radius[5] = viewParams.borderBottomRightRadius;
                    radius[6] = radius[7] = viewParams.borderBottomLeftRadius;
                    feature.setRadii(radius);
                    // With an inverse even-odd fill, the path covers the region outside the
                    // rounded rectangle. The mask therefore paints the corners in the background
                    // color, or white when none is given.
                    feature.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                    backgroundImageView.addFeature(feature);
                    //设置容器的round
                    CustomRoundRectFeature containerRoundRect = new CustomRoundRectFeature();
                    containerRoundRect.setRadii(radius);
                    mVideoContainer.addFeature(containerRoundRect);
                } else if (borderRadius != null) {
                    backgroundImageView = new ForegroundImageView(context);
                    backgroundImageView.setBackgroundColor(Color.TRANSPARENT);
                    String backgroundColor = (String)styles.get("background-color");
                    if (backgroundColor != null) {
                        backgroundImageView.setImageDrawable(new ColorDrawable(CSSConverter.parseColor(backgroundColor)));
                    } else {
                        backgroundImageView.setImageDrawable(new ColorDrawable(0xFFFFFFFF));
                    }
                    // In this branch the gradient gets the same corner radius, so a foreground
                    // color set below is drawn with rounded corners as well.
                    int pixel = ResUtil.transferToDevicePixel(context, borderRadius);
                    backgroundDrawable = new GradientDrawable();
                    backgroundDrawable.setCornerRadius(pixel);
                    CustomRoundRectFeature feature = new CustomRoundRectFeature();
                    feature.setRadiusX(pixel);
                    feature.setRadiusY(pixel);
                    feature.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                    backgroundImageView.addFeature(feature);
                }
                // A foreground color alone still creates a transparent mask view so the tint has
                // something to draw on. In the per-corner branch the tint gradient has no corner
                // radius.
                String foreground = (String)styles.get("foreground-color");
                if (foreground != null) {
                    if (backgroundImageView == null) {
                        backgroundImageView = new ForegroundImageView(context);
                        backgroundImageView.setBackgroundColor(Color.TRANSPARENT);
                        backgroundImageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    if (backgroundDrawable == null) {
                        backgroundDrawable = new GradientDrawable();
                    }

                    backgroundDrawable.setColor(CSSConverter.parseColor(foreground));
                    backgroundImageView.setForeground(backgroundDrawable);
                }
                if (backgroundImageView != null) {
                    FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams(mVideoWidth, mVideoHeight);
                    mVideoContainer.addView(backgroundImageView, bgLayoutParams);
                }
            }
        }
    }

    /**
     * A missing "videoType" key leaves the previous type unchanged rather than resetting it. A
     * non-numeric value throws NumberFormatException.
     */
    private void updateViewType(JSONObject unifiedPlayerModel) {
        if (unifiedPlayerModel == null) {
            return;
        }
        if (unifiedPlayerModel.containsKey("videoType")) {
            mVideoType = Integer.valueOf(unifiedPlayerModel.getString("videoType"));
        }
    }

    private TBFrameLayout mVideoContainer;

    private void addCreateViewLayoutListener() {

    }


    /**
     * If this card is the one the manager is playing, it is stopped first. The attributes, and
     * with them the video, may change before the cover is rebound with the new size and
     * attributes.
     */
    @Override
    protected void applyAttrForView(HashMap attrs) {
        super.applyAttrForView(attrs);
        if (VideoManager.getInstance().isCurrentVideo(getVideoIndex())) {
            stopVideo();
        }
        updateVideoAttr(attrs);
        mVideoWidth = getLayoutWidth();
        mVideoHeight = getLayoutHeight();
        VideoManager.getInstance().coverViewBind(mCoverView, getXplaybackType(), mVideoWidth, mVideoHeight, getVideoAttrs(), this);
    }

    /**
     * Height divided by width, taken from a "w:h" scale attribute. A value of -1 means no scale,
     * and the layout height is used.
     */
    private double mScale = -1;

    private VideoAttrs mVideoAttrs;

    private boolean mFullScreen = false;

    private int mVideoWidth;
    private int mVideoHeight;

    private boolean mShowPlay;

    private boolean mAutoplay = false;

    /**
     * A show resets clicks before the PAUSED check, so a paused page still becomes clickable
     * again. Only non-visible changes reach the manager, together with whether the card is fully
     * off screen.
     */
    @Override
    protected void onVisibilityChanged(boolean show, int visibility) {
        if (show) {
            //重新显示视频，要重置视频点击
            mClickable = true;
        }
        if (mActivityState == LayoutManager.ActivityStatus.PAUSED) {
            return;
        }

        if (visibility != View.VISIBLE) {
            VideoManager.getInstance().visibilityChanged(getVideoIndex(), show, isGone(), mCoverView, mVideoType);
        }


        super.onVisibilityChanged(show, visibility);
        //在首次显示时触发播放
        if (isFirstShow && visibility == View.VISIBLE) {
            isFirstShow = false;
            startVideoWhenLayoutView();
        }
    }

    /**
     * Autoplay resumes only when the card is not half hidden and the manager reports that no video
     * is playing, so a resume never starts a second stream.
     */
    @Override
    protected void resume(boolean isManual) {
        super.resume(isManual);
        VideoManager.getInstance().checkStop();
        //自动播放时，未半隐藏且当前没有视频在播放才开始播放
        if (mAutoplay && !isHalfHide() && VideoManager.getInstance().hasNoVideoPlay()) {
            startVideo();

        }
    }

    @Override
    public void onActivityStateChanged(LayoutManager.ActivityStatus state) {
        super.onActivityStateChanged(state);
        switch (state) {
            case RESUMED:
                // Re-enables clicks that were blocked when the video page opened, then resumes and
                // mutes the player only if this card owns the current video.
                mClickable = true;
                mActivityState = LayoutManager.ActivityStatus.RESUMED;
                if (VideoManager.getInstance().isCurrentVideo(getVideoIndex())) {
                    VideoManager.getInstance().onActivityResume();
                    VideoManager.getInstance().setVideoMute();
                }
                break;
            case PAUSED:
                //如果是当前视频正在播放，通知播放器暂停
                mActivityState = LayoutManager.ActivityStatus.PAUSED;
                if (VideoManager.getInstance().isCurrentVideo(getVideoIndex())) {
                    VideoManager.getInstance().onActivityPause();
                }

                // Cleanup runs only when the activity is finishing, not on an ordinary pause. The
                // manager's playing indexes are cleared under this context's string, the same
                // prefix getVideoIndex uses.
                boolean isFinish = ((Activity)context).isFinishing();
                //如果是直播卡片,则销毁播放器
                if (isFinish) {
                    if (mVideoType == 2 && mCoverView != null) {
                        LivePlayback.destroyLiveCard(mCoverView);
                    }
                    VideoManager.getInstance().clearAllVideoInfos();
                    VideoManager.getInstance().clearPlayingVideoIndexsWhenPausing(context.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LayoutManager.unregisterActivityLifecycleObserver(VideoXResolver.this);
                        }
                    });
                    VideoManager.getInstance().destroyVideo();
                }
                break;
            case DESTROYED:
                if (mVideoType == 2 && mCoverView != null) {
                    LivePlayback.destroyLiveCard(mCoverView);
                }
                break;
            default:
                break;
        }
    }

    private VideoAttrs getVideoAttrs() {
        return mVideoAttrs;
    }

    /**
     * Returns without changes when data is null, keeping the previous state. Otherwise it resets
     * full screen, play button and scale, and turns autoplay off before re-reading the attributes.
     */
    private void updateVideoAttr(HashMap attrs) {
        if (data == null) return;
        //默认是全屏
        mFullScreen = true;
        mShowPlay = true;
        //默认不播放
        mAutoplay = false;

        mScale = -1;

        if (attrs != null && attrs.containsKey("autoplay")) {
            Object autoplayObj = attrs.get("autoplay");
            if (autoplayObj != null) {
                // Autoplay needs both a true attribute and the remote switch
                // "close_feed_videoplay" to read "false". That is its default, so autoplay is on
                // unless the switch is set.
                boolean enable = "false".equals(OrangeConfig.getInstance().getConfig("weitao_switch", "close_feed_videoplay", "false"));
                mAutoplay = autoplayObj != null && Boolean.valueOf(autoplayObj.toString()) && enable;
            }
            // Scale is read only when an "autoplay" key is present. For "16:9", x=16 and y=9 give
            // mScale 0.5625, so a width of 720 yields a height of 405. A non-numeric part throws
            // NumberFormatException.
            Object scaleObj = attrs.get("scale");
            if (scaleObj != null && !TextUtils.isEmpty(scaleObj.toString())) {
                String[] array = scaleObj.toString().split(":");
                if (array.length == 2) {
                    int x = Integer.valueOf(array[0]);
                    int y = Integer.valueOf(array[1]);
                    mScale = y * 1.0 / x;
                }
            }
        }

        JSONObject playModel = new JSONObject();
        if (attrs != null && attrs.containsKey("unifiedPlayerModel")) {
            // When the model comes from attrs, the same object is modified in place: "UTParams" is
            // written into the caller's model.
            playModel = (JSONObject)attrs.get("unifiedPlayerModel");
        }
        JSONObject utParams = new JSONObject();
        //更新ut相关参数
        String seller_id = "";
        if (data.containsKey("account")) {
            JSONObject account = data.getJSONObject("account");
            if (account.containsKey("id")) {
                seller_id = account.get("id").toString();
            }
            if (account.containsKey("shopId")) {
                utParams.put("shop_id", account.get("shopId").toString());
            }
        }
        if (attrs != null && attrs.containsKey("playIconWidth")) {
            // The attribute is converted from layout units to device pixels. Without it, the 68dp
            // default from the field initializer stays.
            iconWidth = ResUtil.transferToDevicePixel(getContext(), Integer.valueOf(String.valueOf(attrs.get("playIconWidth"))));
        }

        if (attrs != null && attrs.containsKey("playIconHeight")) {
            iconHeight = ResUtil.transferToDevicePixel(getContext(), Integer.valueOf(String.valueOf(attrs.get("playIconHeight"))));
        }

        utParams.put("seller_id", seller_id);
        utParams.put("video_id", playModel.getString("videoId"));
        utParams.put("feed_id", data.getString("id"));

        playModel.put("UTParams", utParams);
        //simple默认等于1
        if (!TextUtils.isEmpty(playModel.getString("isSimpleLayer"))) {
            mSimpleVideolayer = "1".equals(playModel.getString("isSimpleLayer"));
        }

        updateViewType(playModel);

        mVideoAttrs = new VideoAttrs(playModel);

        //播放组件需要区别什么时候抛事件
        if (attrs != null && attrs.containsKey("interceptEvent")) {
            // Boolean.valueOf is true only for "true", ignoring case. Any other string disables
            // interception.
            mVideoAttrs.setInterceptEvent(Boolean.valueOf((String)attrs.get("interceptEvent")));
        }
    }

    /**
     * Field initializers run after the superclass constructor, so context is already set when
     * these defaults are computed.
     */
    private int iconWidth = ResUtil.dpToPixel(this.context, 68);
    private int iconHeight = ResUtil.dpToPixel(this.context, 68);

    private boolean mSimpleVideolayer = true;

    public void startVideo() {
        playVideo(false);
    }

    /**
     * Uses the same scaled height as playVideo, so the cover and the player agree on size.
     */
    public View getCoverView(Context context, VideoAttrs attrs) {
        int videoHeight = mVideoHeight;
        if (mScale > 0) {
            videoHeight = (int)(mVideoWidth * mScale);
        }
        return getCoverView(context, getXplaybackType(), mVideoWidth, videoHeight, attrs, this);

    }

    public void playVideo(boolean continuePlay) {
        //自动播放仅在wifi下生效
        if ((TextUtils.equals(NetWork.getNetConnType(context), "wifi") && mAutoplay) || !mAutoplay) {
            int videoHeight = mVideoHeight;
            if (mScale > 0) {
                videoHeight = (int)(mVideoWidth * mScale);
            }
            VideoAttrs videoAttrs = getVideoAttrs();
            // The shared attrs object is reused, so the continue-play flag is always written, to
            // avoid carrying a stale true from an earlier call.
            if (continuePlay && VideoManager.getInstance().canContinuePlay(getVideoIndex())) {
                videoAttrs.setContinuePlay(true);
            } else {
                videoAttrs.setContinuePlay(false);
            }
            VideoManager.getInstance().openVideo(this,context, mVideoWidth, videoHeight, getVideoIndex(), videoAttrs);
            VideoManager.getInstance().playVideo();
        }
    }

    private void clickUTAndShowUT() {

    }

    public boolean isFirstShow = true;

    private void startVideoWhenLayoutView() {

    }

    private void stopVideo() {
        VideoManager.getInstance().destroyVideo();
    }

    /**
     * For other types, the current video is destroyed with continue-play set only when this card
     * owns it.
     */
    private void stopVideoIfContinuePlay() {
        //如果是针对普通视频，与浮层的是共享的，浮层不会关闭，所以直接return掉
        if (mVideoType == 1) {
            return;
        }
        boolean isContinuePlay = VideoManager.getInstance().isCurrentVideo(getVideoIndex());
        VideoManager.getInstance().destroyVideo(isContinuePlay);
    }

    private String getVideoToken() {
        return VideoManager.getInstance().getVideoToken();
    }

    /**
     * Concatenates the context string and the cell's index in its parent. For example, index 3
     * gives the context string followed by "3". The manager keys every call with this value.
     */
    private String getVideoIndex() {
        return this.context.toString() + findRootOrCellViewResolver().getIndexInParent();
    }

    /**
     * Adds this view's top to its cell's top to get a position relative to the list. Any exception
     * yields 0.
     */
    private int getVideoTop() {
        try {
            return findRootOrCellViewResolver().getView().getTop() + view.getTop();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private int getVideoBottom() {
        try {
            return findRootOrCellViewResolver().getView().getTop() + view.getBottom();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The card counts as half hidden once more than half its height has left the top. For height
     * 400 that means a top of -200 or less.
     */
    private int getVideoTopRange() {
        return -mVideoHeight / 2;
    }

    /**
     * For height 400 and a root view 1000 high, a bottom of 1200 or more counts as half hidden
     * past the lower edge.
     */
    private int getVideoBottomRange() {
        return mVideoHeight / 2 + findRootViewResolver().getView().getHeight();
    }

    public boolean isHalfHide() {
        return getVideoTop() <= getVideoTopRange() || getVideoBottom() >= getVideoBottomRange();
    }

    /**
     * Fully gone when the bottom is at or above 0, or the top is at or below the root's height.
     */
    private boolean isGone() {
        return getVideoBottom() <= 0 || getVideoTop() >= findRootViewResolver().getView().getHeight();
    }

    /**
     * Remote switch that sends the default page to the video-list page instead of the timeline
     * page.
     */
    private boolean downgrade() {
        return TextUtils.equals("true", OrangeConfig.getInstance().getConfig("weitao_switch", "video_list_v2_degree", "false"));
    }

    private void showDefaultVideoDialog(Context context) {
        if (!mClickable) {
            return;
        }
        Bundle bundle = new Bundle();
        try {

            // Stops another card's video before navigating. A missing token also stops playback,
            // and the bundle then re-reads the token after any such stop.
            if (!VideoManager.getInstance().hasNoVideoPlay() && !VideoManager.getInstance().isCurrentVideo(getVideoIndex())) {
                stopVideo();
            }

            String token = getVideoToken();
            if(TextUtils.isEmpty(token)){
                stopVideo();
            }

            bundle.putString("token", getVideoToken());
            bundle.putString("videoFeed", JSONObject.toJSONString(ModelUtils.parseVideoFeed(data, mVideoAttrs)));
            boolean isAddProperties = true;
            String url = "http://h5.m.taobao.com/we/timeline.htm";
            //降级时使用videolist页面
            if (downgrade()) {
                url = "http://h5.m.taobao.com/we/videolist.htm";
            }
            // With a token, the timeline or list page gets it as a query parameter. In
            // single-video mode the single-video page is used instead and no page properties are
            // added.
            if (!TextUtils.isEmpty(token)) {
                if (!isSingleVideoDialog())
                    url = url + "?token=" + token;
                else {
                    isAddProperties = false;
                    url = ("http://h5.m.taobao.com/we/singlevideo.htm?token=" + token);
                }
            } else if (isSingleVideoDialog()) {
                isAddProperties = false;
                url = "http://h5.m.taobao.com/we/singlevideo.htm";
            }
            mClickable = false;
            //获取下主链路当前页面的spm，将spm信息传入
            if (isAddProperties && data.getJSONObject("feed") != null) {
                Map<String, String> pageProperties = new HashMap<String, String>();
                String pageSpm = (String)getOption("tabspm");
                pageProperties.put("spm-url", pageSpm);
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(pageProperties);
                bundle.putString("spm-url", pageSpm);
            }
            Nav.from(Globals.getApplication()).withExtras(bundle).toUri(url);

            if (context instanceof Activity) {
                ((Activity)context).overridePendingTransition(R.anim.zoomin, 0);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private boolean isSingleVideoDialog() {
        return mSimpleVideolayer || Util.isDowngradeToSingleVideo();
    }

    /**
     * Skips null views, a missing container and live cards. Any earlier player is removed and the
     * view is detached from its old parent, because Android rejects adding a view that already has
     * one.
     */
    @Override
    public void onAttachView(View videoView) {
        if (videoView == null) {
            return;
        }
        if (mVideoContainer == null) {
            return;
        }
        //用户自制的view，只对普通视频生效
        if (mVideoType == 2) {
            return;
        }
        remvoeAttachedVideoView();
        ViewParent parent = videoView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(videoView);
        }
        int videoWidth = getLayoutWidth();
        int videoHeight = getLayoutHeight();

        try {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(videoWidth, videoHeight);
            // Index 2 places the player above the cover and play button and beneath any corner
            // mask. Failures from addView are caught and logged.
            mVideoContainer.addView(videoView, 2, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes only the first FrameLayout child, which is taken to be the attached player, and
     * stops after one removal.
     */
    private void remvoeAttachedVideoView() {
        //如果存在这个view的话，应该是3个child，有head，mask与player 不然mView应该是前2个的
        if (mVideoContainer != null && mVideoContainer.getChildCount() >= 3) {
            for (int i = 0; i < mVideoContainer.getChildCount(); i++) {
                View childView = mVideoContainer.getChildAt(i);
                if (childView instanceof FrameLayout) {
                    mVideoContainer.removeView(childView);
                    return;
                }
            }
        }
    }

    @Override
    public void onDettachView(View videoView) {
        if (videoView == null) {
            return;
        }
        if (mVideoType == 2) {
            return;
        }
        mVideoContainer.removeView(videoView);
    }

    /**
     * The manager uses this to stop playback once the card is half hidden.
     */
    @Override
    public boolean shouldStop(Object notifyParams) {
        return isHalfHide();
    }

    /**
     * With interception on, the click goes to the bound "onclick" handler; otherwise the default
     * path runs. Either way it reports the click as handled.
     */
    @Override
    public boolean click(Object notifyParams) {
        //参数外抛的话，是需要播放面板判断是否要拦截面板。

        if(mVideoAttrs!=null&&mVideoAttrs.isInterceptEvent()){
            handleEvent(this, eventHandlerCallbacks.get("onclick"));
            return true;
        }else{
            onResolverClick(mVideoContainer);
            return true;
        }
    }

    @Override
    public View getVideoView() {
        return mCoverView;
    }

    private View getCoverView(Context context, int XplaybackType, int videoWidth, int videoHeight, VideoAttrs videoAttrs,
                              IVideoHost videoHost) {
        View coverView;
        // Type 2 builds a live card with an empty click listener. Other types get a center-cropped
        // image with a gray placeholder behind the cover URL.
        if (XplaybackType == 2) {
            TaoliveCardv2 taoliveCard = new TaoliveCardv2(context);
            taoliveCard.setCardClickListener(new TaoliveCardv2.CardClickListener() {
            });
            coverView = taoliveCard;
        } else {
            TUrlImageView imageView = new TUrlImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.parseColor("#dddddd"));
            imageView.setImageUrl(videoAttrs.cover);
            coverView = imageView;
        }
        return coverView;
    }

    private int getXplaybackType() {
        return mVideoType;
    }
}
