/*
 * Floats a small draggable video window over a container the caller supplies and mirrors it into
 * the virtual view tree. The lego processor's onAttach must run before showQuickWindow, because it
 * supplies the agent manager, the decor view and the screen layout that showing and dismissing
 * use. attachContainer must also run first, since the window is added to that container. The first
 * show creates a TextureView and registers it as the "smallWindow" texture agent, and later shows
 * re-add the same view. The agent callbacks then add or remove a matching IRTextureView in the
 * decor view. Touches on the container either drag the window within the container's bounds or
 * count as a click when the press is short and still, and each show, move and click sends a custom
 * analytics event.
 */
package com.taobao.pelrerix_plugin.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.taobao.lego.EglCore;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.virtualview.surface.AgentListener;
import com.taobao.lego.virtualview.surface.AgentManager;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRFrameLayout;
import com.taobao.lego.virtualview.view.IRTextureView;
import com.taobao.login4android.Login;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * A video processor that observes no YUV data and keeps only the context from init; its work runs
 * through the lego processor and the agent listener callbacks.
 */
public class QuickWindowCompat extends VideoProcessor implements AgentListener {
    private Context mContext;
    private IRDecorView mDecorView;
    /**
     * Looked up by id 2 in the decor view on attach. Show and dismiss bind or unbind the
     * small-window agent on it only when it is non-null.
     */
    private IRFrameLayout mScreeLayout;
    private AgentManager mAgentManager;
    /**
     * Mirror of the small window inside the decor view; onAgentBindSuccess creates it and
     * onAgentRemoved clears it.
     */
    private IRTextureView mQuickWindowView;
    private TextureView mSinglePointTextureView;
    /**
     * Params for re-adding the window; dismissQuickWindow saves the view's current params here so
     * the next show re-adds it with the same params.
     */
    private FrameLayout.LayoutParams mSingleParams;
    private FrameLayout mTheItalianJobView;
    private VideoProcessor.LegoProcessor mExternalLegoVideoProcesser;

    @Override
    public void init(Context context, Handler handler, EglCore eglCore) {
        this.mContext = context;
    }

    @Override
    public boolean needObserveYUVData() {
        return false;
    }

    /**
     * Set once onAttach has stored the decor view; isReady reports it.
     */
    boolean legoLegoProcessorAttached = false;


    @Override
    public VideoProcessor.LegoProcessor getExternalVideoLegoProcessor() {
        // Created lazily and cached, so repeated calls return the same processor.
        if (mExternalLegoVideoProcesser == null) {
            mExternalLegoVideoProcesser = new VideoProcessor.LegoProcessor() {
                @Override
                public boolean isReady() {
                    return legoLegoProcessorAttached;
                }

                @Override
                public void onAttach(IRDecorView decorView, AgentManager agentManager) {
                    // Only the first attach is kept; later attaches are ignored, so this listener
                    // is registered once.
                    if (mDecorView == null) {
                        mDecorView = decorView;
                        mAgentManager = agentManager;
                        mAgentManager.addListener(QuickWindowCompat.this);
                        mScreeLayout = (IRFrameLayout) mDecorView.findViewById(2);

                        legoLegoProcessorAttached = true;
                    }
                }

                @Override
                public void onDestroy() {

                }

                @Override
                public void onStateChanged(boolean isVoiceLinkView, String newState) {

                }
            };
        }
        return mExternalLegoVideoProcesser;
    }

    @Override
    public void destroy() {

    }

    /**
     * Distance in pixels from the down point beyond which a gesture becomes a drag;
     * CLICK_MAX_DURATION is the longest press, in milliseconds, that still counts as a click.
     */
    final int CLICK_THRESHOLD = 10;
    final long CLICK_MAX_DURATION = 250;

