/*
 * Hosts a TNode page in a fragment whose layout waits for the container's measured size. The
 * container reports its first size to onMeasureStart, which lays out the TNodeView and binds the
 * engine either at once or, when the width differs from the screen width, on a later message-loop
 * turn. Later size changes go to onMeasureChanged, which re-measures an existing node after a 200
 * ms debounce or else runs a new layout. Render results arrive through onLayoutCompleted and
 * onLayoutError, which swap the node view or an error view into the container, and reloadData asks
 * the engine for a forced refresh.
 */
package com.taobao.tao.flexbox.layoutmanager.container;

import android.os.Handler;
import android.os.Message;
import android.support.v4.os.TraceCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.android.layoutmanager.util.LayoutCardFactory;
import com.taobao.tao.TBBaseFragment;
import com.taobao.tao.flexbox.layoutmanager.ErrorViewFactory;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;
import com.taobao.tao.flexbox.layoutmanager.log.ErrorLogger;
import com.taobao.tao.flexbox.layoutmanager.resolver.AttrResolver;
import com.taobao.tao.flexbox.layoutmanager.uikit.view.TNodeCircularProgress;
import com.taobao.tao.navigation.Reloadable;
import com.taobao.uikit.extend.component.TBErrorView;

public class TNodeFragment extends TBBaseFragment implements ContainerFrameLayout.MeasureCallback, TNodeView.RenderCallback, Reloadable {

    private FrameLayout container;
    private TNodeCircularProgress progress;
    private TNodeView containerDelegate;
    private int pendingIndex = 0;

    // Re-measures the current node with the size carried in arg1 (width) and arg2 (height).
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages from scheduleMeasure reach this method; posted Runnables run their own
            // run() instead. Both share this handler, so removeCallbacksAndMessages(null) cancels
            // either kind.
            containerDelegate.getTNode().measure(msg.arg1, msg.arg2);
        }
    };

    /**
     * Same trimming and error-view insertion as a completed layout, but it skips the view work
     * when container is null; loading is hidden either way.
     */
    @Override
    public void onLayoutError() {
        if (container != null) {
            if (container.getChildCount() > 1) {
                container.removeViews(0, container.getChildCount() - 1);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            TBErrorView errorView = ErrorViewFactory.create(getContext());
            errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            });
            container.addView(errorView, 0, lp);
        }
        hideLoading();
    }

    private void reload() {
        if (containerDelegate != null) {
            containerDelegate.reload();
        }
    }

    @Override
    public void onLayoutCompleted(TNode rwView) {
        if (rwView != null) {
            if (container != null) {
                if (container.getChildCount() > 1) {
                    container.removeViews(0, container.getChildCount() - 1);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                container.addView(rwView.getView(), lp);
            }
        }
        // Hidden even without a node, when the progress field is set.
        hideLoading();
    }

    public void hideLoading() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Sends message type 2 with event "onforcerefresh" only when the engine, the node and the
     * node's view all exist; otherwise the request is dropped.
     */
    @Override
    public void reloadData() {
        if (containerDelegate.getEngine() != null && containerDelegate.getTNode() != null && containerDelegate.getTNode().getView() != null) {
            containerDelegate.getEngine().sendMessage(2,containerDelegate.getTNode(),"onforcerefresh",null,null,null);
        }
    }

    /**
     * When the activity is gone or the width equals the screen width, layout and bind run
     * synchronously inside this measure pass. Otherwise they are posted; for example, a 1000 px
     * container on a 1080 px screen lays out on the next loop turn.
     */
    @Override
    public void onMeasureStart(final int width, final int height) {
        ErrorLogger.debug("onMeasureStarted:"+System.currentTimeMillis());
        TraceCompat.beginSection("onMeasureStarted");
        if (getActivity() != null && width  != DensityUtils.getScreenWidth(getActivity())) {
            // Cancels any pending re-measure or posted layout, so only this layout runs.
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    containerDelegate.layout(width, height);
                    containerDelegate.getEngine().bind(TNodeFragment.this);
                }
            });
        } else {
            containerDelegate.layout(width, height);
            containerDelegate.getEngine().bind(this);
        }
        TraceCompat.endSection();
    }

    /**
     * Clears the activity's layout card pools and sets TextViewParams.padding to 30 dp before
     * acting on the new size. A node that already exists is re-measured through the debounce; with
     * no node yet, any pending work is cancelled and a full layout and bind is posted.
     */
    @Override
    public void onMeasureChanged(final int width, final int height) {
        if (containerDelegate != null) {
            LayoutCardFactory.removePools(getActivity());
            AttrResolver.TextViewParams.padding = DensityUtils.dpToPx(getActivity(), 30);
                if (containerDelegate.getTNode() != null) {
                    scheduleMeasure(width, height);
                    return;
                }
                    handler.removeCallbacksAndMessages(null);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            containerDelegate.layout(width, height);
                            containerDelegate.getEngine().bind(TNodeFragment.this);
                        }
                    });
        }
    }

    // Drops any pending re-measure and posts a new one after 200 ms.
    private void scheduleMeasure(final  int width, final int height) {
        handler.removeCallbacksAndMessages(null);
        // The message targets this handler, so handleMessage receives the width in arg1 and the
        // height in arg2. Two size changes within 200 ms leave only the last size to be measured.
        Message msg = Message.obtain(handler);
        msg.arg1 = width;msg.arg2 = height;
        handler.sendMessageDelayed(msg, 200);
    }

}
