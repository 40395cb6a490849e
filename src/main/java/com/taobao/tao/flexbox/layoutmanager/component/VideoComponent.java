/*
 * Embeds a video in a list cell: it builds a pooled rounded container and puts a placeholder
 * inside it, which is a live card, the rendered first child node, or a cover image with a centered
 * play icon. applyVideoAttrs turns node data and attributes into a VideoModel2 with tracking
 * params, and the shared VideoPlaybackManager singleton plays the video, keyed by context string
 * plus node id. Autoplay goes through one static DelayedPlayer and is scheduled when the list goes
 * idle or the page appears, and only while the cell lies within the list's visible bounds. A click
 * stops playback, then opens a detail page or a full-screen player. createContainerView registers
 * list listeners, applyVideoAttrs builds the cover, and detach unregisters and recycles the views.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.card.LayoutCardFactory;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.android.nav.Nav;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.Globals;
import com.taobao.tao.flexbox.layoutmanager.AssetLoader;
import com.taobao.tao.flexbox.layoutmanager.ColorUtils2;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterManager;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.MessageHandler;
import com.taobao.tao.flexbox.layoutmanager.core.NodeListener;
import com.taobao.tao.flexbox.layoutmanager.event.EventCallback;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;
import com.taobao.tao.flexbox.layoutmanager.util.ViewFactory;
import com.taobao.tao.flexbox.layoutmanager.module.element.ScrollChangeListener;
import com.taobao.tao.flexbox.layoutmanager.resolver.style.NodeStyle;
import com.taobao.tao.flexbox.layoutmanager.video.VideoFeedParser;
import com.taobao.tao.flexbox.layoutmanager.video.VideoPlaybackManager;
import com.taobao.tao.flexbox.layoutmanager.video.VideoViewHost;
import com.taobao.tao.flexbox.layoutmanager.video.params.VideoModel2;
import com.taobao.tao.flexbox.layoutmanager.video.playback.PlaybackHelper;
import com.taobao.tao.flexbox.layoutmanager.view.CustomRoundRectFeature;
import com.taobao.tao.flexbox.layoutmanager.view.RoundedCornerLayout;
import com.taobao.tao.flexbox.layoutmanager.view.TNodeImageView;
import com.taobao.taolive.uikit.livecard.TLWeiTaoCard;
import com.taobao.taolive.uikit.livecard.TaoliveCardv2;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The VideoViewHost methods (getContainer, attachView, detachView, shouldStop, shouldRelease) let
 * the playback manager place its player view inside this container and ask whether to stop or
 * release it; the list listener methods drive autoplay.
 */
public class VideoComponent extends Component implements ListViewComponent.ListViewListener, NodeListener, MessageHandler, ScrollChangeListener, VideoViewHost {


    /**
     * View of the first child node, added into the placeholder frame by addChildComponentView; it
     * is cleared before each re-add so one rendered child never sits in two frames.
     */
    private View videoView;
    /**
     * Parsed from the "videoType" key of the player model: 0 opens the feed detail page on click,
     * 1 opens full screen and keeps playback running into it, 2 uses a live card placeholder whose
     * views attachView and detachView leave alone.
     */
    protected int videoType;
    /**
     * Static, so one pending autoplay counter is shared by every video component; cancelPending
     * from any instance drops tasks posted by all of them.
     */
    private static DelayedPlayer delayedPlayer = new DelayedPlayer();
    /**
     * Loaded once from app resources on first use and reused for every play icon.
     */
    private static Drawable centerPlayIcon = null;
    /**
     * Placeholder built by createPlaceholderView; a non-null value means the cover exists, and
     * detach resets it so the next applyVideoAttrs builds it again.
     */
    private View coverView;
    private VideoModel2 videoModel;
    private ListViewComponent listComponent;
    /**
     * Set by keepCardsOnDetach and cleared when a new cover is added; while true, detach does not
     * hand live or weitao cards back to the factory.
     */
    private boolean keepCards;
    /**
     * Ratio long side over short side from the "scale" attribute, -1 when unset; playVideo
     * multiplies the width by it, so "9:16" with width 360 gives height 640.
     */
    private double aspectScale = -1;
    /**
     * Copied from the measured layout only when data changed or the node is dirty.
     */
    private int videoWidth;
    private int videoHeight;
    private boolean clickable = true;
    private boolean autoPlay = false;
    private int playIconWidth;
    private int playIconHeight;
    private boolean playIconVisible;
    private boolean simpleLayer = true;
    /**
     * Consumed by the first onwillappear or onwilldisappear message with state 0, so that path
     * schedules autoplay only once.
     */
    public boolean autoPlayPending = true;
    /**
     * Cleared just before navigating to full screen and set again on page appear, so repeated
     * clicks cannot open the full-screen page twice.
     */
    public boolean pageVisible = true;


    @Override
    public void applyAttrForView(View view, NodeStyle style) {
        applyVideoAttrs((RoundedCornerLayout) view, style);
    }

