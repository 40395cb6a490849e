/*
 * Places guide views into a live-room container view as a process-wide singleton. setContainer and
 * setData must be called first: addEntry parses the stored data into a rectangle and wraps the
 * container and that rectangle in a MediaContainer. It then hands that to addGuide, the shared
 * path that rechecks the AiFunctionConfig gates, looks up the matching config, builds a GuideView
 * and attaches it on the container's next global layout. Any earlier GuideView children are
 * removed at that point. removeEntries removes GuideView children directly, for example when the
 * user turns the switch off.
 */
package com.taobao.tblive_opensdk.guide;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.valtebex.sdk.event.bus.EventCenter;
import com.valtebex.taolive.sdk.utils.ChannelUtils;
import com.taobao.alilive.framework.mediaplatform.container.MediaContainer;
import com.taobao.tblive_opensdk.guide.model.GuideConfigList;
import com.taobao.tblive_opensdk.guide.model.GuideRect;
import com.taobao.tblive_opensdk.guide.view.GuideView;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;

import java.lang.ref.WeakReference;

public final class GuideEntryManager {

    /**
     * The holder class is only initialized on the first call, so the instance is created lazily,
     * and JVM class initialization makes it happen once.
     */
    public static GuideEntryManager getInstance() {
        return GuideEntryManager.SingletonHolder.INSTANCE;
    }

    /**
     * Held weakly so the manager does not keep a finished page's view alive. get() may return null
     * later, which addEntry and removeEntries check.
     */
    private WeakReference<View> containerRef;

    /**
     * Captured once from system resources when the singleton is created, and not refreshed
     * afterwards.
     */
    private final int screenWidth;
    private final int screenHeight;

    /**
     * Read through String.valueOf and parsed as JSON with left, top, width and height, so its
     * string form must be that JSON.
     */
    private Object guideData;

    static class SingletonHolder {
        static final GuideEntryManager INSTANCE = new GuideEntryManager();
    }

    private GuideEntryManager() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    public void setContainer(View containerRef) {
        this.containerRef = new WeakReference<>(containerRef);
    }

    public void setData(Object guideData) {
        this.guideData = guideData;
    }

    /**
     * Rejects the call unless both gates pass and the data and a FrameLayout container are
     * present.
     */
    public void addEntry() {
        if (!AiFunctionConfig.isGuideEnabled()) {
            TLiveLogger.logError("AIFunctionGuide", "添加直播页右上角常驻功能引导入口失败，功能引导未开放");
            return;
        }
        if (!AiFunctionConfig.isGuideSwitchOn()) {
            TLiveLogger.logError("AIFunctionGuide", "添加直播页右上角常驻功能引导入口失败，用户未开启功能引导");
            return;
        }
        if (guideData == null || this.containerRef == null || this.containerRef.get() == null || !(this.containerRef.get() instanceof FrameLayout)) {
            TLiveLogger.logError("AIFunctionGuide", "添加直播页右上角常驻功能引导入口失败，目标 View 容器不合法");
            return;
        }

        final FrameLayout containerView = (FrameLayout) this.containerRef.get();

        // This single flag backs isGuideAdded for the container built below. Resetting it lets the
        // new entry through addGuide's duplicate check, even if an earlier entry set it to true.
        guideAdded = false;

        GuideRect guideRect = JSON.parseObject(String.valueOf(guideData), GuideRect.class);
        // Each field goes through parseSize, so a missing value becomes 0 instead of failing.
        final float x = parseSize(guideRect.left);
        final float y = parseSize(guideRect.top);
        final float w = parseSize(guideRect.width);
        final float h = parseSize(guideRect.height);

        TLiveLogger.logError("AIFunctionGuide", "添加直播页右上角常驻功能引导入口，前端位置：x："+ guideRect.left + ", y:" + guideRect.top+", w:" + guideRect.width + ", h:" + guideRect.height + "，转换后的客户端位置：x："+ x + ", y:" + y + ", w:" + w + ", h:" + h + ", 目标容器 View: " + containerView);

        // Offsets are cast to int, which truncates: a parsed 12.7 becomes 12.
        MediaContainer.Margins margins = new MediaContainer.Margins(0, (int) y, (int) x, 0);

        MediaContainer guideEntryContainer = new MediaContainer() {
            @Override
            public String getContainerName() {
                return "GuideEntryContainer";
            }

            @Override
            public String getContainerIdentifier() {
                return "GuideEntryContainer";
            }

            @Override
            public FrameLayout getContainerView() {
                return containerView;
            }

            @Override
            public Size2 getSize() {
                return new Size2(w, h);
            }

            @Override
            public int getGravity() {
                return Gravity.TOP;
            }

            @Override
            public Margins getMargins() {
                return margins;
            }

            @Override
            public boolean isGuideAdded() {
                return guideAdded;
            }

            @Override
            public void setGuideAdded(boolean guideAdded) {
                GuideEntryManager.this.guideAdded = guideAdded;
            }

            @Override
            public boolean isPopupWindowEntry() {
                return false;
            }

            @Override
            public void dismissContainerView() {
            }
        };

        addGuide(guideEntryContainer);
    }

