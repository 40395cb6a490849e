/*
 * Runs a debug-only inspection overlay over a TNodeEngine's Activity. showTool schedules a delayed
 * setup once. The setup builds three overlay TextViews and a floating ball whose menu toggles a
 * log panel and a bug-notes panel. Until that setup runs, the window manager is null and every
 * attach or detach does nothing. While the ball is dragged, onMove hit-tests the node tree at the
 * ball's position, shows the chosen node's type, size, attributes and props in an info strip, and
 * highlights its screen rect on a background FlatViewGroup. appendLog buffers lines on the main
 * thread until the log view exists.
 */
package com.taobao.tao.flexbox.layoutmanager.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.taobao.tao.flexbox.layoutmanager.R;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.component.CellsComponent;
import com.taobao.tao.flexbox.layoutmanager.component.DivComponent;
import com.taobao.tao.flexbox.layoutmanager.component.RichTextComponentInterface;
import com.taobao.tao.flexbox.layoutmanager.component.SectionComponent;
import com.taobao.tao.flexbox.layoutmanager.component.TabBarControllerComponent;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.MeasureResult;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.core.TabComponentInterface;
import com.taobao.tao.flexbox.layoutmanager.tool.floatball.FloatBall;
import com.taobao.tao.flexbox.layoutmanager.tool.floatball.FloatBallCfg;
import com.taobao.tao.flexbox.layoutmanager.tool.menu.FloatMenuCfg;
import com.taobao.tao.flexbox.layoutmanager.tool.menu.MenuItem;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;
import com.taobao.tao.flexbox.layoutmanager.view.FlatViewGroup;

import java.util.Map;

public class ToolManager implements FloatBall.OnMoveCallback {

    /**
     * Set once from Util.isDebug; when it is false, every public entry point returns at once and
     * no overlay is ever created.
     */
    private final boolean enable;
    /**
     * The last node reported by onMove; the info strip and highlight refresh only when the node
     * under the ball changes.
     */
    private TNode currentNode;
    private final TNodeEngine engine;
    private TextView infoView;
    /**
     * Null until the delayed setup runs, which makes attachView and detachView do nothing before
     * then.
     */
    private WindowManager windowManager;
    /**
     * Set by the first showTool call and never cleared here, so setup is scheduled at most once
     * per instance.
     */
    private boolean isShow = false;
    private WindowManager.LayoutParams infoLayoutParams;
    private WindowManager.LayoutParams logLayoutParams;
    private TextView logView;
    /**
     * Holds log lines that arrive before logView exists; initViews copies them into logView and
     * drops the builder.
     */
    private StringBuilder sb;
    private FloatBallManager floatBallManager;
    private TextView bugView;
    private WindowManager.LayoutParams bugLayoutParams;

    public ToolManager(TNodeEngine engine){
        this.engine = engine;
        enable = Util.isDebug(TNodeEngine.sApplication);
    }

    public void showTool(){
        if (!enable || isShow) return;
        isShow = true;
        showFloatBall();
    }

