/*
 * Abstract base for a container that shows a subclass's view over a parent ViewGroup. It turns
 * position and size entries from a config map into FrameLayout margins and layout params, and
 * wraps the content in a full-size root layout. Both constructors register one shared listener
 * with the data, media, monitor and ui services, plus the interactive task service when a remote
 * switch is on; destroy() removes it again. The four-argument constructor lays out and attaches
 * right away, while the three-argument one only builds the content view, so callers must call
 * setParent and then attach(). Render progress flows through the notify and update methods into
 * abstract hooks, and handler message 1000 triggers onRenderTimeout unless rendering already
 * succeeded.
 */
package com.taobao.alilive.framework.mediaplatform.container;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.common.event.bus.EventCenter;
import com.valtebex.common.event.bus.EventObserver;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.MessageHandler;
import com.valtebex.taolive.sdk.model.MessageSubscriber;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.alilive.framework.R;
import com.taobao.gardelix.framework.data.ConfigSwitches;
import com.taobao.gardelix.framework.data.ValueParser;
import com.taobao.gardelix.framework.data.ViewUtils;
import com.taobao.gardelix.framework.mediaplatform.MediaPlatformUtils;
import com.taobao.alilive.framework.mediaplatform.quickwindow.QuickWindowManager;
import com.taobao.alilive.framework.mediaplatform.service.MediaPlatformPlugin;
import com.taobao.alilive.framework.mediaplatform.service.ServiceManager;
import com.taobao.alilive.framework.mediaplatform.playback.VideoPlaybackPlugin;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.DWPenetrateFrameLayout;
import com.taobao.orange.OrangeConfig;
import com.taobao.pelrerix_plugin.compat.QuickWindowCompat;
import com.taobao.taolive.room.mediaplatform.service.data.PelreRixDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseContainer2 implements EventObserver, MessageSubscriber, MessageCenter.MessageListener {
    private static final String TAG = "a";
    private RemoveListener removeListener;
    private ServiceManager serviceRegistry;
    protected Context context;
    protected DWPenetrateFrameLayout rootLayout;
    protected View contentView;
    protected ViewGroup parent;
    protected Map<String, String> params;
    protected String identifier;
    protected Map<String, String> config;
    /**
     * The configured max load time multiplied by 1000.
     */
    protected long timeout;
    protected RenderListener renderListener;
    protected boolean initialized = false;
    /**
     * Set by notifyRenderSuccess and checked in handleMessage, so a timeout message that arrives
     * after a successful render is ignored.
     */
    protected boolean rendered;
    protected MessageHandler handler = new MessageHandler(this);
    /**
     * Written by both updateRenderStatus and updatePreRenderStatus, so getRenderStatus returns
     * whichever was called last.
     */
    private String renderStatus;
    private Dismissible callback;
    /**
     * Event names reported to EventCenter through observeEvents; duplicates are kept because add
     * does not check for them.
     */
    private ArrayList<String> observedEvents = new ArrayList<>();
    /**
     * Kept as a field so the same instance registered in the constructors can be passed to
     * removeListener in destroy.
     */
    private MediaPlatformPlugin.ServiceListener serviceListener = new MediaPlatformPlugin.ServiceListener() {
        @Override
        public void onServiceEvent(String event, String data) {
            BaseContainer2.this.onServiceEvent(event, data);
        }
    };
    protected long startTime;
    /**
     * Height from the layout params built in the four-argument constructor; it may be -1
     * (MATCH_PARENT), and attach() never updates it.
     */
    private int contentHeight;
    /**
     * Created only when config has quickWindow set to "true", and only in the four-argument
     * constructor.
     */
    protected FrameLayout quickWindowLayout;

    /**
     * Called by both constructors with the config map; in the four-argument constructor a null
     * result skips all layout and attaching.
     */
    public abstract View createContentView(Map<String, String> map);

    /**
     * Supplies the view that attach() installs; a null result makes attach() do nothing.
     */
    public abstract View createDefaultView();

    @Override
    public void handleMessage(Message message) {
        // Both checks are needed: the timeout fires only for message 1000, and only while
        // notifyRenderSuccess has not yet run.
        if (message.what == 1000 && !this.rendered) {
            onRenderTimeout();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onEvent(String event, Object data) {
    }

    public void onEventData(String str, Map<String, Object> map) {
    }

    @Override
    public void onMessageReceived(int type, Object data) {
    }

    protected abstract void onPreRenderResult(boolean success, JSONObject jSONObject);

    protected abstract void onRenderStatus(String str);

    protected abstract void onServiceEvent(String event, String data);

    public interface AnimationCallback {
        void onFinished();

        void onSkipped();
    }

    public interface RenderListener {
        void renderError(String str);

        void renderSuccess(View view);
    }

    /**
     * Builds and attaches in one step, but only when both the content view and the parent are
     * non-null; otherwise the root layout is created without being added anywhere.
     */
    public BaseContainer2(Context context, ViewGroup viewGroup, Map<String, String> map, Map<String, String> map2) {
        this.context = context;
        this.parent = viewGroup;
        this.params = map;
        this.identifier = MediaPlatformUtils.createIdentifier(this.params);
        this.config = map2;
        this.timeout = ConfigSwitches.getH5MaxLoadTime() * 1000;
        this.serviceRegistry = ServiceManager.getInstance();
        this.serviceRegistry.getService("data_service").addListener(this.serviceListener);
        this.serviceRegistry.getService("media_service").addListener(this.serviceListener);
        this.serviceRegistry.getService("monitor_service").addListener(this.serviceListener);
        this.serviceRegistry.getService("ui_service").addListener(this.serviceListener);
        // The interactive task service is subscribed only when the remote
        // "enable_interactive_service" switch parses as true, and its default is "false".
        if (ValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enable_interactive_service", "false"))) {
            this.serviceRegistry.getService("task_interactive_service").addListener(this.serviceListener);
        }
        this.rootLayout = new DWPenetrateFrameLayout(this.context);
        this.contentView = createContentView(map2);
        if (this.contentView != null && this.parent != null) {
            float x;
            float y;
            float width;
            float height = -1.0f;
            boolean modal;
            // With no config, the content is placed at 0,0 with width -1 and the initial height
            // -1, both of which match the parent.
            if (map2 != null) {
                x = ValueParser.parseFloat(map2.get("x"));
                y = ValueParser.parseFloat(map2.get("y"));
                float rawWidth = ValueParser.parseFloat(map2.get("width"));
                modal = ValueParser.parseBoolean(map2.get("modal"));
                float containerWidth = ValueParser.parseFloat(map2.get("containerWidth"));
                float containerHeight = ValueParser.parseFloat(map2.get("containerHeight"));
                int visibleHeight = ViewUtils.getVisibleHeight(this.context, this.parent);
                int screenWidth = ViewUtils.getScreenWidth(this.context);
                // Values between 0 and 1 are fractions of the screen width, and values of 1 or
                // more are raw pixels with no dp conversion; for example 0.5 on a 1080 px screen
                // gives 540.
                if (containerWidth > 0.0f) {
                    if (containerWidth < 1.0f) {
                        screenWidth = (int) (screenWidth * containerWidth);
                    } else {
                        screenWidth = (int) containerWidth;
                    }
                }
                if (containerHeight > 0.0f) {
                    if (containerHeight < 1.0f) {
                        visibleHeight = (int) (visibleHeight * containerHeight);
                    } else {
                        visibleHeight = (int) containerHeight;
                    }
                }
                // Values of magnitude around 1 or below are ratios of the available size, larger ones are dp
                if (Math.abs(x) - 1.0d < 0.1d && x != 0.0f) {
                    // The test is |x| < 1.1, so 0.5 on a 1080 px width gives 540, and 1.05 is
                    // still treated as a ratio (1134), not as dp.
                    x = Math.round(x * screenWidth);
                } else if (x > 1.0f || x < -1.0f) {
                    x = DensityUtils.dpToPx(this.context, x);
                }
                if (Math.abs(y) - 1.0d < 0.1d && y != 0.0f) {
                    y = Math.round(y * visibleHeight);
                } else if (y > 1.0f || y < -1.0f) {
                    y = DensityUtils.dpToPx(this.context, y);
                }
                // Negative offsets count back from the right or bottom edge; for example x = -0.25
                // at width 1080 becomes -270, then 810.
                if (x < 0.0f) {
                    x += screenWidth;
                }
                if (y < 0.0f) {
                    y += visibleHeight;
                }
                // A width of 0 becomes -1, which matches the parent; ratios below 1.1 in magnitude
                // scale the available width; anything else is dp.
                if (Math.abs(rawWidth) - 1.0d < 0.1d && rawWidth != 0.0f) {
                    width = Math.round(rawWidth * screenWidth);
                } else if (rawWidth == 0.0f) {
                    width = -1.0f;
                } else {
                    width = DensityUtils.dpToPx(this.context, rawWidth);
                }
                // A numeric height above 1 in magnitude is converted from dp here; smaller ratios
                // are scaled by the visible height in the next block; a missing height becomes 0
                // and then -1.
                if (map2.get("height") != null && ValueParser.isNumeric(map2.get("height"))) {
                    height = ValueParser.parseFloat(map2.get("height"));
                    if (height > 1.0f || height < -1.0f) {
                        height = DensityUtils.dpToPx(this.context, height);
                    }
                } else if (map2.get("height") != null && map2.get("height").toLowerCase() != null) {
                    // A height such as "0.5w" is relative to the computed width
                    height = ValueParser.parseFloat(map2.get("height").toLowerCase().split("w")[0]) * width;
                } else {
                    height = 0.0f;
                }
                // For example, a height of 0.4 with a visible height of 1500 gives 600 px.
                if (Math.abs(height) - 1.0d < 0.1d && height != 0.0f) {
                    height = Math.round(height * visibleHeight);
                } else if (height == 0.0f) {
                    height = -1.0f;
                }
                // -1 is kept as the match-parent marker; other negative sizes are shrunk from the
                // available size, so -100 px at width 1080 gives 980.
                if (width < 0.0f && width != -1.0f) {
                    width += screenWidth;
                }
                if (height < 0.0f && height != -1.0f) {
                    height += visibleHeight;
                }
            } else {
                x = 0.0f;
                y = 0.0f;
                width = -1.0f;
                modal = false;
            }
            float screenWidth2 = ViewUtils.getScreenWidth(getContext());
            float screenHeight = ViewUtils.getScreenHeight(getContext());
            FrameLayout.LayoutParams layoutParams;
            // On wide screens the width is scaled to a 9:16 area of the screen height
            if (screenWidth2 / screenHeight > 0.75f) {
                float widthRatio = width > 0.0f ? width / screenWidth2 : 1.0f;
                // For example, on a 1600 x 2000 screen (ratio 0.8), a width of 800 gives ratio 0.5
                // and a final width of 2000 * 9 / 16 * 0.5 = 562; the height is unchanged.
                layoutParams = new FrameLayout.LayoutParams((int) (screenHeight * 9.0f / 16.0f * widthRatio), (int) height);
            } else {
                layoutParams = new FrameLayout.LayoutParams((int) width, (int) height);
            }
            layoutParams.leftMargin = (int) x;
            layoutParams.topMargin = (int) y;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // The click listener is on the full-size root layout, so a click that reaches it
            // removes the whole container through ContainerManager.
            if (modal) {
                this.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContainerManager.getInstance().removeContainer(BaseContainer2.this);
                    }
                });
            }
            // Captured before the view is added, so it reflects the computed height, including the
            // wide-screen branch.
            this.contentHeight = layoutParams.height;
            this.rootLayout.addView(this.contentView, layoutParams);
            ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The root layout fills the parent, and the content view sits inside it at the
            // computed margins.
            this.parent.addView(this.rootLayout, rootLayoutParams);
            // The quick-window layout is added after the root layout, so it sits above it in the
            // parent; its click callback tears the container down through destroy().
            if (this.config != null && this.config.containsKey("quickWindow") && this.config.get("quickWindow").equals("true")) {
                this.quickWindowLayout = new FrameLayout(this.context);
                ViewGroup.LayoutParams quickWindowParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.parent.addView(this.quickWindowLayout, quickWindowParams);
                QuickWindowManager.getInstance().bindContainer(this.quickWindowLayout, new QuickWindowCompat.ContainerClickInterface() {
                    @Override
                    public void click() {
                        BaseContainer2.this.destroy();
                    }
                });
            }
        }
    }

    /**
     * Does no layout and adds no view to any parent; attach() does that later once setParent has
     * supplied one.
     */
    public BaseContainer2(Context context, Map<String, String> map, Map<String, String> map2) {
        this.context = context;
        this.params = map;
        this.identifier = MediaPlatformUtils.createIdentifier(this.params);
        this.config = map2;
        this.timeout = ConfigSwitches.getH5MaxLoadTime() * 1000;
        this.serviceRegistry = ServiceManager.getInstance();
        this.serviceRegistry.getService("data_service").addListener(this.serviceListener);
        this.serviceRegistry.getService("media_service").addListener(this.serviceListener);
        this.serviceRegistry.getService("monitor_service").addListener(this.serviceListener);
        this.serviceRegistry.getService("ui_service").addListener(this.serviceListener);
        if (ValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enable_interactive_service", "false"))) {
            this.serviceRegistry.getService("task_interactive_service").addListener(this.serviceListener);
        }
        this.rootLayout = new DWPenetrateFrameLayout(this.context);
        this.contentView = createContentView(map2);
    }

    public void setParent(ViewGroup viewGroup) {
        this.parent = viewGroup;
    }

    /**
     * Replaces contentView with createDefaultView(), then applies the same coordinate and size
     * rules as the four-argument constructor, with no quick-window handling and no update to
     * contentHeight.
     */
    public void attach() {
        this.contentView = createDefaultView();
        if (this.contentView == null || this.parent == null) {
            return;
        }
        float x;
        float y;
        float width;
        float height = -1.0f;
        boolean modal;
        if (this.config != null) {
            x = ValueParser.parseFloat(this.config.get("x"));
            y = ValueParser.parseFloat(this.config.get("y"));
            float rawWidth = ValueParser.parseFloat(this.config.get("width"));
            modal = ValueParser.parseBoolean(this.config.get("modal"));
            float containerWidth = ValueParser.parseFloat(this.config.get("containerWidth"));
            float containerHeight = ValueParser.parseFloat(this.config.get("containerHeight"));
            int visibleHeight = ViewUtils.getVisibleHeight(this.context, this.parent);
            int screenWidth = ViewUtils.getScreenWidth(this.context);
            if (containerWidth > 0.0f) {
                if (containerWidth < 1.0f) {
                    screenWidth = (int) (screenWidth * containerWidth);
                } else {
                    screenWidth = (int) containerWidth;
                }
            }
            if (containerHeight > 0.0f) {
                if (containerHeight < 1.0f) {
                    visibleHeight = (int) (visibleHeight * containerHeight);
                } else {
                    visibleHeight = (int) containerHeight;
                }
            }
            if (Math.abs(x) - 1.0d < 0.1d && x != 0.0f) {
                x = Math.round(x * screenWidth);
            } else if (x > 1.0f || x < -1.0f) {
                x = DensityUtils.dpToPx(this.context, x);
            }
            if (Math.abs(y) - 1.0d < 0.1d && y != 0.0f) {
                y = Math.round(y * visibleHeight);
            } else if (y > 1.0f || y < -1.0f) {
                y = DensityUtils.dpToPx(this.context, y);
            }
            if (x < 0.0f) {
                x += screenWidth;
            }
            if (y < 0.0f) {
                y += visibleHeight;
            }
            if (Math.abs(rawWidth) - 1.0d < 0.1d && rawWidth != 0.0f) {
                width = Math.round(rawWidth * screenWidth);
            } else if (rawWidth == 0.0f) {
                width = -1.0f;
            } else {
                width = DensityUtils.dpToPx(this.context, rawWidth);
            }
            if (this.config.get("height") != null && ValueParser.isNumeric(this.config.get("height"))) {
                height = ValueParser.parseFloat(this.config.get("height"));
                if (height > 1.0f || height < -1.0f) {
                    height = DensityUtils.dpToPx(this.context, height);
                }
            } else if (this.config.get("height") != null && this.config.get("height").toLowerCase() != null) {
                height = ValueParser.parseFloat(this.config.get("height").toLowerCase().split("w")[0]) * width;
            } else {
                height = 0.0f;
            }
            if (Math.abs(height) - 1.0d < 0.1d && height != 0.0f) {
                height = Math.round(height * visibleHeight);
            } else if (height == 0.0f) {
                height = -1.0f;
            }
            if (width < 0.0f && width != -1.0f) {
                width += screenWidth;
            }
            if (height < 0.0f && height != -1.0f) {
                height = visibleHeight + height;
            }
        } else {
            x = 0.0f;
            y = 0.0f;
            width = -1.0f;
            modal = false;
        }
        float screenWidth2 = ViewUtils.getScreenWidth(getContext());
        float screenHeight = ViewUtils.getScreenHeight(getContext());
        FrameLayout.LayoutParams layoutParams;
        if (screenWidth2 / screenHeight > 0.75f) {
            float widthRatio = width > 0.0f ? width / screenWidth2 : 1.0f;
            layoutParams = new FrameLayout.LayoutParams((int) (screenHeight * 9.0f / 16.0f * widthRatio), (int) height);
        } else {
            layoutParams = new FrameLayout.LayoutParams((int) width, (int) height);
        }
        layoutParams.leftMargin = (int) x;
        layoutParams.topMargin = (int) y;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        if (modal) {
            this.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContainerManager.getInstance().removeContainer(BaseContainer2.this);
                }
            });
        }
        // The indexOfChild checks make repeated attach() calls leave existing views in place
        // instead of adding them twice.
        if (this.rootLayout.indexOfChild(this.contentView) == -1) {
            this.rootLayout.addView(this.contentView, layoutParams);
        }
        ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (this.parent.indexOfChild(this.rootLayout) == -1) {
            this.parent.addView(this.rootLayout, rootLayoutParams);
        }
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setCallback(Dismissible dismissible) {
        this.callback = dismissible;
    }

    public Dismissible getCallback() {
        return this.callback;
    }

    /**
     * Recomputes identifier from the new map, unlike setCustomParams.
     */
    public void setParams(Map<String, String> map) {
        this.params = map;
        this.identifier = MediaPlatformUtils.createIdentifier(this.params);
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    /** Adds the caller's own tracking values (page, url, render type, ...) to the params. */
    public void setCustomParams(Map<String, String> customParams) {
        if (customParams == null) {
            return;
        }
        if (this.params == null) {
            this.params = new java.util.HashMap<>();
        }
        // putAll overwrites keys already present, and identifier is not recomputed, so it still
        // reflects the params it was last built from.
        this.params.putAll(customParams);
    }

    public String getIdentifier() {
        return this.identifier;
    }

    /**
     * Removing pending message 1000 here, together with the rendered flag, stops onRenderTimeout
     * from firing after success.
     */
    public void notifyRenderSuccess() {
        NetworkService.getConfigProvider().logDebug(TAG, "notifyRenderSuccess-------");
        this.rendered = true;
        this.handler.removeMessages(1000);
        onRenderSuccess();
    }

    public void notifyPerformanceRenderSuccess(JSONObject jSONObject) {
        NetworkService.getConfigProvider().logDebug(TAG, "notifyPerformanceRenderSuccess-------");
        onPerformanceRenderSuccess(jSONObject);
    }

    public void notifyPerformancePreRenderStatus(JSONObject jSONObject) {
        NetworkService.getConfigProvider().logDebug(TAG, "notifyPerformancePreRenderStatus-------");
        // Any status other than "success", including a missing one, reports a failed pre-render.
        if ("success".equals(jSONObject.getString("status"))) {
            onPreRenderResult(true, jSONObject);
        } else {
            onPreRenderResult(false, jSONObject);
        }
    }

    public String getRenderStatus() {
        return this.renderStatus;
    }

    /**
     * The visibility hook runs even when there is no root layout.
     */
    public void hide() {
        if (this.rootLayout != null) {
            this.rootLayout.setVisibility(View.GONE);
        }
        onVisibilityChanged(false);
    }

    protected void onVisibilityChanged(boolean visible) {
    }

    public void show() {
        if (this.rootLayout != null) {
            this.rootLayout.setVisibility(View.VISIBLE);
        }
        onVisibilityChanged(true);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Codes 1 to 4 in config enterAnimation pick the bottom, top, right or left slide-in;
     * onSkipped is called only when config is null or the code is 0.
     */
    public void playEnterAnimation(final AnimationCallback animationCallback) {
        if (this.config != null && ValueParser.parseInt(this.config.get("enterAnimation")) != 0) {
            Map<String, String> map = this.config;
            Animation animation = null;
            if (map != null) {
                switch (ValueParser.parseInt(map.get("enterAnimation"))) {
                    case 1:
                        animation = AnimationUtils.loadAnimation(this.context, R.anim.taolive_anchor_popup_bottom_in);
                        break;
                    case 2:
                        animation = AnimationUtils.loadAnimation(this.context, R.anim.taolive_anchor_popup_top_in);
                        break;
                    case 3:
                        animation = AnimationUtils.loadAnimation(this.context, R.anim.taolive_anchor_popup_right_in);
                        break;
                    case 4:
                        animation = AnimationUtils.loadAnimation(this.context, R.anim.taolive_anchor_popup_left_in);
                        break;
                }
                // For a non-zero code outside 1 to 4, no animation plays and neither callback
                // method is called.
                if (animation != null) {
                    this.contentView.setAnimation(animation);
                    // fillAfter keeps the final frame after the animation ends, and the fixed 300
                    // ms overrides the resource's own duration.
                    animation.setFillAfter(true);
                    animation.setDuration(300L);
                    if (animationCallback != null) {
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationRepeat(Animation animation2) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation2) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation2) {
                                animationCallback.onFinished();
                            }
                        });
                    }
                    animation.start();
                    return;
                }
                return;
            }
            return;
        }
        if (animationCallback != null) {
            animationCallback.onSkipped();
        }
    }

    /**
     * Mirrors playEnterAnimation using the exitAnimation code, with the same rules for when
     * onFinished or onSkipped is called.
     */
    public void playExitAnimation(final AnimationCallback animationCallback) {
        if (this.config != null && ValueParser.parseInt(this.config.get("exitAnimation")) != 0) {
            Map<String, String> map = this.config;
            Animation animation = null;
            if (map != null) {
                switch (ValueParser.parseInt(map.get("exitAnimation"))) {
                    case 1:
                        animation = AnimationUtils.loadAnimation(this.context, R.anim.taolive_popup_bottom_out);
                        break;
                    case 2:
                        animation = AnimationUtils.loadAnimation(this.context, R.anim.taolive_anchor_popup_top_out);
                        break;
                    case 3:
                        animation = AnimationUtils.loadAnimation(this.context, R.anim.taolive_anchor_popup_right_out);
                        break;
                    case 4:
                        animation = AnimationUtils.loadAnimation(this.context, R.anim.taolive_anchor_popup_left_out);
                        break;
                }
                if (animation != null) {
                    // Any running enter animation is cleared first so the exit animation replaces
                    // it.
                    this.contentView.clearAnimation();
                    this.contentView.setAnimation(animation);
                    animation.setFillAfter(true);
                    animation.setDuration(300L);
                    if (animationCallback != null) {
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationRepeat(Animation animation2) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation2) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation2) {
                                animationCallback.onFinished();
                            }
                        });
                    }
                    animation.start();
                    return;
                }
                return;
            }
            return;
        }
        if (animationCallback != null) {
            animationCallback.onSkipped();
        }
    }

    /**
     * Detaches and hides the root layout and fires the remove listener once, but leaves service,
     * event and message registrations in place; destroy() releases those.
     */
    public void recycle() {
        if (this.parent != null && this.rootLayout != null) {
            this.parent.removeView(this.rootLayout);
            this.parent = null;
            this.rootLayout.setVisibility(View.GONE);
        }
        if (this.removeListener != null) {
            this.removeListener.onRemove();
            // Cleared after firing so a later recycle or destroy does not notify a second time.
            this.removeListener = null;
        }
        onRelease();
    }

    public void onRelease() {
    }

    /**
     * Unregisters from every service, including the interactive task service even if it was never
     * subscribed; it also clears the handler, removes the quick window and root views, and drops
     * the event-bus and video-engine registrations.
     */
    public void destroy() {
        if (this.serviceRegistry != null) {
            PelreRixDataService dataService = (PelreRixDataService) this.serviceRegistry.getService("data_service");
            if (dataService != null) {
                dataService.removeListener(this.serviceListener);
            }
            VideoPlaybackPlugin videoPlaybackPlugin = (VideoPlaybackPlugin) this.serviceRegistry.getService("media_service");
            if (videoPlaybackPlugin != null) {
                videoPlaybackPlugin.removeListener(this.serviceListener);
            }
            MediaPlatformPlugin service = this.serviceRegistry.getService("monitor_service");
            if (service != null) {
                service.removeListener(this.serviceListener);
            }
            MediaPlatformPlugin service2 = this.serviceRegistry.getService("ui_service");
            if (service2 != null) {
                service2.removeListener(this.serviceListener);
            }
            MediaPlatformPlugin service3 = this.serviceRegistry.getService("task_interactive_service");
            if (service3 != null) {
                service3.removeListener(this.serviceListener);
            }
        }
        if (this.handler != null) {
            // Passing null removes every pending message and callback, including the timeout
            // message 1000.
            this.handler.removeCallbacksAndMessages(null);
        }
        Map<String, String> map = this.config;
        if (map != null && map.containsKey("quickWindow") && this.config.get("quickWindow").equals("true")) {
            QuickWindowManager.getInstance().dismiss();
        }
        if (this.parent != null && this.quickWindowLayout != null) {
            this.parent.removeView(this.quickWindowLayout);
        }
        if (this.parent != null && this.rootLayout != null) {
            // The root layout is destroyed and removed only while a parent is still set, so it is
            // skipped after recycle() has cleared the parent.
            this.rootLayout.destroy();
            this.parent.removeView(this.rootLayout);
            this.parent = null;
        }
        EventCenter.getInstance().unregister(this);
        if (this.removeListener != null) {
            this.removeListener.onRemove();
            this.removeListener = null;
        }
        this.renderListener = null;
        PelreRixVideoEngine.getInstance().unRegisterPMMessageListener(this);
    }

    public View getRootLayout() {
        return this.rootLayout;
    }

    public void setRenderListener(RenderListener renderListener) {
        this.renderListener = renderListener;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Stores the status and then forwards it to the subclass hook; this method is final, so the
     * stored value cannot be skipped.
     */
    public final void updateRenderStatus(String str) {
        this.renderStatus = str;
        onRenderStatus(str);
    }

    protected abstract void onRenderSuccess();

    protected abstract void onPerformanceRenderSuccess(JSONObject jSONObject);

    public final void updatePreRenderStatus(String str) {
        this.renderStatus = str;
        onPreRenderStatus(str);
    }

    protected abstract void onPreRenderStatus(String str);

    protected abstract void onRenderTimeout();

    /**
     * Performs the same quick-window teardown as destroy(), without touching the container's root
     * layout or registrations.
     */
    public void hideQuickWindow() {
        Map<String, String> map = this.config;
        if (map != null && map.containsKey("quickWindow") && this.config.get("quickWindow").equals("true")) {
            QuickWindowManager.getInstance().dismiss();
        }
        if (this.parent != null && this.quickWindowLayout != null) {
            this.parent.removeView(this.quickWindowLayout);
        }
    }

    /**
     * Each call with a non-empty name registers this object with EventCenter again before
     * recording the name.
     */
    public void addObservedEvent(String str) {
        if (!TextUtils.isEmpty(str)) {
            EventCenter.getInstance().register(this);
            this.observedEvents.add(str);
        }
    }

    /**
     * The filter keeps a reference to the given list, so later changes to that list change which
     * message types are accepted.
     */
    public void registerMessageTypes(final List<Integer> list) {
        PelreRixVideoEngine.getInstance().registerPMMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int i) {
                return list.contains(Integer.valueOf(i));
            }
        });
    }

    /**
     * Removes only the first matching entry and leaves the EventCenter registration in place.
     */
    public void removeObservedEvent(String str) {
        if (!TextUtils.isEmpty(str)) {
            this.observedEvents.remove(str);
        }
    }

    @Override
    public String[] observeEvents() {
        // Returns a fresh array copy, so callers cannot modify observedEvents through it.
        String[] events = new String[this.observedEvents.size()];
        this.observedEvents.toArray(events);
        return events;
    }

    public int getContentHeight() {
        return this.contentHeight;
    }
}