    /**
     * The listener acts only while the window exists and is in touch mode; otherwise it returns
     * false and the container handles the touch as usual.
     */
    public void attachContainer(FrameLayout theItalianJobView, ContainerClickInterface clickInterface) {
        mTheItalianJobView = theItalianJobView;

        mTheItalianJobView.setOnTouchListener(new View.OnTouchListener() {
            boolean dragging;
            Rect containerRect;
            private float downX;
            private float downY;
            private float offsetX;
            private float offsetY;
            private long downTime;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mSinglePointTextureView != null && mSinglePointTextureView.isInTouchMode()) {
                    // Container bounds are captured on the first handled event and reused for
                    // every later clamp.
                    if (containerRect == null) {
                        containerRect = new Rect();
                        mTheItalianJobView.getHitRect(containerRect);
                    }
                    // Window bounds are read again for each event because dragging moves the
                    // window.
                    Rect rect = new Rect();
                    mSinglePointTextureView.getHitRect(rect);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A touch outside the window returns false so the container handles
                            // it; returning true claims the rest of the gesture.
                            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                                return false;
                            }
                            downX = event.getX();
                            downY = event.getY();
                            // Keeps the finger's offset inside the window so the window moves with
                            // the finger instead of jumping its corner under it.
                            offsetX = downX - mSinglePointTextureView.getX();
                            offsetY = downY - mSinglePointTextureView.getY();
                            downTime = System.currentTimeMillis();
                            dragging = false;
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // If a move leaves the window's current bounds, the window does not
                            // follow that event.
                            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                                return false;
                            }
                            // Example: a down at (100,100) and a move to (106,108) give distance
                            // 10, which is not above CLICK_THRESHOLD, so there is no drag yet; a
                            // move to (107,108) gives about 10.6 and starts the drag.
                            double distance = Math.hypot(downX - event.getX(), downY - event.getY());
                            if (!dragging && distance > CLICK_THRESHOLD) {
                                dragging = true;
                            }
                            if (dragging) {
                                float x = event.getX() - offsetX;
                                float y = event.getY() - offsetY;
                                // Clamps so the whole window stays inside the container; with a
                                // container right edge of 1080, a window width of 240 and x of
                                // 900, x becomes 840.
                                if (x < containerRect.left) {
                                    x = containerRect.left;
                                } else if ((x + rect.width()) > containerRect.right) {
                                    x = containerRect.right - rect.width();
                                }
                                if (y < containerRect.top) {
                                    y = containerRect.top;
                                } else if ((y + rect.height()) > containerRect.bottom) {
                                    y = containerRect.bottom - rect.height();
                                }
                                mSinglePointTextureView.setX(x);
                                mSinglePointTextureView.setY(y);
                            }
                            return true;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // ACTION_CANCEL follows the same path as ACTION_UP; a release outside
                            // the window reports neither a click nor a move.
                            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                                return false;
                            }
                            // A click needs no drag and at most CLICK_MAX_DURATION since the down,
                            // so a release at 200 ms reports a click and one at 300 ms reports
                            // nothing.
                            if (!dragging && (System.currentTimeMillis() - downTime) <= CLICK_MAX_DURATION) {
                                if (clickInterface != null) {
                                    clickInterface.click();
                                }
                                clickQuickWindowUT();
                            }
                            if (dragging) moveQuickWindowUT();
                            // After an up or cancel, control falls through to return false.
                            break;
                    }
                }
                return false;
            }
        });
    }


    /**
     * The first call builds a transparent TextureView with 11 dp rounded corners, sized 90 by 160
     * dp and anchored bottom-right with a 140 dp bottom margin and a 9 dp right margin. Later
     * calls re-add that view and rebind the existing agent instead of registering it again. Every
     * call sends the show event.
     */
    public void showQuickWindow() {
        if (mSinglePointTextureView == null) {
            mSinglePointTextureView = new TextureView(mContext);
            mSinglePointTextureView.setOpaque(false);
            mSinglePointTextureView.setOutlineProvider(new TextureVideoViewOutlineProvider(dpToPx(mContext, 11f)));
            mSinglePointTextureView.setClipToOutline(true);

            mSingleParams = new FrameLayout.LayoutParams(dpToPx(mContext, 90), dpToPx(mContext, 160));
            mSingleParams.bottomMargin = dpToPx(mContext, 140f);
            mSingleParams.rightMargin = dpToPx(mContext, 9f);
            mSingleParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            mTheItalianJobView.addView(mSinglePointTextureView, mSingleParams);
            mAgentManager.addTextureAgent("smallWindow", mSinglePointTextureView);
        } else {
            mTheItalianJobView.addView(mSinglePointTextureView, mSingleParams);
            if (mScreeLayout != null)
                mScreeLayout.addBindSurfaceAgent(mAgentManager.getAgent("smallWindow"));
            mSinglePointTextureView.setVisibility(View.VISIBLE);
        }
        showQuickWindowUT();
    }

    /**
     * Must follow showQuickWindow, which creates the view used here. It unbinds the agent, keeps
     * the view's current params for the next show, then hides and detaches the view.
     */
    public void dismissQuickWindow() {
        if (mScreeLayout != null)
            mScreeLayout.removeBindSurfaceAgent(mAgentManager.getAgent("smallWindow"));
        mSingleParams = (FrameLayout.LayoutParams) mSinglePointTextureView.getLayoutParams();
        mSinglePointTextureView.setVisibility(View.GONE);
        mTheItalianJobView.removeView(mSinglePointTextureView);
    }

    @Override
    public void onAgentBindSuccess(AgentManager.AgentEntry entry) {
        // Handles only the small-window agent; the mirror is sized from the agent entry and drawn
        // from the screen layout's drawing texture.
        if (entry.getName().equals("smallWindow")) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(entry.getSize().width, entry.getSize().height);
            mQuickWindowView = new IRTextureView(mScreeLayout.obtainDraingTexture());
            mDecorView.addView(mQuickWindowView, params, entry);
        }
    }


    @Override
    public void onAgentRemoved(AgentManager.AgentEntry entry) {
        if (entry.getName().equals("smallWindow")) {
            mDecorView.removeView(mQuickWindowView);
            mQuickWindowView = null;
        }
    }

    /**
     * Converts dp to pixels using the horizontal dpi over the default density of 160; for example,
     * 90 dp at an xdpi of 480 gives 270 px.
     */
    public static int dpToPx(Context context, float value) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(value * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Gives the view a round-rect outline, so clipToOutline rounds the video's corners.
     */
    public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {

        private float mRadius;

        public TextureVideoViewOutlineProvider(float radius) {
            super();
            mRadius = radius;
        }

        @TargetApi(21)
        @Override
        public void getOutline(View view, Outline outline) {
            // Builds the outline from the size of the view's visible area on screen, moved to
            // start at 0,0; a visible rect of (800,1500)-(1040,1930) gives a 240 by 430 round rect
            // at the origin.
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            int leftMargin = 0;
            int topMargin = 0;
            Rect selfRect = new Rect(leftMargin, topMargin,
                    rect.right - rect.left - leftMargin, rect.bottom - rect.top - topMargin);
            outline.setRoundRect(selfRect, mRadius);
        }
    }

    public interface ContainerClickInterface {
        void click();
    }

    /**
     * Sends the show event with the user id and fixed page tracking values; the move and click
     * reporters below differ only in event id and name.
     */
    public void showQuickWindowUT() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", Login.getUserId());
        map.put("spm-cnt", "a21171.8904213");
        map.put("spm-url", "a21171.8904628");
        utCustom("Page_Trace_Anchor_Live", 2201, "Page_Trace_Anchor_Live_Show-QuickWindow", map);
    }

    public void moveQuickWindowUT() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", Login.getUserId());
        map.put("spm-cnt", "a21171.8904213");
        map.put("spm-url", "a21171.8904628");
        utCustom("Page_Trace_Anchor_Live", 2101, "Page_Trace_Anchor_Live_Move-QuickWindow", map);
    }

    public void clickQuickWindowUT() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", Login.getUserId());
        map.put("spm-cnt", "a21171.8904213");
        map.put("spm-url", "a21171.8904628");
        utCustom("Page_Trace_Anchor_Live", 2101, "Page_Trace_Anchor_Live_Click-QuickWindow", map);
    }

    /**
     * UT自定义上报实现
     */
    public static void utCustom(String pageName, int eventId, String eventArg, Map<String, String> map) {
        // 自定义事件
        UTOriginalCustomHitBuilder eventBuilder = new UTOriginalCustomHitBuilder(
                pageName,
                eventId,
                eventArg,
                "",
                "",
                map
        );
        // Each call builds one event and hands it to the default tracker.
        UTAnalytics.getInstance().getDefaultTracker().send(eventBuilder.build());
    }
}
