package com.taobao.gpuviewx.view;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;

import com.taobao.gpuviewx.base.gl.GLCanvas;

import java.util.ArrayList;
import java.util.List;

/**
 * A GPUView that holds child views: it attaches them to its root view, measures them by their
 * layout parameters, renders them in order (each moved to its bounds and transformed by its render
 * node and animation) and hands touches to them, topmost first. Subclasses place the children in
 * onLayout.
 */
public class GPUViewGroup extends GPUView {

    /** How large a child wants to be: a size in pixels, MATCH_PARENT or WRAP_CONTENT. */
    public static class LayoutParameter {
        public static final int MATCH_PARENT = -1;
        public static final int WRAP_CONTENT = -2;

        public int width;
        public int height;

        public LayoutParameter(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** Told of each child in turn. */
    public interface ComponentVisitor {
        void visit(GPUView child);
    }

    private final List<GPUView> mChildren = new ArrayList<>();

    public GPUViewGroup() {
        super();
    }

    public GPUViewGroup(boolean useDrawingCache) {
        super(useDrawingCache);
    }

    public void addView(GPUView child, LayoutParameter params) {
        addView(child, params, -1);
    }

    /** Adds the child at index (-1: last). A view that already has a parent is not added. */
    public void addView(final GPUView child, final LayoutParameter params, final int index) {
        if (child == null || !child.addToParent(this)) {
            return;
        }
        safeTouchView(() -> {
            child.layoutParameter = params;
            if (index < 0 || index > mChildren.size()) {
                mChildren.add(child);
            } else {
                mChildren.add(index, child);
            }
            if (mRootView != null) {
                child.attachToRootView(mRootView);
            }
        });
        requestLayout();
        invalidate();
    }

    public void removeView(final GPUView child) {
        safeTouchView(() -> {
            if (mChildren.remove(child)) {
                child.detachFromRootView();
                child.removeFromParent(this);
            }
        });
        requestLayout();
        invalidate();
    }

    public void removeAllViews() {
        safeTouchView(() -> {
            for (GPUView child : mChildren) {
                child.detachFromRootView();
                child.removeFromParent(this);
            }
            mChildren.clear();
        });
        requestLayout();
        invalidate();
    }

    public int getChildCount() {
        return mChildren.size();
    }

    /** The child at index, or null when there is none. */
    public GPUView getChildAtIndex(int index) {
        if (index < 0 || index >= mChildren.size()) {
            return null;
        }
        return mChildren.get(index);
    }

    public void foreachComponent(ComponentVisitor visitor) {
        for (GPUView child : new ArrayList<>(mChildren)) {
            visitor.visit(child);
        }
    }

    /** Measures the child with specs made from this view's specs, its paddings and the child's parameters. */
    protected void measureChild(GPUView child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        LayoutParameter lp = child.layoutParameter;
        int lpWidth = lp == null ? LayoutParameter.MATCH_PARENT : lp.width;
        int lpHeight = lp == null ? LayoutParameter.MATCH_PARENT : lp.height;
        child.measure(childMeasureSpec(parentWidthMeasureSpec, v_paddings.left + v_paddings.right, lpWidth),
                childMeasureSpec(parentHeightMeasureSpec, v_paddings.top + v_paddings.bottom, lpHeight));
    }

    private static int childMeasureSpec(int spec, int padding, int childDimension) {
        int specMode = View.MeasureSpec.getMode(spec);
        int size = Math.max(0, View.MeasureSpec.getSize(spec) - padding);
        if (childDimension >= 0) {
            return View.MeasureSpec.makeMeasureSpec(childDimension, View.MeasureSpec.EXACTLY);
        }
        if (childDimension == LayoutParameter.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(size, specMode == View.MeasureSpec.UNSPECIFIED
                    ? View.MeasureSpec.UNSPECIFIED : specMode);
        }
        return View.MeasureSpec.makeMeasureSpec(size, specMode == View.MeasureSpec.UNSPECIFIED
                ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.AT_MOST);
    }

    @Override
    protected void onRender(GLCanvas canvas, boolean isdirty) {
        renderChild(canvas);
    }

    /** Renders every child, first added first. */
    protected void renderChild(GLCanvas canvas) {
        for (GPUView child : mChildren) {
            renderOneChild(child, canvas);
        }
    }

    /** Renders one child at its bounds, with its render node's transform and its running animation. */
    protected void renderOneChild(GPUView child, GLCanvas canvas) {
        Transformation t = canvas.pushTransform();
        try {
            Matrix m = t.getMatrix();
            m.preTranslate(child.v_bounds.left, child.v_bounds.top);
            child.mRenderNode.getTransFormation(t);
            if (child.mAnimation != null && !child.mAnimation.hasEnded()) {
                Transformation animated = canvas.obtainTransformation();
                animated.clear();
                if (child.mAnimation.getTransformation(canvas.getTime(), animated)) {
                    invalidate();
                }
                t.compose(animated);
                canvas.freeTransformation(animated);
            }
            child.render(canvas);
        } finally {
            canvas.popTransform();
        }
    }

    @Override
    protected void onAttachToRootView(GLRootView rootView) {
        for (GPUView child : mChildren) {
            child.attachToRootView(rootView);
        }
    }

    @Override
    protected void onDetachFromRootView(GLRootView rootView) {
        for (GPUView child : mChildren) {
            child.detachFromRootView();
        }
    }

    /** Touches go to the children, topmost first, in this view's coordinates; else to this view. */
    @Override
    protected boolean dispatchTouchEvent(MotionEvent event) {
        event.offsetLocation(-v_bounds.left, -v_bounds.top);
        try {
            for (int i = mChildren.size() - 1; i >= 0; i--) {
                GPUView child = mChildren.get(i);
                if (child.getVisibility() == VISIBLE && child.dispatchTouchEvent(event)) {
                    return true;
                }
            }
        } finally {
            event.offsetLocation(v_bounds.left, v_bounds.top);
        }
        return super.dispatchTouchEvent(event);
    }
}