    @Override
    public View onCreateView(Context context) {
        return createContainerView(context);
    }

    @Override
    public void keepCardsOnDetach() {
        this.keepCards = true;
    }

    /**
     * Playback is released before navigating, except for type 1, where stopVideoIfNeeded keeps it
     * alive so the full-screen page can take over the token; the click messages follow the
     * navigation.
     */
    private void onVideoClick(View view) {
        stopVideoIfNeeded(); // 点击时，停止正在播放的视频

        if(videoType == 1) {
            openFullScreenVideo(node.getContext());
        }

        if(node.getAttribute("trackinfo") != null) {
            sendMessage(getNode(), "click", null, node.getClickParams(0), null);
        }
        // feedId is sent only when a model exists; otherwise onvideoclick goes out with an empty
        // map.
        Map<String, String> params = new HashMap<String, String>();
        if (videoModel != null) {
            params.put("feedId", videoModel.feedId);
        }
        sendMessage(getNode(), "onvideoclick", null, params, null);
    }

    /**
     * 添加视频作为封面
     */
    private void addVideoView() {
        // A fresh cover means any cards in it are recycled on the next detach unless
        // keepCardsOnDetach is called again.
        keepCards = false;
        coverView = createPlaceholderView(node.getContext(), getVideoModel());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(videoWidth, videoHeight);
        // Inserting at index 0 puts the cover below views already in the container, such as a
        // player view added by attachView, because later children draw on top.
        if (((RoundedCornerLayout) view).getChildCount()>0) {
            ((RoundedCornerLayout) view).addView(coverView, 0, layoutParams);
        }else{
            ((RoundedCornerLayout) view).addView(coverView, layoutParams);
        }
    }

    /**
     * Returns false when there is no first child to render, and createPlaceholderView then falls
     * back to the cover image.
     */
    private boolean addVideoContent(View view) {
        removeOldVideoView(view);

        return addChildComponentView(view);
    }

    /**
     * 添加直播卡片
     *
     * @return true if added, false otherwise
     */
    private boolean addChildComponentView(View view) {
        // Only the first child node is used, and only when the target is a ViewGroup.
        if(view instanceof ViewGroup && node != null) {
            List<TNode> childList = node.children;
            if(childList != null && childList.size() > 0) {
                TNode child = childList.get(0);
                if(child != null) {

                    // A dirty child is laid out before rendering so its view gets current bounds.
                    if(child.isDirty()) {
                        child.performLayout();
                    }

                    child.render(node.getContext());
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(videoWidth, videoHeight);
                    videoView = child.getView();
                    // A view may have only one parent, and addView throws IllegalStateException
                    // otherwise, so the child view is first removed from wherever it was.
                    if(videoView.getParent() != null) {
                        ((ViewGroup)videoView.getParent()).removeView(videoView);
                    }
                    ((ViewGroup)view).addView(videoView, -1, params);
                    return true;
                }
            }
        }

        return false;
    }

    private void removeOldVideoView(View view) {
        if(videoView != null) {
            ((ViewGroup)view).removeView(videoView);
            videoView = null;
        }
    }


    /**
     * An absent key keeps the previous videoType; a value that is not an integer throws
     * NumberFormatException from Integer.valueOf.
     */
    private void parseVideoType(JSONObject json){
        if(json == null){
            return;
        }
        if(json.containsKey("videoType")){
            videoType = Integer.valueOf(json.getString("videoType"));
        }
    }

