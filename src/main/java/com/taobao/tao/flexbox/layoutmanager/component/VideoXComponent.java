/*
 * Shows a video card inside a list, plays it in place, and opens a full-screen or web video page
 * when the card is tapped. onCreateView finds the enclosing list and registers for its scroll and
 * layout-change events. applyAttrForView parses the node attrs into a VideoAttrs, builds a cover
 * view once and binds it to the shared VideoManager singleton. Autoplay is scheduled through one
 * static VideoHandler that every instance shares, so cancelling from any card drops every pending
 * play. Page and card appear/disappear messages pause, stop or restart playback. detach hands the
 * views back to the caches and unregisters from the list.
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
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.android.layoutmanager.utils.VideoCacheUtils;
import com.taobao.android.nav.Nav;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.Globals;
import com.taobao.tao.flexbox.layoutmanager.CSSConverter;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.ContainerComponentInterface;
import com.taobao.tao.flexbox.layoutmanager.core.MessageHandler;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerCallback;
import com.taobao.tao.flexbox.layoutmanager.module.element.ScrollChangeListener;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.ViewParams;
import com.taobao.tao.flexbox.layoutmanager.util.CacheUtil;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;
import com.taobao.tao.flexbox.layoutmanager.video.IVideoHost;
import com.taobao.tao.flexbox.layoutmanager.video.ModelUtils;
import com.taobao.tao.flexbox.layoutmanager.video.VideoManager;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoAttrs;
import com.taobao.tao.flexbox.layoutmanager.video.playback.LivePlayback;
import com.taobao.tao.flexbox.layoutmanager.view.CustomRoundRectFeature;
import com.taobao.tao.flexbox.layoutmanager.view.RoundedCornerLayout;
import com.taobao.tao.flexbox.layoutmanager.view.TNodeImageView;
import com.taobao.taolive.uikit.livecard.TLWeiTaoCard;
import com.taobao.taolive.uikit.livecard.TaoliveCardv2;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoXComponent extends Component<RoundedCornerLayout, ViewParams> implements ListViewComponent.LayoutChangedListener, ContainerComponentInterface, MessageHandler, ScrollChangeListener,IVideoHost {
    /**
     * Cleared the first time an onwillappear/onwilldisappear message arrives with state 0, so the
     * layout-time autoplay attempt happens at most once per component.
     */
    public  boolean isFirstShow = true;

    /**
     * Height-to-width ratio taken from the "scale" attr written as "w:h", e.g. "16:9" gives 9/16 =
     * 0.5625. -1 means unset, and playVideo then falls back to the measured height.
     */
    private double mScale = -1;
    private int mVideoHeight;
    private int mVideoWidth;
    /**
     * Reset to true on each attr update and never set false in this class; together with enabled
     * and the absence of node handlers it gates the view click listener.
     */
    private boolean mFullScreen = true;
    private View mCoverView;
    private boolean mShowPlay;
    /**
     * Play icon size in pixels; applyAttrForView resets it to 68dp before updateVideoAttr, so the
     * playIconWidth/playIconHeight attrs override it.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * True only when the autoplay attr is "true", the remote switch has not closed feed playback,
     * and VideoManager allows autoplay for the context.
     */
    private boolean mAutoplay = false;
    /**
     * Set from the model's isSimpleLayer value; in the degrade path of showDefaultVideoDialog it
     * selects the single-video page.
     */
    private boolean mSimpleVideolayer = true;
    private boolean invalidVideoView;//销毁View的时候不清除coverview上的内容

    /**
     * Read from the model's "videoType" by updateViewType and returned by getXplaybackType. 1
     * opens the video dialog on click, 2 uses a live card cover and skips player view
     * attach/detach, and 0 goes through handleVideoTypeError.
     */
    protected int mVideoType;//视频类型，0:线上 1:预览 2：直播视频

    /**
     * Static, so every card posts to and cancels the same queue: hasMessages counts delayed plays
     * of all cards, and removeCallbacksAndMessages from one card cancels the others' plays as
     * well.
     */
    private static VideoHandler handler = new VideoHandler();
    /**
     * Loaded lazily from application resources on first use, then reused for every default cover.
     */
    private static Drawable sVideoPlayDrawable;
    /**
     * Cleared after the degrade navigation so that repeated taps do nothing; set again on
     * onwillappear and onpageappear.
     */
    public boolean mClickable = true;

    /**
     * Enclosing list, found in onCreateView. Used for the visible height in getVideoBottomRange
     * and to unregister the listeners in detach.
     */
    private ListViewComponent listViewComponent;
    private VideoAttrs mVideoAttrs;

    public VideoXComponent() {
    }

    @Override
    public void onLayoutChanged() {
        // Makes detach skip releasing live cards to the cover cache after the list layout changes;
        // attachCoverView resets it to false.
        invalidVideoView = true;
    }

    /**
     * Runs the UT hooks, stops any continuing playback, opens the dialog for preview videos, sends
     * a tracked "click" when trackinfo exists, then always sends "onvideoclick" with feedId. The
     * args map is empty when no VideoAttrs exist yet.
     */
    private void onResolverClick(final View v) {
        clickUTAndShowUT();
        extraUT();
        stopVideoIfContinuePlay();
        if (mVideoType == 1){
            showDefaultVideoDialog(node.getContext());
        }
        if (node.getAttr("trackinfo") != null){
            sendMessage(getNode(), "click", null, node.getTrackInfoArgs(0), null);
        }
        HashMap args = new HashMap();
        if (mVideoAttrs != null){
            args.put("feedId", mVideoAttrs.feedId);
        }
        sendMessage(getNode(), "onvideoclick", null, args, null);
    }

    /**
     * Inserts the cover at index 0 when the frame already has children, so it stays beneath any
     * player view added by onAttachView. It is sized to the measured video size.
     */
    private void attachCoverView() {
        invalidVideoView = false;
        mCoverView = getCoverView(node.getContext(), getVideoAttrs());
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(mVideoWidth, mVideoHeight);
        if (view.getChildCount() > 0) {
            view.addView(mCoverView, 0, params);
        } else {
            view.addView(mCoverView, params);
        }

    }

    /**
     * View of the first sub node, placed inside the default cover frame in place of the cover
     * image.
     */
    private View mSubCoverView;

    /**
     * Removes the previous sub cover before adding the current one. The return value tells
     * getCoverView whether the sub-node cover was used or the default image cover must be built.
     */
    private boolean updateSubCover(View coverView) {
        dettachSubCover(coverView);
        return attachSubCover(coverView);
    }

    /**
     * Uses only the first sub node: lays it out if needed, renders it, and detaches its view from
     * any old parent, because a view can have one parent only. The view is then appended last at
     * the video size. Returns false when the cover is not a ViewGroup or there are no sub nodes.
     */
    private boolean attachSubCover(View coverView) {
        if (coverView instanceof ViewGroup && node != null && node.subNodes != null && node.subNodes.size() > 0) {
            TNode subNode = node.subNodes.get(0);
            if (subNode != null) {
                if (subNode.isNeedLayout()) {
                    subNode.layout();
                }
                subNode.render(node.getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mVideoWidth, mVideoHeight);
                mSubCoverView = subNode.getView();
                if (mSubCoverView.getParent() != null) {
                    ((ViewGroup) mSubCoverView.getParent()).removeView(mSubCoverView);
                }
                ((ViewGroup) coverView).addView(mSubCoverView, -1, params);
                return true;
            }
        }
        return false;
    }

    /**
     * Assumes the cover passed in is the ViewGroup that attachSubCover added to.
     */
    private void dettachSubCover(View coverView) {
        if (mSubCoverView != null) {
            ((ViewGroup) coverView).removeView(mSubCoverView);
            mSubCoverView = null;
        }
    }

    /**
     * The type is stored as a string in the model and parsed to int; a missing key keeps the
     * previous type.
     */
    private void updateViewType(JSONObject jsonObject){
        if(jsonObject==null)
            return ;
        if (jsonObject.containsKey("videoType")) {
            mVideoType = Integer.valueOf(jsonObject.getString("videoType"));
        }
    }

    @Override
    public void applyAttrForView(RoundedCornerLayout view, ViewParams viewParams) {
        super.applyAttrForView(view, viewParams);

        // The component only installs its own listener when the view is enabled, the node declares
        // no event handler, and the card is full-screen capable.
        if (this.viewParams.enabled && node.withoutEventHandler() && mFullScreen) {
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResolverClick(v);
                }
            });
        }

        // Attrs are recomputed only when they or the layout changed. The icon size is reset first
        // so attr overrides apply on top, and the measured size is copied after parsing so the
        // cover and the player use the current layout.
        if (node.isNeedUpdateAttr() || node.isNeedLayout()) {
            iconHeight = iconWidth = ResUtil.dpToPixel(view.getContext(), 68);
            updateVideoAttr(node.getAttrs());
            mVideoWidth = measureResult.width;
            mVideoHeight = measureResult.height;
            // mVideoAttrs is still null if updateVideoAttr returned early because the node has no VM.
            if (mVideoAttrs != null) {
                // Requests a cover image URL sized to the card's measured width and height.
                mVideoAttrs.newCover = AdapterFactory.instance().createImageLoader().getOptimizeUrl(mVideoAttrs.cover, mVideoWidth, mVideoHeight, -1);
            }
        }
        // The cover is built once per view, because detach clears mCoverView. If this card's index
        // is the one VideoManager is currently playing, that video is stopped before the new cover
        // is bound.
        if (mCoverView == null && mVideoAttrs != null) {
            attachCoverView();
            /* 此处绑定数据,添加coverview到视图的时候 说明卡片的位置已经固定*/
            if(VideoManager.getInstance().isCurrentVideo(getVideoIndex())){
                stopVideo();
            }
            VideoManager.getInstance().coverViewBind(mCoverView,getXplaybackType(),mVideoWidth,mVideoHeight,getVideoAttrs(),this);

        }
    }

    /**
     * Builds a fresh VideoAttrs from the unifiedPlayerModel attr and merges tracking values (page
     * name, spm, seller, shop, video and feed ids) into its UTParams. Returns without changes when
     * the node has no VM.
     */
    private void updateVideoAttr(HashMap attrs) {

        JSONObject contextVM = (JSONObject) node.getVM();
        if (contextVM == null) {
            return;
        }
        // Defaults are restored on every update so that a removed attr does not keep its old
        // effect.
        mFullScreen = true;
        mShowPlay = true;
        mAutoplay = false;
        mScale = -1;
        if (attrs != null) {
            Object auto = attrs.get("autoplay");
            if (auto != null) {
                // The remote switch reads "false" by default, which keeps feed autoplay enabled;
                // any other value disables it.
                boolean weitaoSwitch = TextUtils.equals("false", OrangeConfig.getInstance().getConfig("weitao_switch", "close_feed_videoplay", "false"));
                boolean autoplay = VideoManager.getInstance().isAutoPlay(view.getContext());
                mAutoplay = Boolean.valueOf(auto.toString()) && weitaoSwitch && autoplay;
            }
            Object onclick = attrs.get("scale");
            if (onclick != null && !TextUtils.isEmpty(onclick.toString())) {
                // Only a value with exactly two parts sets the ratio, e.g. "3:4" gives 4/3 ≈
                // 1.333; otherwise mScale stays -1.
                List<String> longSide = Util.getSplitClassNamesToList(onclick.toString(), ':');
                if (longSide.size() == 2) {
                    int widthSide = Integer.valueOf(longSide.get(0));
                    int heightSide = Integer.valueOf(longSide.get(1));
                    mScale = heightSide * 1.0 / widthSide;
                }
            }
        }


        // An empty model stands in when the attr is missing or not a JSONObject, so the later
        // lookups return null instead of failing.
        JSONObject unifiedPlayerModel = new JSONObject();
        if (attrs != null && attrs.containsKey("unifiedPlayerModel")) {
            Object unifiedPlayerModelObj = attrs.get("unifiedPlayerModel");
            if (unifiedPlayerModelObj instanceof JSONObject) {
                unifiedPlayerModel = (JSONObject) unifiedPlayerModelObj;
            }
        }

        JSONObject UTParams = unifiedPlayerModel.getJSONObject("UTParams");
        if (UTParams == null) {
            UTParams = new JSONObject();
        }
        if (attrs.containsKey("pageName")) {
            UTParams.put("wt_pageName", attrs.get("pageName"));
        }
        if (attrs.containsKey("tabspm")) {
            UTParams.put("wt_spm", attrs.get("tabspm"));
        }
        // Stays an empty string when the VM has no account or the account has no id.
        String sellerId = "";
        if (contextVM.containsKey("account")) {
            JSONObject account = contextVM.getJSONObject("account");
            if (account.containsKey("id")) {
                sellerId = account.get("id").toString();
            }

            if (account.containsKey("shopId")) {
                UTParams.put("shop_id", account.get("shopId").toString());
            }
        }

        if (attrs != null && attrs.containsKey("playIconWidth")) {
            // Attr values are in design units and converted to device pixels.
            iconWidth = ResUtil.transferToDevicePixel(node.getContext(), Integer.valueOf(String.valueOf(attrs.get("playIconWidth"))));
        }
        if (attrs != null && attrs.containsKey("playIconHeight")) {
            iconHeight = ResUtil.transferToDevicePixel(node.getContext(), Integer.valueOf(String.valueOf(attrs.get("playIconHeight"))));
        }

        // seller_id, video_id and feed_id are written on every update, even when their values are
        // empty or null.
        UTParams.put("seller_id", sellerId);
        UTParams.put("video_id", unifiedPlayerModel.getString("videoId"));
        UTParams.put("feed_id", contextVM.getString("id"));
        if (unifiedPlayerModel.containsKey("spm-cnt")) {
            UTParams.put("spm-cnt", unifiedPlayerModel.getString("spm-cnt"));
        }

        unifiedPlayerModel.put("UTParams", UTParams);

        // Only a non-empty value changes the layer mode: "1" means simple, and any other value
        // turns it off.
        if (!TextUtils.isEmpty(unifiedPlayerModel.getString("isSimpleLayer"))) {
            this.mSimpleVideolayer = "1".equals(unifiedPlayerModel.getString("isSimpleLayer"));
        }
        
        updateViewType(unifiedPlayerModel);

        mVideoAttrs = new VideoAttrs(unifiedPlayerModel);
        // The interceptEvent attr is cast to String, so it must be stored as text such as "true".
        if (attrs != null && attrs.containsKey("interceptEvent")) {
            mVideoAttrs.setInterceptEvent(Boolean.valueOf((String) attrs.get("interceptEvent")));
        }


        if (attrs.containsKey("aspectRatio")) {
            mVideoAttrs.aspectRatio = (String) attrs.get("aspectRatio");
        }

        if (attrs.containsKey("liveCardType")) {
            mVideoAttrs.liveCardType = String.valueOf(attrs.get("liveCardType"));
        }
    }


    /**
     * Autoplay starts only when no video is playing, autoplay is on, the card is less than half
     * hidden, and no delayed play from any card is pending. The last check keeps two plays from
     * being queued at once.
     */
    private boolean readyPlay() {
        return VideoManager.getInstance().hasNoVideoPlay() && mAutoplay && !isHalfHide() && !handler.hasMessages();
    }

    /**
     * The delay comes from remote config and defaults to 600 ms; a non-numeric value is logged and
     * the default is kept.
     */
    private void startVideoWhenLayoutView() {
        if (readyPlay()) {
            int playDelayTime = 600;
            try {
                playDelayTime = Integer.valueOf(OrangeConfig.getInstance().getConfig("tnode", "play_delay_time", "600"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playVideo(false);
                }
            }, playDelayTime);
        }
    }

    private VideoAttrs getVideoAttrs() {
        return mVideoAttrs;
    }

    /**
     * Posts playback with a fixed 600 ms delay and no readiness check; the callers check readyPlay
     * first.
     */
    public void startVideo() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playVideo(false);
            }
        }, 600);
    }

    /**
     * Live videos (type 2) use a cached live card, a TLWeiTaoCard when liveCardType is set. Other
     * types use a cached FrameLayout that holds either the first sub node's view or a grey
     * center-cropped cover image with a centered play icon. The icon is INVISIBLE rather than GONE
     * when mShowPlay is false.
     */
    public View getCoverView(Context context, VideoAttrs attrs) {
        if (getXplaybackType() == 2) {
            //直播视频
            if (attrs.liveCardType != null) {
                return VideoCacheUtils.acquireTLWeiTaoCard(context,this);
            } else {
                return VideoCacheUtils.acquireVideoCoverView(context,this);
            }
        } else {
            FrameLayout coverViewLayout = CacheUtil.acquireFrameLayout(context);
            if (updateSubCover(coverViewLayout)) {
                return coverViewLayout;
            } else {
                TNodeImageView coverImage = CacheUtil.acquireImageView(context);
                coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                coverImage.setBackgroundColor(CSSConverter.parseColor(context, 2, "#dddddd"));
                coverImage.setImageUrl(attrs.cover);
                FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(mVideoWidth, mVideoHeight);

                coverViewLayout.addView(coverImage, imageLayoutParams);

                ImageView playIcon = CacheUtil.acquireImageView(context);
                if (sVideoPlayDrawable == null) {
                    sVideoPlayDrawable = Globals.getApplication().getResources().getDrawable(R.drawable.default_video_center);
                }
                playIcon.setImageDrawable(sVideoPlayDrawable);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconWidth, iconHeight);
                layoutParams.gravity = Gravity.CENTER;
                playIcon.setVisibility(mShowPlay ? View.VISIBLE : View.INVISIBLE);
                coverViewLayout.addView(playIcon, layoutParams);


                return coverViewLayout;
            }
        }

    }

    private int getXplaybackType(){
        return mVideoType;
    }

    /**
     * The player height uses mScale when it is set, e.g. width 720 with scale 0.5625 gives 405;
     * otherwise the measured height. The manager is asked whether this index may continue a
     * previous playback before the video is opened and started. Nothing happens unless autoplay is
     * on.
     */
    public void playVideo(boolean isDirectPlay) {
        if(mAutoplay) {
            int height = mScale > 0 ? ((int) (mVideoWidth * mScale)) : mVideoHeight;
            VideoAttrs attrs = getVideoAttrs();
            if (VideoManager.getInstance().canContinuePlay(getVideoIndex())) {
                attrs.setContinuePlay(true);
            } else {
                attrs.setContinuePlay(false);
            }
            VideoManager.getInstance().openVideo(this, node.getContext(), mVideoWidth, height, getVideoIndex(),attrs);
            VideoManager.getInstance().playVideo();
        }
    }

    /**
     * Cancels every pending delayed play, including those of other cards, before destroying the
     * manager's video.
     */
    private void stopVideo() {
        handler.removeCallbacksAndMessages(null);
        VideoManager.getInstance().destroyVideo();
    }

    /**
     * 仅在点击视频卡片的时候需要判断
     */
    private void stopVideoIfContinuePlay() {
        if (mVideoType == 1){ return; }//预览状态忽略处理
        boolean isCurrentVideo = VideoManager.getInstance().isCurrentVideo(getVideoIndex());
        handler.removeCallbacksAndMessages(null);
        VideoManager.getInstance().destroyVideo(isCurrentVideo);
    }

    private void stopVideo(boolean continueablePlay) {
        handler.removeCallbacksAndMessages(null);
        VideoManager.getInstance().destroyVideo(continueablePlay);
    }

    private String getVideoToken() {
        return VideoManager.getInstance().getVideoToken();
    }

    /**
     * Playback identity is the page context's string plus the node id, unique per node within one
     * page. clearPlayingVideoIndexsWhenPausing is later given the same context string.
     */
    protected String getVideoIndex() {
        return node.getContext().toString() + node.getNodeId();
    }

    /**
     * Top within the list is the top of the cell view that holds the container plus the offset
     * inside the cell; any failure, such as a missing container or parent, yields 0.
     */
    private int getVideoTop() {
        try {
            int cellViewTop = ((View) node.getContainer().getView().getParent()).getTop();
            int offsetY = getOffsetYInCell();
            int top = cellViewTop + offsetY;
            return top;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Bottom is the top computed as in getVideoTop plus the measured height, and 0 when the lookup
     * fails.
     */
    private int getVideoBottom() {
        try {
            int cellViewTop = ((View) node.getContainer().getView().getParent()).getTop();
            int offsetY = getOffsetYInCell();
            int bottom = cellViewTop + offsetY + measureResult.height;
            return bottom;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Adds the y offsets of the ancestors up to the nearest "cell" or "header" node, which is not
     * counted. E.g. own y 10 under a parent at y 20 inside a cell gives 30.
     */
    private int getOffsetYInCell() {
        int offsetY = measureResult.y;
        TNode parentNode = node.getParent();
        while (parentNode != null && !parentNode.getType().equals("cell") &&
                !parentNode.getType().equals("header")) {
            offsetY += parentNode.getMeasureResult().y;
            parentNode = parentNode.getParent();
        }
        return offsetY;
    }

    private int getVideoTopRange() {
        return -(mVideoHeight / 2);
    }

    /**
     * The visible height of the list is 0 when the list or its view is missing, which leaves only
     * half the video height as the limit.
     */
    private int getVideoBottomRange() {
        int rangeHeight = 0;
        if (listViewComponent != null && listViewComponent.getView() != null) {
            View view = listViewComponent.getView();
            Rect r = new Rect();
            view.getGlobalVisibleRect(r);
            rangeHeight = r.height();
        }
        return rangeHeight + mVideoHeight / 2;
    }

    /**
     * With a 400 px video in a list showing 1000 px, the card counts as half hidden once its top
     * is at or above -200 or its bottom is at or below... at or beyond 1200.
     */
    public boolean isHalfHide() {
        return getVideoTop() <= getVideoTopRange() || getVideoBottom() >= getVideoBottomRange();
    }

    /**
     * True when the card lies entirely above the list or below the root view's height.
     */
    private boolean isGone() {
        return getVideoBottom() <= 0 || getVideoTop() >= node.getRoot().getView().getHeight();
    }

    /**
     * A different switch from degrade(): inside the degrade path it picks the video list page
     * instead of the timeline page.
     */
    private boolean downgrade() {
        return TextUtils.equals("true", OrangeConfig.getInstance().getConfig("weitao_switch", "video_list_v2_degree", "false"));
    }

    /**
     * 处理非法播放
     */
    private boolean handleVideoTypeError() {
        if (mVideoType == 0){
            String sourcePageName = getAttr("pageName");
            if (sourcePageName == null) {
                sourcePageName = getAttr("utPageName");
            }
            JSONObject contextVM = (JSONObject) node.getVM();
            String invalidVideoJumpUrl = "";
            if (contextVM != null && contextVM.containsKey("feed")) {
                JSONObject feed = contextVM.getJSONObject("feed");
                if (feed != null) {
                    invalidVideoJumpUrl = feed.getString("detailUrl");
                }
            }
            if (! TextUtils.isEmpty(invalidVideoJumpUrl)) {
                Nav.from(Globals.getApplication()).toUri(getWeitaoJumpUrl(invalidVideoJumpUrl, sourcePageName));
            }
            return true;
        }
        return  false;
    }

    /**
     * url+sourcePageName
     */
    public static String getWeitaoJumpUrl(String url, String sourcePageName) {
        if (TextUtils.isEmpty(url))
            return url;
        if (TextUtils.isEmpty(sourcePageName))
            return url;
        String pageNameQuery = "sourcePageName=" + sourcePageName;

        return getUrl(url, pageNameQuery);
    }

    /**
     * 获取带params的url
     */
    public static String getUrl(String url, String... params) {
        if (TextUtils.isEmpty(url)) return url;
        if (url.contains("#")) // #后可能会拼一些参数
            return url;

        StringBuilder builder = new StringBuilder(url);
        if (params != null && params.length > 0) {
            if (url.contains("?")) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            for (String param : params) {
                if (TextUtils.isEmpty(param)) {
                    continue;
                }
                builder.append(param + "&");
            }
            //删除最后一个&字符
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * When the remote switch is "true", clicks open the web video pages instead of the full-screen
     * detail URL.
     */
    protected boolean degrade() {
        String weitaoSwitch = OrangeConfig.getInstance().getConfig("weitao_switch", "full_screen_video_degree", "false");
        return TextUtils.equals(weitaoSwitch, "true");
    }

    /**
     * Does nothing when clicks are blocked or the online-type check has already navigated.
     * Otherwise it stops another card's video, stops playback when there is no token, and
     * navigates to a page chosen by the degrade switches. Any exception is only logged.
     */
    private void showDefaultVideoDialog(Context context) {
        JSONObject contextVM = (JSONObject) node.getVM();
        if (!mClickable) {
            return;
        }
        if (handleVideoTypeError()) {
            return;
        }
        Bundle arg = new Bundle();
        try {
            if ((!VideoManager.getInstance().hasNoVideoPlay()) && (!VideoManager.getInstance().isCurrentVideo(getVideoIndex()))) {
                stopVideo();
            }

            String videoToken = getVideoToken();
            if (TextUtils.isEmpty(videoToken)) {
                //为空需要stop
                stopVideo();
            }
            boolean needSpm = true;
            String uri = null;
            // The page is the timeline page, or the video list page when downgrade() is set.
            // Single-video mode replaces it with the single-video page without spm, and a token is
            // appended as a query when present.
            if (degrade()) {
                arg.putString("token", getVideoToken());
                arg.putString("videoFeed", JSONObject.toJSONString(ModelUtils.parseVideoFeed(contextVM, getVideoAttrs())));
                uri = "http://h5.m.taobao.com/we/timeline.htm";
                if (downgrade()) {
                    uri = "http://h5.m.taobao.com/we/videolist.htm";
                }
                if (!TextUtils.isEmpty(videoToken)) {
                    if (isSingleVideoDialog()) {
                        uri = "http://h5.m.taobao.com/we/singlevideo.htm?token=" + videoToken;
                        needSpm = false;
                    } else {
                        uri += "?token=" + videoToken;
                    }
                } else {
                    if (isSingleVideoDialog()) {
                        uri = "http://h5.m.taobao.com/we/singlevideo.htm";
                        needSpm = false;
                    }
                }

                // Blocks repeat taps until an appear message sets the flag again.
                mClickable = false;

                if (needSpm) {
                    if (contextVM.getJSONObject("feed") != null) {
                        Map<String, String> properties = new HashMap<>();
                        // tabspm is preferred over spm. It is set as the tracker's next-page
                        // spm-url and passed in the navigation extras, but only when the VM has a
                        // feed.
                        String tabSpm = getAttr("tabspm");
                        if (tabSpm == null) {
                            tabSpm = getAttr("spm");
                        }
                        properties.put("spm-url", tabSpm);
                        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                        arg.putString("spm-url", tabSpm);
                    }
                }
                Nav.from(Globals.getApplication()).withExtras(arg).toUri(uri);
            } else {
                // The detail URL carries the token and the feed data built by
                // getFullScrenVideoDetailUrl.
                String fullScreenJumpUrl = getFullScrenVideoDetailUrl(videoToken);
                Nav.from(Globals.getApplication()).toUri(fullScreenJumpUrl);
            }

            // The zoom-in transition applies only when the context is an Activity.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.overridePendingTransition(R.anim.zoomin, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean isSingleVideoDialog() {
        return mSimpleVideolayer || Util.isDowngradeToSingleVideo();
    }


    @Override
    public void onAttachView(View cover) {
        if (cover == null || view == null) return;
        if(mVideoType == 2)
            return ;
        ViewParent coverParent = cover.getParent();
        if (coverParent instanceof ViewGroup) {
            ((ViewGroup) coverParent).removeView(cover);
        }
        int width = measureResult.width;
        int height = measureResult.height;

        try {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            view.addView(cover,params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDettachView(View cover) {
        if(cover == null){
            return;
        }
        if(mVideoType == 2) {//直播card处理
            return;
        }
        if(cover.getParent() !=null){
            ((ViewGroup)cover.getParent()).removeView(cover);
        }
    }

    @Override
    public boolean shouldStop(Object event) {
        return isHalfHide();
    }

    @Override
    public boolean click(Object event) {
        //拦截点击事件
        if (mVideoAttrs != null && mVideoAttrs.isInterceptEvent()) {
            sendMessage(node, "onclick", (String) node.getAttr("onclick"), null, null);
            return true;
        }
        onResolverClick(view);
        return true;
    }

    @Override
    public View getVideoView() {
        return mCoverView;
    }

    @Override
    public RoundedCornerLayout onCreateView(Context context) {
        TNode listNode = node.findContainerListComponent();
        if (listNode != null) {
            listViewComponent = ((ListViewComponent) listNode.getComponent());
            listViewComponent.addScrollStateListener(this);
            listViewComponent.addLayoutChangedListener(this);
        }
        return CacheUtil.acquireFrameLayout(context);
    }

    @Override
    public boolean onHandleTNodeMessage(TNode receiverTNode, TNode senderTNode, String message, String methodName, Map params, EventHandlerCallback callback) {
        if (message.equals("onwillappear") || message.equals("onwilldisappear")) {
            boolean shown = message.equals("onwillappear");
            if (shown) {
                mClickable = true;
            }
            int state = (Integer) params.get("state");
            if(state!=0){
                VideoManager.getInstance().visibilityChanged(getVideoIndex(), shown, isGone(), mCoverView,mVideoType);
            }

            if (isFirstShow && state == 0) {
                isFirstShow = false;
                startVideoWhenLayoutView();
            }
            if (!shown) {
                handler.removeCallbacksAndMessages(null);
                if(VideoManager.getInstance().isCurrentVideo(getVideoIndex())){
                    stopVideo(true);
                }
            }
        } else if (message.equals("onpageappear")) {
            mClickable = true;
            if((VideoManager.getInstance().isCurrentVideo(getVideoIndex()))){
                VideoManager.getInstance().onActivityResume();
                VideoManager.getInstance().setVideoMute();
            }

            if (readyPlay()) {
                startVideo();
            }
        } else if (message.equals("onpagedisappear")) {


            if((VideoManager.getInstance().isCurrentVideo(getVideoIndex()))){
                VideoManager.getInstance().onActivityPause();
                stopVideo(true);
            }
            handler.removeCallbacksAndMessages(null);

            // Both framework and support fragments count as finishing when detached or being
            // removed.
            Object host = senderTNode.getEngine().getHost();
            boolean isFinishing = false;
            if(host instanceof Fragment){
                Fragment fragment = (Fragment) host;
                isFinishing = fragment.isDetached() || fragment.isRemoving();
            }else if(host instanceof android.support.v4.app.Fragment){
                android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) host;
                isFinishing = fragment.isDetached() || fragment.isRemoving();
            }

            // The sender's context must be an Activity; when it or the host fragment is finishing,
            // live cards are destroyed and all manager state for the page is cleared.
            if (((Activity) senderTNode.getContext()).isFinishing()||isFinishing) {
                if(mVideoType == 2){
                    if(mCoverView !=null){
                        LivePlayback.destroyLiveCard(mCoverView);
                    }
                }
                VideoManager.getInstance().clearAllVideoInfos();
                VideoManager.getInstance().clearPlayingVideoIndexsWhenPausing(senderTNode.getContext().toString());
                stopVideo();
            }
        }
        return false;
    }

    @Override
    protected void detach() {
        if (listViewComponent != null) {
            listViewComponent.removeScrollStateListener(this);
            listViewComponent.removeLayoutChangedListener(this);
        }
        if (view != null) {
            for (int i = view.getChildCount() - 1; i >= 0; i--) {
                View child = view.getChildAt(i);
                if (child instanceof TaoliveCardv2) {//直播Card处理
                    if(!invalidVideoView) {
                        VideoCacheUtils.releaseVideoCoverView((TaoliveCardv2) child);
                    }
                }else if (child instanceof TLWeiTaoCard) {
                    if(!invalidVideoView) {
                        VideoCacheUtils.releaseTLWeiTaoCard((TLWeiTaoCard) child);
                    }
                }else if (child instanceof TNodeImageView) {
                    TNodeImageView imageView = (TNodeImageView) child;
                    CacheUtil.releaseImageView(imageView);
                    // The round-rect feature is removed from the image so the pooled view does not
                    // carry corners into its next use.
                    imageView.removeFeature(CustomRoundRectFeature.class);
                } else if (child instanceof RoundedCornerLayout) {
                    CacheUtil.releaseFrameLayout((RoundedCornerLayout) child);
                }
            }
            CacheUtil.releaseFrameLayout(view);
        }
        view = null;
        mCoverView = null;
        super.detach();
    }


    /**
     * Wraps a main-looper Handler with a count of posted runnables so readyPlay can tell whether
     * any delayed play is pending.
     */
    private static class VideoHandler {
        private int messageCount;
        private Handler handler = new MyHandler(Looper.getMainLooper());

        public boolean hasMessages() {
            return messageCount > 0;
        }

        public void postDelayed(Runnable r, long delayMillis) {
            messageCount++;
            handler.postDelayed(r, delayMillis);
        }

        /**
         * A null token clears every callback and message; the count is zeroed to match.
         */
        public void removeCallbacksAndMessages(Object token) {
            handler.removeCallbacksAndMessages(token);
            messageCount = 0;
        }

        class MyHandler extends Handler {
            public MyHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // The count drops only after a posted runnable has run, so it stays above zero
                // while the play is still queued.
                messageCount--;
            }
        }
    }

    /**
     * Fallback when the remote flag for the new full-screen page cannot be read.
     */
    private static final boolean SHOW_FULLSCREEN_PAGE = true;

    /**
     * Picks the full-screen page version from remote config, unless the video's detailUrl
     * overrides it. Then appends type, source, token, feed id, spm, the encoded video URL,
     * interactive id, size, source page and business spm in that order, skipping null entries
     * through getUrl.
     */
    private String getFullScrenVideoDetailUrl(String videoToken) {
        boolean showFullScreen2;
        try {
            // On error, use default configuration
            showFullScreen2 = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("weitao_switch", "new_video_fullscreen_page", "true"));
        } catch (Exception e) {
            e.printStackTrace();
            showFullScreen2 = SHOW_FULLSCREEN_PAGE;
        }

        String universalWeexUrl;
        if (showFullScreen2) {
            universalWeexUrl = "http://market.m.taobao.com/app/tb-source-app/video-fullpage/pages/index2?wh_weex=false&wx_navbar_hidden=true&wx_navbar_transparent=true";
        } else {
            universalWeexUrl = "http://market.m.taobao.com/app/tb-source-app/video-fullpage/pages/index?wh_weex=true&wx_navbar_hidden=true&wx_navbar_transparent=true";
        }

        if (!TextUtils.isEmpty(mVideoAttrs.detailUrl)) {
            universalWeexUrl = mVideoAttrs.detailUrl;
        }

        String videoUrlId;
        String videoUrl = mVideoAttrs.getSrc();
        if (videoUrl != null) {
            // The source URL is encoded so that its own query does not mix with the page's
            // parameters; a null source gives "videoUrl=null".
            videoUrlId = "videoUrl=" + Uri.encode(videoUrl);
        } else {
            videoUrlId = "videoUrl=" + videoUrl;
        }

        String businessSpm = null;
        // business_spm is added only when the base URL does not already contain it.
        if(universalWeexUrl != null && !universalWeexUrl.contains("business_spm")) {
            businessSpm = "business_spm=a1z2l.12141986";
        }

        String tokenId = null;
        if (!TextUtils.isEmpty(videoToken)) {
            tokenId = "token=" + videoToken;
        }

        String feedId = null;
        String interactiveId = null;
        String videoHeight = null;
        String videoWeight = null;
        JSONObject contextVM = (JSONObject) node.getVM();
        JSONObject feed = null;
        JSONObject element = null;
        if (contextVM.get("feed") != null) {
            feed = contextVM.getJSONObject("feed");
            if (feed != null) {
                feedId = "id=" + feed.getString("id");
                if (feed.get("elements") != null) {
                    // Only the first element of the feed is read for the interactive id and the
                    // video size.
                    element = feed.getJSONArray("elements").getJSONObject(0);
                    if ( element != null) {
                        if (element.get("interactiveVideoId") != null) {
                            interactiveId = "interactiveId=" + element.getString("interactiveVideoId");
                        }

                        // A zero or missing height or width leaves that parameter out.
                        if (element.getIntValue("videoHeight") != 0) {
                            videoHeight = "height=" + element.getIntValue("videoHeight");
                        }

                        if (element.getIntValue("videoWidth") != 0) {
                            videoWeight = "width=" + element.getIntValue("videoWidth");
                        }
                    }
                }
            }
        }

        String spm = null;
        String spmStr = getAttr("spm");
        if (spmStr != null) {
            spm = "spm=" + spmStr;
        }
        
        // This lookup prefers utPageName over pageName, the opposite order from
        // handleVideoTypeError.
        String sourcePageName = getAttr("utPageName");
        if (sourcePageName == null) {
            sourcePageName = getAttr("pageName");
        }
        String sourcePageNameArgs = null;
        if (sourcePageName != null) {
            sourcePageNameArgs = "sourcePageName=" + sourcePageName;
        } else {
            sourcePageNameArgs = null;
        }
        universalWeexUrl = getUrl(universalWeexUrl, "type=WEITAO", "source=WEITAO", tokenId, feedId, spm, videoUrlId, interactiveId, videoHeight, videoWeight, sourcePageNameArgs, businessSpm);
        return universalWeexUrl;
    }

    /**
     * The page's "query" option map wins; the node attr is used when the query has no value or an
     * empty one. Returns null when neither is set.
     */
    private String getAttr(String attrName) {
        String attrValue = null;
        Object options = node.getOption("query");
        if (options instanceof Map && ((Map) options).get(attrName) != null) {
            attrValue = ((Map) options).get(attrName).toString();
        }
        if (TextUtils.isEmpty(attrValue)) {
            Object attr = node.getAttr(attrName);
            if(attr != null) {
                attrValue = attr.toString();
            }
        }
        return attrValue;
    }

    /**
     * On idle it asks the manager to check the playing video, then starts this card's video if it
     * is ready; this runs only while the view and the list view both exist.
     */
    @Override
    public void onScrollStateChanged(int scrollState) {
        if (mCoverView != null) {
            setAllImageScrollState(mCoverView, scrollState);
        }
        if(view != null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (listViewComponent != null && listViewComponent.getView() != null) {
                VideoManager.getInstance().checkStop();
                if (readyPlay()) {
                    startVideo();
                }
            }
        }
    }

    @Override
    public void onScroll(int mWrappedLastItem, int mCurrentFirstVisibleItem, int firstVisibleOffset, int visibleOffset) {
    }

    /**
     * Only sets the state when the passed view itself is a TNodeImageView; its children are not
     * visited.
     */
    private void setAllImageScrollState(View view, int scrollState){
        if(view instanceof TNodeImageView){
            ((TNodeImageView) view).setScrollState(scrollState);
        }
    }
    @Override
    public void onNestScroll(int y, int top, int left, int right) {
    }

    /**
     * Empty hook called first on each resolved click.
     */
    protected void clickUTAndShowUT(){

    }

    /**
     * Empty hook called right after clickUTAndShowUT on each resolved click.
     */
    protected void extraUT(){
    }
}