    public void removeEntries() {
        if (this.containerRef == null || this.containerRef.get() == null) {
            TLiveLogger.logError("AIFunctionGuide", "移除之前添加的功能引导入口失败，目标 View 容器为空");
            return;
        }
        final View containerView = this.containerRef.get();
        if (containerView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) containerView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof GuideView) {
                    viewGroup.removeView(child);
                    TLiveLogger.logError("AIFunctionGuide", "移除之前添加的功能引导入口: " + child);
                }
            }
        }
    }

    /**
     * Null or empty strings give 0; anything else is passed on to ChannelUtils.parseFloat.
     */
    private float parseSize(String size) {
        if (ChannelUtils.isEmpty(size)) {
            return 0;
        }
        return ChannelUtils.parseFloat(size);
    }

    private boolean guideAdded;
    /**
     * Public, so other containers can also request a guide. A container with a zero gravity, or
     * any null name, identifier, view or margins, is refused before the config lookup.
     */
    public void addGuide(final MediaContainer container) {
        if (!AiFunctionConfig.isGuideEnabled()) {
            TLiveLogger.logError("AIFunctionGuide", "添加直播页右上角常驻功能引导入口失败，功能引导未开放");
            return;
        }
        if (!AiFunctionConfig.isGuideSwitchOn()) {
            TLiveLogger.logError("AIFunctionGuide", "添加直播页右上角常驻功能引导入口失败，用户未开启功能引导");
            return;
        }
        if (container == null || container.getContainerView() == null || container.getContainerName() == null  || container.getContainerIdentifier() == null || container.getGravity() == 0 || container.getMargins() == null) {
            TLiveLogger.logError("AIFunctionGuide", "添加功能引导失败，目标 View 容器不合法");
            return;
        }

        GuideConfigList.GuideConfig guideConfig = AiFunctionConfig.findGuideConfig(container.getContainerName(), container.getContainerIdentifier());

        if (guideConfig == null) {
            TLiveLogger.logError("AIFunctionGuide", "添加功能引导失败，功能引导配置为空");
            return;
        }

        // Stops a second guide for the same container while its flag is still set.
        // setGuideAdded(true) below sets it after attaching.
        if (container.isGuideAdded()) {
            TLiveLogger.logError("AIFunctionGuide", "目标容器: " + container + "  已经添加引导浮层");
            return;
        }

        final FrameLayout containerView = container.getContainerView();

        final GuideView guideView = new GuideView(containerView.getContext());
        guideView.setContainer(container);
        guideView.setData(guideConfig, AiFunctionConfig.getQuestionHistory(), container.getContainerIdentifier());

        // Attaching is deferred to the next layout pass of the container.
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取在父容器中的位置
                final int gravity = container.getGravity();
                final MediaContainer.Margins margins = container.getMargins();

                // 获取容器名称
                final String containerName = container.getContainerName();
                // 获取容器唯一标识
                final String containerIdentifier = container.getContainerIdentifier();

                TLiveLogger.logError("AIFunctionGuide", "目标容器: " + container + ", \n目标容器 View : " + containerView + ", \n定位方式 Gravity: " + gravity + ", \n定位距离 Margins: " + margins + ", \n目标容器名称: " + containerName + ", \n目标容器唯一标识: " + containerIdentifier + ", \n屏幕高度: " + screenHeight);

                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                params.gravity = gravity;
                params.setMargins(margins.right, margins.top, margins.right, margins.bottom);

                // A view can have only one parent, and addView would throw if guideView were still
                // attached elsewhere.
                if (guideView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) guideView.getParent();
                    parent.removeView(guideView);
                }

                // Clears guides from earlier calls so the container shows only the new one.
                for (int i = 0; i < containerView.getChildCount(); i++) {
                    final View child = containerView.getChildAt(i);
                    if (child instanceof GuideView) {
                        containerView.removeView(child);
                        TLiveLogger.logError("AIFunctionGuide", "移除之前添加的功能引导入口: " + child);
                    }
                }

                containerView.addView(guideView, params);
                container.setGuideAdded(true);

                // Popup-window entries also post the clear event on the shared event bus after
                // attaching.
                if (container.isPopupWindowEntry()) {
                    EventCenter.getInstance().post("gardelix_anchor_live_clear");
                    TLiveLogger.logError("AIFunctionGuide", "目标容器: " + container + " 执行清屏");
                }

                TLiveLogger.logError("AIFunctionGuide", "目标容器: " + container + " 添加引导浮层成功");

                // 移除GlobalLayoutListener
                containerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