    /**
     * Applies base styling, wires the click, and on changed data re-parses the model and size; it
     * then builds the cover once and hands it to the manager for rendering.
     */
    public void applyVideoAttrs(RoundedCornerLayout view, NodeStyle style) {
        super.applyAttrForView(view, style);

        // The listener depends on the view being enabled, the node clickable, and the clickable
        // field, which holds the value from the previous parse.
        if (viewParams.enabled && node.isClickable() && clickable) {

            ((RoundedCornerLayout) this.view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVideoClick(v);
                }
            });

        }

        if (node.isDataChanged() || node.isDirty()) {

            // Default play icon is 68dp square; parseVideoParams may override either side.
            playIconWidth = DensityUtils.dp2px(view.getContext(), 68);
            playIconHeight = playIconWidth;

            parseVideoParams(node.getAttributes());
            // A node without data builds no video model, so there is nothing to render.
            if (videoModel == null) {
                return;
            }
            // The measured size becomes the video size, and the cover URL is resized to it through
            // the image adapter.
            videoWidth = measureResult.width;
            videoHeight = measureResult.height;
            videoModel.resizedCoverUrl = AdapterManager.getInstance().getImageAdapter().decideUrl(videoModel.coverUrl, videoWidth, videoHeight,-1);

        }

        // The cover is built once per attach, because detach nulls coverView.
        if (coverView == null) {
            addVideoView();
            // If this key is already the manager's current video, pending plays are cancelled and
            // playback stopped before the new cover is rendered.
            if (VideoPlaybackManager.getInstance().isCurrent(getVideoKey())) {
                cancelPendingPlay();
            }
            VideoPlaybackManager.getInstance().renderVideo(coverView, getVideoType(), videoWidth, videoHeight, getVideoModel(), this);

        }
    }

    /**
     * Reads the node data (must be non-null, else the earlier model is kept) and the attribute
     * map, and resets clickable, playIconVisible, autoPlay and aspectScale so values from a
     * previous bind do not linger.
     */
    private void parseVideoParams(HashMap params) {
        JSONObject json = (JSONObject) node.getData();
        if (json == null) {
            return;
        }
        clickable = true;
        playIconVisible = true;

        autoPlay = false;
        aspectScale = -1;
        if (params != null) {
            Object autoPlayParam = params.get("autoplay");
            if (autoPlayParam != null) {
                // Autoplay needs three things together: the attribute parses to true, the remote
                // switch close_feed_videoplay is "false" (its default), and the manager reports
                // the device can autoplay.
                boolean videoSwitch = TextUtils.equals("false", OrangeConfig.getInstance().getConfig("weitao_switch", "close_feed_videoplay",  "false"));
                boolean enableAutoPlay = VideoPlaybackManager.getInstance().canAutoPlay(view.getContext());
                autoPlay = Boolean.valueOf(autoPlayParam.toString()) && videoSwitch && enableAutoPlay;
            }
            Object scaleParam = params.get("scale");
            if (scaleParam != null && !TextUtils.isEmpty(scaleParam.toString())) {
                // "a:b" must split into exactly two parts, otherwise the scale stays -1; "3:4"
                // gives 4/3 ≈ 1.333, and non-numeric parts throw.
                List<String> aspectValues = AssetLoader.split(scaleParam.toString(), ':');
                if (aspectValues.size() == 2) {
                    int shortSide = Integer.valueOf(aspectValues.get(0));
                    int longSide = Integer.valueOf(aspectValues.get(1));
                    aspectScale = longSide * 1.0 / shortSide;
                }
            }
        }

        JSONObject videoJson = new JSONObject();
        // When the attribute holds a JSONObject, videoJson is that same object, so the puts below
        // write into the attribute's own map.
        if(params != null && params.containsKey("unifiedPlayerModel")) {
            Object unifiedPlayerModel = params.get("unifiedPlayerModel");
            if(unifiedPlayerModel instanceof JSONObject) {
                videoJson = (JSONObject) unifiedPlayerModel;
            }
        }
        // Existing UTParams are extended rather than replaced.
        JSONObject utParams = videoJson.getJSONObject("UTParams");
        if (utParams == null) {
            utParams = new JSONObject();
        }

        if (params.containsKey("pageName")) {
            utParams.put("wt_pageName", params.get("pageName"));
        }
        if (params.containsKey("tabspm")) {
            utParams.put("", params.get("tabspm"));
        }
        String sellerId = "";
        if (json.containsKey("account")) {
            JSONObject account = json.getJSONObject("account");
            if (account.containsKey("")) {
                sellerId = account.get("").toString();
            }
            if (account.containsKey("shopId")) {
                utParams.put("shop_id", account.get("shopId").toString());
            }
        }

        // Icon sizes from attributes are converted to pixels by DensityUtils.toPixel and override
        // the 68dp default.
        if (params != null&&params.containsKey("playIconWidth")) {
            playIconWidth = DensityUtils.toPixel(node.getContext(), Integer.valueOf(String.valueOf(params.get("playIconWidth"))));
        }
        if (params != null&&params.containsKey("playIconHeight")) {
            playIconHeight = DensityUtils.toPixel(node.getContext(), Integer.valueOf(String.valueOf(params.get("playIconHeight"))));
        }
        utParams.put("seller_id", sellerId);
        utParams.put("video_id", videoJson.getString("videoId"));
        utParams.put("feed_id", json.getString(""));

        if (videoJson.containsKey("")) {
            utParams.put("",videoJson.getString(""));
        }
        videoJson.put("UTParams", utParams);
        // simpleLayer changes only when the key is present and non-empty, so without it the
        // previous value stays.
        if(!TextUtils.isEmpty(videoJson.getString("isSimpleLayer"))) {
            simpleLayer = "1".equals(videoJson.getString("isSimpleLayer"));
        }
        parseVideoType(videoJson);
        // The model is built after UTParams and videoType are merged into videoJson, so it sees
        // both.
        videoModel = new VideoModel2(videoJson);
        if(params != null && params.containsKey("interceptEvent")) {
            // Boolean.valueOf is true only for "true", ignoring case; any other string gives
            // false.
            videoModel.setInterceptEvent(Boolean.valueOf((String)params.get("interceptEvent")));
        }
        if(params.containsKey("aspectRatio")){
            videoModel.aspectRatio = (String)params.get("aspectRatio");
        }

        if(params.containsKey("liveCardType")) {
            videoModel.liveCardType = String.valueOf(params.get("liveCardType"));
        }
    }

    /**
     * 滚动时的自动播放处理
     */
    private boolean canAutoPlay() {
        // Autoplay needs nothing playing in the manager, autoplay enabled, the cell within the
        // visible bounds, and no play already pending from any instance.
        return (VideoPlaybackManager.getInstance().isEmpty()) && autoPlay && !isOutOfScreen() && !delayedPlayer.hasPendingPlay();
    }

    private void scheduleAutoPlay() {
        if (canAutoPlay()) {
            // Delay comes from the remote key play_delay_time, in milliseconds; a value that fails
            // to parse falls back to 600.
            int delay = 600;
            try {
                delay = Integer.valueOf(OrangeConfig.getInstance().getConfig("tnode", "play_delay_time", "600"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            delayedPlayer.postPlay(new Runnable() {
                @Override
                public void run() {
                    playVideo(false);
                }
            }, delay);
        }
    }

    /**
     * 获取视频数据
     */
    private VideoModel2 getVideoModel() {
        return videoModel;
    }

    /**
     * 滚动时的自动播放处理
     */
    public void postAutoPlay() {
        // Posts without checking canAutoPlay; each caller checks it first.
        delayedPlayer.postPlay(new Runnable() {
            @Override
            public void run() {
                playVideo(false);
            }
        }, 600);
    }

    /**
     * Type 2 gets a card from LayoutCardFactory (typed when liveCardType is set). Other types get
     * a pooled frame holding the rendered first child or, failing that, a cover image plus a
     * centered play icon.
     */
    public View createPlaceholderView(Context context, VideoModel2 model) {
        if(getVideoType() == 2) {
            if(model.liveCardType != null) {
                return LayoutCardFactory.createTypedCard(context, this);
            } else {
                return LayoutCardFactory.createCard(context, this);
            }
        }

        FrameLayout view = ViewFactory.obtainLayout(context);
        if (addVideoContent(view)) {
            return view;
        } else {
            TNodeImageView imageView = ViewFactory.obtainImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Background color shows while the cover URL loads.
            imageView.setBackgroundColor(ColorUtils2.getColor(context, 2, ""));
            imageView.setImageUrl(model.coverUrl);
            FrameLayout.LayoutParams imgLayout = new FrameLayout.LayoutParams(videoWidth, videoHeight);
            view.addView(imageView, imgLayout);

            ImageView playIcon = ViewFactory.obtainImageView(context);
            if (centerPlayIcon == null) {
                centerPlayIcon = Globals.getApplication().getResources().getDrawable(R.drawable.default_video_center);
            }
            playIcon.setImageDrawable(centerPlayIcon);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(playIconWidth, playIconHeight);
            lp.gravity = Gravity.CENTER;
            // INVISIBLE rather than GONE keeps the icon's space in the frame.
            playIcon.setVisibility(playIconVisible ? View.VISIBLE : View.INVISIBLE);
            view.addView(playIcon, lp);
            return view;
        }
    }

    private int getVideoType() {
        return videoType;
    }

    public void playVideo(boolean manual) {
        // Only autoplay-enabled videos start here, whether called by a delayed task or directly.
        if (autoPlay) {

            int height = videoHeight;
            if (aspectScale > 0) {
                height = (int) (videoWidth * aspectScale);
            }
            VideoModel2 videoModel2 = getVideoModel();


            // If the manager last played this key, the model is flagged to continue rather than
            // restart.
            if (VideoPlaybackManager.getInstance().isLastPlayed(getVideoKey())) {

                videoModel2.setContinuePlay(true);
            }else{
                videoModel2.setContinuePlay(false);
            }

            VideoPlaybackManager.getInstance().startPlayback(this, node.getContext(), videoWidth, height, getVideoKey(), videoModel2);
            VideoPlaybackManager.getInstance().start();
        }
    }

    /**
     * Clears pending tasks from all instances, then stops whatever the manager is playing.
     */
    private void cancelPendingPlay() {
        delayedPlayer.cancelPending(null);
        VideoPlaybackManager.getInstance().stop();
    }

    /**
     * Counts delayed play tasks on the main looper so hasPendingPlay can tell whether one is
     * queued.
     */
    private static class DelayedPlayer {
        private Handler handler = new PendingCountHandler(Looper.getMainLooper());
        private int pendingCount;

        public boolean hasPendingPlay() {
            return pendingCount > 0;
        }

        public void postPlay(Runnable task, long delay) {
            // The counter rises before posting and falls in dispatchMessage once the task has run.
            pendingCount++;

            handler.postDelayed(task, delay);
        }

        public void cancelPending(Object token) {
            // With a null token, every callback and message on this handler is removed, so the
            // count is reset to 0 to match.
            handler.removeCallbacksAndMessages(token);

            pendingCount = 0;
        }

        class PendingCountHandler extends Handler {

            public PendingCountHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);

                // Decrementing after the task runs keeps hasPendingPlay true while playVideo
                // executes.
                pendingCount--;
            }
        }
    }

    /**
     * Type 1 returns early so playback survives the jump to full screen; otherwise the current
     * player is released, marked ended only if it belongs to this video.
     */
    private void stopVideoIfNeeded() {
        if(videoType == 1) {
            return;
        }

        boolean playEnded = VideoPlaybackManager.getInstance().isCurrent(getVideoKey());
        delayedPlayer.cancelPending(null);
        VideoPlaybackManager.getInstance().releaseCurrent(playEnded);
    }

    private void stopVideoPlayback(boolean playEnded) {
        delayedPlayer.cancelPending(null);
        VideoPlaybackManager.getInstance().releaseCurrent(playEnded);
    }

    /**
     * Track id of the manager's current playback, handed to the full-screen page so it can resume
     * it.
     */
    private String getPlaybackToken() {
        return VideoPlaybackManager.getInstance().getCurrentTrackId();
    }

    /**
     * Context string plus node id distinguishes the same node id across pages; the manager's
     * isCurrent and isLastPlayed compare against it.
     */
    protected String getVideoKey() {
        return node.getContext().toString() + node.getNodeId();
    }

    /**
     * List top plus this node's offset within its cell; any failure to reach the cell view or its
     * parent yields 0. Example: list top 100 and parent offset 250 give 350.
     */
    private int getTopOffset() {
        try {
            View listView = (View) node.getCellNode().getView().getParent();
            int listViewOffset = listView.getTop();
            int offset = getParentOffset();
            return listViewOffset + offset;
        } catch (Exception e) {

        }
        return 0;
    }

    private int getBottomOffset() {
        try {
            View listView = (View) node.getCellNode().getView().getParent();
            int listViewOffset = listView.getTop();
            int offset = getParentOffset();
            // Adds the measured height, so the same example with height 200 gives 550.
            return listViewOffset + offset + measureResult.height;
        } catch (Exception e) {

        }
        return 0;
    }

    // sums the top offsets of the ancestors up to the enclosing cell or header
    private int getParentOffset() {
        int location = measureResult.top;
        TNode p = node.getParentNode();
        // The walk stops before adding the cell's or header's own top, and at the root when no
        // such ancestor exists.
        while (p != null && !p.getType().equals("cell") && !p.getType().equals("header")) {
            location += p.getLayoutResult().top;
            p = p.getParentNode();
        }

        return location;
    }

    private int getVisibleTopLimit(){
        // The video may extend up to half its height above the list before it counts as off
        // screen.
        return  -videoHeight/2;
    }

    private int getVisibleBottomLimit(){
        // The limit is the list's visible height plus half the video, so a 1600px visible list and
        // a 400px video give 1800.
        int videoLimit = videoHeight/2;
        int listLimit = 0;
        if(listComponent != null && listComponent.getView()!=null) {
            View listView = listComponent.getView();
            Rect listBound = new Rect();
            listView.getGlobalVisibleRect(listBound);
            listLimit = listBound.height();
        }

        return listLimit + videoLimit;
    }

    /**
     * Off screen when top or bottom crosses its limit. With height 400, top -250 is past -200 and
     * counts as out, while top -150 stays in if the bottom is below the lower limit.
     */
    public boolean isOutOfScreen() {
        int top = getTopOffset();
        int bottom = getBottomOffset();
        if (top <= getVisibleTopLimit() || bottom >= getVisibleBottomLimit()) {
            return true;
        }

        return false;
    }

    /**
     * Stricter than isOutOfScreen: true only when the video lies wholly above the root view's top
     * or below its bottom edge.
     */
    private boolean isInvisibleInList(){
        int bottom = getBottomOffset();

        if(bottom <= 0 || getTopOffset() >= node.getRootNode().getView().getHeight()){
            return true;
        }

        return false;
    }

    private boolean isListDegreeEnabled() {
            //是否走老的视频跳转路径
            String listJump = OrangeConfig.getInstance().getConfig("weitao_switch", "video_list_v2_degree", "false");
            return(TextUtils.equals("true", listJump));
    }

    /**
     * Opens the feed detail page for feed-type videos.
     * @return If the click was handled as a detail page jump, return true, or return false
     */
    private boolean openDetailPageIfNeeded() {

        if (videoType == 0) {
            String pageName = getParamValue("pageName");
            if (pageName == null) {
                pageName = getParamValue("utPageName");
            }
            JSONObject json = (JSONObject) node.getData();
            String detailUrl = "";
            if (json != null && json.containsKey("feed")) {
                JSONObject feed = json.getJSONObject("feed");
                if (feed != null) {
                    detailUrl = feed.getString("detailUrl");
                }
            }
            if (!TextUtils.isEmpty(detailUrl)) {
                Nav.a(Globals.getApplication()).b(appendSourcePage(detailUrl, pageName));
            }
            return true;
        }
        return false;
    }

    /**
     * Example: "page?x=1" with "home" gives "page?x=1&sourcePageName=home"; an empty uri or page
     * name returns uri unchanged.
     */
    public static String appendSourcePage(String uri, String pageName) {
        if (TextUtils.isEmpty(uri)) {
            return uri;
        }

        if (TextUtils.isEmpty(pageName)) {
            return uri;
        }

        String source = "sourcePageName=" + pageName;
        return appendQueryParams(uri, source);
    }

    /**
     * URLs containing '#' are returned untouched. Each non-empty param gets a trailing '&', and
     * the last appended character is then deleted. Example: "p" with ("a=1", null, "b=2") gives
     * "p?a=1&b=2", while "p" with only empty params gives "p?" minus its last character, "p".
     */
    public static String appendQueryParams(String url, String... queryParams) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (url.contains("#")) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (queryParams != null && queryParams.length > 0) {
            if (url.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }

            for (String params : queryParams) {
                if (TextUtils.isEmpty(params)) {
                    continue;
                }
                sb.append(params + "&");
            }
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    protected boolean isFullScreenEnabled(){
        //是否走老的视频跳转路径
        String listJump = OrangeConfig.getInstance().getConfig("weitao_switch", "full_screen_video_degree", "false");
        return(TextUtils.equals("true", listJump));
    }

    /**
     * Opens once per page visibility, tries the detail page first, stops other videos so only this
     * video's token carries over, then navigates by bundle or by built URL.
     */
    private void openFullScreenVideo(Context context) {

        JSONObject json = (JSONObject)node.getData();

        if(!pageVisible){
            return;
        }

        if (openDetailPageIfNeeded()) {
            return;
        }
        Bundle bundle = new Bundle();
        try {
            // Another video's playback is stopped so the token passed on belongs to this video.
            if (!VideoPlaybackManager.getInstance().isEmpty() &&
                    !VideoPlaybackManager.getInstance().isCurrent(getVideoKey())) {
                cancelPendingPlay();
            }
            String currentTrackId = getPlaybackToken();
            // Without a track id there is nothing to hand over, so any pending or current playback
            // is stopped.
            if (TextUtils.isEmpty(currentTrackId)) {
                cancelPendingPlay();
            }

            if(isFullScreenEnabled()){
                bundle.putString("token", getPlaybackToken());
                bundle.putString("videoFeed", JSONObject.toJSONString(VideoFeedParser.parseVideoFeed(json, videoModel)));
                boolean isNewSchema = true;
                String uri = "";
                if(isListDegreeEnabled()) {
                    uri = "";
                }
                // With a token, the non-simple layer appends it as a query param, while the simple
                // layer builds its own uri from it and leaves the new-schema tracking step out.
                if(!TextUtils.isEmpty(currentTrackId)){
                    if(!useSimpleLayer()) {
                        uri += ("?token=" + currentTrackId);
                    }else{
                        uri = "" + currentTrackId;
                        isNewSchema = false;
                    }
                }else{
                    if(useSimpleLayer()) {
                        uri = "";
                        isNewSchema = false;
                    }
                }

                // Set before navigation so a second click is ignored until onpageappear or
                // onwillappear sets it back.
                pageVisible = false;

                if(isNewSchema) {
                    // For the new schema, tabspm goes both into the next page's tracking
                    // properties and into the bundle.
                    if (json.getJSONObject("feed") != null) {
                        Map<String, String> properties = new HashMap<>();
                        String tabspm = getParamValue("tabspm");
                        if (tabspm == null) {
                            tabspm = getParamValue("");
                        }
                        properties.put("", tabspm);
                        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                        bundle.putString("", tabspm);
                    }
                }

                Nav.a(Globals.getApplication()).b(bundle).b(uri);
            }else{
                String url = buildFullScreenUrl(currentTrackId);
                Nav.a(Globals.getApplication()).b(url);
            }

            // The zoom-in transition is applied only when the context is an Activity.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.zoomin, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean useSimpleLayer(){
        // A global flag from AssetLoader forces the simple layer regardless of the parsed value.
        return simpleLayer || AssetLoader.forceSimpleLayer();
    }


    @Override
    public void attachView(View view) {

        if (view != null) {
            if (this.view != null) {
                if(videoType == 2) {
                    return;
                }

                ViewParent viewParent = view.getParent();
                // The view is taken off its old parent first, since adding a view that still has a
                // parent throws.
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(view);
                }

                int videoWidth = measureResult.width;
                int videoHeight = measureResult.height;
                try {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(videoWidth, videoHeight);
                    ((RoundedCornerLayout) this.view).addView(view, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void detachView(View view) {
        if(view == null) {
            return;
        }

        if (videoType == 2) {
            return;
        }

        ViewGroup viewParent = (ViewGroup) view.getParent();
        if (viewParent != null) {
            viewParent.removeView(view);
        }
    }

    @Override
    public boolean shouldStop(Object token) {
        return isOutOfScreen();
    }

    @Override
    public boolean shouldRelease(Object token) {
        if(videoModel != null && videoModel.isInterceptEvent()) {
            sendMessage(node, "onclick", (String)node.getAttribute("onclick"), null, null);
            return true;
        }
        onVideoClick(view);
        return true;
    }

    @Override
    public View getContainer() {
        return coverView;
    }

    /*
     * 父视图
     */
    public RoundedCornerLayout createContainerView(Context context) {

        TNode listNode = node.getListNode();
        if (listNode != null) {
            listComponent = (ListViewComponent) listNode.getComponent();
            listComponent.addScrollChangeListener((ScrollChangeListener) this);
            listComponent.addListViewListener((ListViewComponent.ListViewListener) this);
        }

        return ViewFactory.obtainLayout(context);
    }
    @Override
    public boolean onHandleTNodeMessage(TNode targetNode, TNode sourceNode, String name, String arg, Map properties, EventCallback callback) {
        if (name.equals("onwillappear") || name.equals("onwilldisappear")) {
            boolean appear = name.equals("onwillappear");
            if(appear){
                pageVisible = true;
            }

            // properties must hold an Integer under "state", since it is unboxed directly.
            int state = (Integer) properties.get("state");

            if(state != 0){
                VideoPlaybackManager.getInstance().stopMatching(getVideoKey(), appear, isInvisibleInList(),coverView, videoType);
            }

            if (autoPlayPending&&state == 0) {
                autoPlayPending = false;
                scheduleAutoPlay();
            }

            if (!appear) {
                delayedPlayer.cancelPending(null);

                if (VideoPlaybackManager.getInstance().isCurrent(getVideoKey())) {
                    stopVideoPlayback(true);
                }
            }
        } else if (name.equals("onpageappear")) {
            pageVisible = true;

            if (VideoPlaybackManager.getInstance().isCurrent(getVideoKey())) {
                VideoPlaybackManager.getInstance().onHostResume();
                VideoPlaybackManager.getInstance().mute2();
            }
            if (canAutoPlay()) {
                postAutoPlay();
            }
        } else if (name.equals("onpagedisappear")) {
            if (VideoPlaybackManager.getInstance().isCurrent(getVideoKey())) {
                VideoPlaybackManager.getInstance().onHostPause();
                stopVideoPlayback(true);
            }
            delayedPlayer.cancelPending(null);

            boolean isDestroyPage = false;
            Object activity = sourceNode.getEngine().getHost();
            // The host may be a platform or support Fragment; a detached or removing fragment
            // counts as the page being destroyed.
            if (activity instanceof Fragment) {
                Fragment fragment = (Fragment) activity;
                isDestroyPage = fragment.isDetached() || fragment.isRemoving();
            } else if (activity instanceof android.support.v4.app.Fragment) {
                android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) activity;
                isDestroyPage = fragment.isDetached() || fragment.isRemoving();
            }

            // sourceNode's context must be an Activity here; a finishing Activity also counts as
            // destruction.
            isDestroyPage =  ((Activity) sourceNode.getContext()).isFinishing() || isDestroyPage;

            if(isDestroyPage) {
                // On destruction the live card's player is released, saved positions and
                // per-context extras are cleared, and pending plays cancelled.
                if(videoType == 2 && coverView != null) {
                    PlaybackHelper.release(coverView);
                }
                VideoPlaybackManager.getInstance().clearPositions();
                VideoPlaybackManager.getInstance().clearExtra(sourceNode.getContext().toString());


                cancelPendingPlay();
            }
        }
        return false;
    }

    @Override
    protected void detach() {
        if (listComponent != null) {
            listComponent.removeScrollChangeListener((ScrollChangeListener) this);
            listComponent.removeListViewListener((ListViewComponent.ListViewListener) this);
        }

        if (view != null) {
            for (int i = ((RoundedCornerLayout) view).getChildCount() - 1; i >= 0; i--) {
                View cView = ((RoundedCornerLayout) view).getChildAt(i);

                if (cView instanceof TaoliveCardv2) {
                    if(!keepCards) {
                        LayoutCardFactory.recycleLiveCard((TaoliveCardv2)cView);
                    }
                } else if (cView instanceof TLWeiTaoCard) {
                    if(!keepCards) {
                        LayoutCardFactory.recycleWeiTaoCard((TLWeiTaoCard) cView);
                    }
                } else if (cView instanceof TNodeImageView) {
                    TNodeImageView imageView = (TNodeImageView)cView;
                    // The round-rect feature is removed from recycled image views so a later user
                    // does not inherit this video's corners.
                    ViewFactory.recycleImageView(imageView);
                    imageView.removeFeature(CustomRoundRectFeature.class);
                } else if (cView instanceof RoundedCornerLayout) {
                    ViewFactory.recycleLayout((RoundedCornerLayout)cView);
                }
            }

            ViewFactory.recycleLayout((RoundedCornerLayout)view);
        }

        view = null;
        coverView = null;

        super.detach();
    }


    /**
     * Picks the base page from a remote switch (default true), lets the model's fullPageUrl
     * override it, then appends the parameters; null parameters are skipped by appendQueryParams.
     */
    private String buildFullScreenUrl(String token) {
        String baseUri = "";
        boolean newVideoFullScreen = true;

        try {
            String newFullScreenPageSwitch = OrangeConfig.getInstance().getConfig("weitao_switch", "new_video_fullscreen_page",  "true");
            newVideoFullScreen = Boolean.parseBoolean(newFullScreenPageSwitch);
        }catch (Exception e) {
            e.printStackTrace();
        }

        if (newVideoFullScreen) {
            baseUri = "http://market.example/app/source-app/video-fullpage/pages/index2?wh_weex=false&wx_navbar_hidden=true&wx_navbar_transparent=true";
        } else {
            baseUri = "http://market.example/app/source-app/video-fullpage/pages/index?wh_weex=true&wx_navbar_hidden=true&wx_navbar_transparent=true";
        }

        if (!TextUtils.isEmpty(videoModel.fullPageUrl)) {
            baseUri = videoModel.fullPageUrl;
        }

        String videoUrl = videoModel.getVideoUrl();
        String targetVideoUrl = videoUrl;
        if (videoUrl != null) {
            // Encoding keeps the whole video URL inside one query value instead of splitting on
            // its own '?' or '&'.
            targetVideoUrl = Uri.encode(videoUrl);
        }
        String videoUrlParam = "videoUrl=" + targetVideoUrl;

        String businessParam = baseUri != null && !baseUri.contains("business_spm") ? "" : null;

        String tokenParam = !TextUtils.isEmpty(token) ? "token=" + token : null;

        String feedParam = null;
        String interactiveParam = null;
        String heightParam = null;
        String widthParam = null;
        JSONObject json = (JSONObject)node.getData();
        // Interactive id and size come from the first element of feed.elements; zero width or
        // height is left out.
        if (json.get("feed") != null) {
            JSONObject feed = json.getJSONObject("feed");
            if (feed != null) {
                feedParam = "" + feed.getString("");
                JSONObject obj;
                if (feed.get("elements") != null
                        && (obj = feed.getJSONArray("elements").getJSONObject(0)) != null) {
                    interactiveParam = obj.get("interactiveVideoId") != null
                            ? "interactiveId=" + obj.getString("interactiveVideoId") : null;
                    heightParam = obj.getIntValue("videoHeight") != 0
                            ? "height=" + obj.getIntValue("videoHeight") : null;
                    widthParam = obj.getIntValue("videoWidth") != 0
                            ? "width=" + obj.getIntValue("videoWidth") : null;
                }
            }
        }

        String clickTrace = getParamValue("");
        String clickTraceParam = clickTrace != null ? "" + clickTrace : null;

        // Here utPageName is preferred over pageName, the reverse of openDetailPageIfNeeded.
        String pageName = getParamValue("utPageName");
        if (pageName == null) {
            pageName = getParamValue("pageName");
        }
        String pageNameParam = pageName != null ? "sourcePageName=" + pageName : null;

        return appendQueryParams(baseUri, "type=WEITAO", "source=WEITAO", tokenParam, feedParam, clickTraceParam,
                videoUrlParam, interactiveParam, heightParam, widthParam, pageNameParam, businessParam);

    }

    /**
     * The node's "query" map is checked first; a missing or empty value there falls back to the
     * node attribute of the same name.
     */
    private String getParamValue(String name) {
        String value = null;
        Object querys = node.findValue("query");
        if (querys instanceof Map && ((Map)querys).get(name) != null) {
            value = ((Map)querys).get(name).toString();
        }
        if(TextUtils.isEmpty(value)) {
            Object param = (Object) node.getAttribute(name);
            if (param != null) {
                value = param.toString();
            }
        }
        return value;
    }


    @Override
    public void onScroll(int scrollX, int scrollY, int maxX, int maxY) {

    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        if(coverView != null) {
            setScrollStateOnView(coverView, scrollState);
        }

        if (this.view == null || scrollState!=0||listComponent==null||listComponent.getView()==null) {
            return;
        }

        // The manager first stops a player that has scrolled away, which can leave it empty so
        // that canAutoPlay passes for this video.
        VideoPlaybackManager.getInstance().stopIfNeeded();

        if (canAutoPlay()) {
            this.postAutoPlay();
        }
    }

    private void setScrollStateOnView(View view, int scrollState) {
        if(view instanceof TNodeImageView) {
            ((TNodeImageView) view).setScrollState(scrollState);
        }
    }

    @Override
    public void onNestScroll(int dx, int dy, int scaleX, int scaleY) {

    }

}