    private void showFloatBall(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The overlays go through the Activity's own window manager, so setup is skipped
                // for a non-Activity context or an Activity that is already finishing.
                if (!(engine.getContext() instanceof Activity)) return;
                windowManager = ((Activity) engine.getContext()).getWindowManager();
                if (((Activity) engine.getContext()).isFinishing()) {
                    return;
                }
                // The views and their layout params must exist before the menu actions or onMove
                // can attach them.
                initViews();

                Bitmap bitmapIcon = BitmapFactory.decodeResource(engine.getContext().getResources(), R.drawable.ic_floatball);
                // The ball and the menu are both 45 dp, converted to pixels for the current
                // display.
                FloatBallCfg ballCfg = new FloatBallCfg(ResUtil.dpToPixel(engine.getContext(), 45),
                        RoundedBitmapDrawableFactory.create(engine.getContext().getResources(), bitmapIcon));
                FloatMenuCfg menuCfg = new FloatMenuCfg(ResUtil.dpToPixel(engine.getContext(), 45));
                floatBallManager = new FloatBallManager((Activity) engine.getContext(), ballCfg, menuCfg);
                MenuItem log = new MenuItem("JSLog") {
                    @Override
                    public void action(TextView menuItem) {
                        // Each panel toggles on the tag-based attached flag, and the menu label
                        // changes to name the next action.
                        if (isAttached(logView)) {
                            detachView(logView);
                            menuItem.setText("JSLog");
                        } else {
                            attachView(logView, logLayoutParams);
                            menuItem.setText("关闭Log");
                        }
                        floatBallManager.closeMenu();
                    }
                };
                MenuItem bug = new MenuItem("Bug列表") {
                    @Override
                    public void action(TextView menuItem) {
                        if (isAttached(bugView)) {
                            detachView(bugView);
                            menuItem.setText("Bug列表");
                        } else {
                            attachView(bugView, bugLayoutParams);
                            menuItem.setText("关闭");
                        }
                        floatBallManager.closeMenu();
                    }
                };
                floatBallManager.addMenuItem(log).addMenuItem(bug).buildMenu();
                floatBallManager.show();
                // The callback is registered last, so onMove and onCancel only arrive once the
                // views above are ready.
                floatBallManager.getFloatBall().setMoveCallback(ToolManager.this);
            }
        };
        // Posted to the main thread with a 2000 ms delay, so everything inside runs on the UI
        // thread.
        Util.runOnMainThreadDelay(runnable, 2000);
    }

    private void initViews() {
        Activity activity = (Activity) engine.getContext();
        infoView = new TextView(activity);
        infoView.setTextSize(14);
        infoView.setBackgroundColor(Color.parseColor("#4DC0C0C0"));
        // The info strip spans the full screen width and grows with its text.
        infoLayoutParams = FloatBallUtil.getLayoutParams(activity);
        infoLayoutParams.width = ResUtil.getWidthPixels(activity);
        infoLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        bugView = (TextView) LayoutInflater.from(activity).inflate(R.layout.tnode_log_view, null);
        bugView.setGravity(Gravity.LEFT);
        bugView.setMovementMethod(ScrollingMovementMethod.getInstance());
        bugView.setBackgroundColor(Color.parseColor("#4DC0C0C0"));
        bugView.setText("Bug更新:\n" +
                "1. class中android-xxx样式crash, fixed in 9.5.0\n" +
                "2. 表达式null值，数字默认为0, bool默认为false, fixed in 9.5.0\n" +
                "3. filter $.date的formatter在OS<7.0不支持YYYY, 用yyyy\n" +
                "4. richText不支持子节点crash(用richtext)，fixed in 9.4.0\n");

        // The bug and log panels share one shape: full width, 180 dp tall, pinned to the bottom,
        // with scrollable text.
        bugLayoutParams = FloatBallUtil.getLayoutParams(activity);
        bugLayoutParams.width = ResUtil.getWidthPixels(activity);
        bugLayoutParams.height = ResUtil.dpToPixel(activity, 180);
        bugLayoutParams.gravity = Gravity.BOTTOM;

        logView = (TextView) LayoutInflater.from(activity).inflate(R.layout.tnode_log_view, null);
        logView.setGravity(Gravity.LEFT);
        logView.setMovementMethod(ScrollingMovementMethod.getInstance());
        logView.setBackgroundColor(Color.parseColor("#4DC0C0C0"));
        // Flushes lines appended before this view existed; clearing sb makes appendLog write
        // straight to the view from now on.
        if (sb != null) {
            logView.setText(sb.toString());
            sb = null;
        }
        logLayoutParams = FloatBallUtil.getLayoutParams(activity);
        logLayoutParams.width = ResUtil.getWidthPixels(activity);
        logLayoutParams.height = ResUtil.dpToPixel(activity, 180);
        logLayoutParams.gravity = Gravity.BOTTOM;
    }

    @Override
    public void onMove(int x, int y) {
        // Exceptions are printed and swallowed, so a failed hit test leaves the previous info and
        // highlight in place.
        try {
            TNode handleNode = findFocusNode(engine.getRoot(), x, y);
            handleNode = convertNode(handleNode);
            // The identity check skips window updates while the ball stays over the same node.
            if (currentNode != handleNode) {
                currentNode = handleNode;
                updateInfo(currentNode);
                drawRect(handleNode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a hit to the node worth describing: a cells node becomes its grandparent and a section
     * becomes its parent. A node without a component becomes null, which updateInfo and drawRect
     * treat as no selection.
     */
    private TNode convertNode(TNode node) {
        if (node.getType().equals("cells")) {
            return node.getParent().getParent();
        }
        if (node.getType().equals("section")) {
            return node.getParent();
        }
        if (node.getComponent() == null) {
            return null;
        }
        return node;
    }

    @Override
    public void onCancel(int x, int y) {
        try {
            // Clearing the selection makes the next onMove redraw even over the node shown before.
            currentNode = null;
            updateInfo(currentNode);
            drawRect(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateInfo(TNode node) {
        // Called on every update; attachView does nothing when the strip is already attached, and
        // a null node hides it with GONE.
        attachView(infoView, infoLayoutParams);
        infoView.setText("");
        if (node != null) {
            infoView.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("type: " + node.getType());
            stringBuilder.append("   ");
            stringBuilder.append("size: " + node.getMeasureResult().toString());
            stringBuilder.append("\n");
            stringBuilder.append("attr: " + node.getBindAttrs());
            Map props = node.getProps();
            // Props are shown only when present and non-empty, while attrs are always printed.
            if (props != null && !props.isEmpty()) {
                stringBuilder.append("\n");
                stringBuilder.append("props: " + node.getProps());
            }
            infoView.setText(stringBuilder.toString());
        } else {
            infoView.setVisibility(View.GONE);
        }
    }

    private void drawRect(TNode node) {
        // The highlight is drawn by the view of the DivComponent node found under the root, and
        // that view must be a FlatViewGroup.
        TNode backgroundNode = engine.getRoot().findNodeByType(DivComponent.class);
        FlatViewGroup backgroundView = (FlatViewGroup) backgroundNode.getView();
        Rect rect = node != null ? getDrawRect(node.getComponent()):null;
        if (rect != null) {
            int[] rootViewXY = new int[2];
            backgroundView.getLocationOnScreen(rootViewXY);
            // Only that view's screen y is subtracted, so the rect becomes relative to its top
            // while x keeps its screen value.
            rect.offset(0, -rootViewXY[1]);
        }

        // A null rect is passed when nothing is selected, and invalidate makes the view redraw
        // with the new value.
        backgroundView.setHitRect(rect);
        backgroundNode.getView().invalidate();
    }

    /**
     * Section and cells components count as hits without a bounds check, so the search always
     * descends into list content. A cell with no component borrows its first child's component for
     * its bounds. Anything without a drawable rect is a miss.
     */
    private boolean isFocusNode(TNode node, int x, int y) {
        Component component = node.getComponent();
        if (component instanceof SectionComponent || component instanceof CellsComponent) {
            return true;
        }
        if (component == null && node.getType().equals("cell")) {
            if (!node.subNodes.isEmpty()) {
                component = node.subNodes.get(0).getComponent();
            }
        }
        if (component != null) {
            Rect refRect = getDrawRect(component);
            if (refRect != null) {
                return refRect.contains(x, y);
            }
        }
        return false;
    }

    /**
     * Returns screen coordinates: a reference view's on-screen location plus the node's measured
     * offset and size. Components inside a host view use that host's view and its stored measure
     * result. Otherwise, only children of a cell or of a tab component are measured against their
     * own view, and every other case gives null. Example: a view at (0, 200) with measure x 10, y
     * 20, width 100, height 50 gives Rect(10, 220, 110, 270).
     */
    private Rect getDrawRect(Component component) {
        //hostViewComponent
        Component.HostViewComponentInfo hostViewComponent = component.getHostViewComponent();
        if (hostViewComponent != null) {
            View referView = hostViewComponent.component.getView();
            MeasureResult referMeasureResult = hostViewComponent.measureResult;
            // A view that is not attached to a window yields no rect; this check runs only on
            // KitKat and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !referView.isAttachedToWindow()) return null;
            int[] referViewXY = new int[2];
            referView.getLocationOnScreen(referViewXY);
            return new Rect(referViewXY[0] + referMeasureResult.x, referViewXY[1] + referMeasureResult.y, referViewXY[0] + referMeasureResult.x + referMeasureResult.width, referViewXY[1] + referMeasureResult.y + referMeasureResult.height);
        }

        TNode nodeParent = component.getNode().getParent();
        if (nodeParent != null && (nodeParent.getType().equals("cell") || nodeParent.getComponent() instanceof TabComponentInterface)) {
            View nodeView = component.getView();
            if (nodeView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !nodeView.isAttachedToWindow()) return null;
                MeasureResult measureResult = component.getNode().getMeasureResult();
                int[] rootViewXY = new int[2];
                nodeView.getLocationOnScreen(rootViewXY);
                return new Rect(rootViewXY[0] + measureResult.x, rootViewXY[1] + measureResult.y, rootViewXY[0] + measureResult.x + measureResult.width, rootViewXY[1] + measureResult.y + measureResult.height);
            }
        }
        return null;
    }

    private boolean isVisibleNode(TNode parentNode, TNode node) {
        // Under a tab bar controller, the ViewPager's current item is used directly as a subNodes
        // index, so only the visible page can be hit.
        if (parentNode.getComponent() instanceof TabBarControllerComponent) {
            ViewPager viewPager = (ViewPager) parentNode.getView();
            int index = viewPager.getCurrentItem();
            TNode visibleNode = parentNode.subNodes.get(index);
            return visibleNode == node;
        }
        return true;
    }

    /**
     * Depth-first search from the given node, which returns the node itself when no visible child
     * is hit. Rich text stops the descent, so its inner parts are never selected. When several
     * siblings are hit, a later one in subNodes replaces an earlier one, so the last match wins.
     */
    private TNode findFocusNode(TNode node, int x, int y) {
        if (node.getComponent() instanceof RichTextComponentInterface) {
            // rich text children are not searched
            return node;
        }
        TNode findNode = node;
        for (int i = 0; i < node.subNodes.size(); i++) {
            TNode subNode = node.subNodes.get(i);
            if (!isVisibleNode(node, subNode)) continue;
            if (isFocusNode(subNode, x, y)) {
                findNode = findFocusNode(subNode, x, y);
            } else if (findNode == null || findNode == node) {
                if (i == node.subNodes.size() - 1) {
                    findNode = node;
                    break;
                }
            }
        }
        return findNode;
    }

    public void appendLog(String log) {
        if (!enable) return;
        // Posted to the main thread, so logView and sb are only touched on the UI thread, the same
        // thread initViews runs on.
        Util.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (logView != null) {
                    // Each entry is prefixed with a newline and the whole text is set again, so
                    // the cost grows with the length of the log.
                    String newlog = logView.getText() + "\n" + log;
                    logView.setText(newlog);
                } else {
                    if (sb == null) {
                        sb = new StringBuilder();
                    }
                    sb.append(log);
                    sb.append("\n");
                }
            }
        });
    }

    public void onResume() {
        if (!enable) return;
        // Only the ball returns on resume; the panels removed in onPause stay hidden until they
        // are toggled again from the menu.
        if (floatBallManager != null) {
            floatBallManager.show();
        }
    }

    public void onPause() {
        if (!enable) return;
        if (floatBallManager != null) {
            floatBallManager.hide();
        }
        // All three overlays are removed from the window manager while the Activity is paused.
        detachView(infoView);
        detachView(logView);
        detachView(bugView);
    }

    /**
     * Attachment is tracked through the view's tag, Boolean.TRUE when added and null when removed,
     * which guards against adding the same view twice.
     */
    private void attachView(View view, WindowManager.LayoutParams layoutParams) {
        if (view != null && windowManager != null && !isAttached(view)) {
            windowManager.addView(view, layoutParams);
            view.setTag(Boolean.TRUE);
        }
    }

    private void detachView(View view) {
        if (view != null && windowManager != null && isAttached(view)) {
            windowManager.removeView(view);
            view.setTag(null);
        }
    }

    /**
     * The check reads only the tag, so any other use of these views' tags would change its answer.
     */
    private boolean isAttached(View view) {
        return view != null && view.getTag() != null;
    }

}
