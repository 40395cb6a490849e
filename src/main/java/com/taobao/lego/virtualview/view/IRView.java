/*
 * Base node of a tree of views drawn with OpenGL through a Canvas2. Each node holds bounds, size,
 * padding, a transform, bit flags for visibility, clicks, pending layout and dirtiness, tags,
 * listeners, a border/background and an optional adapter of effect configs. Most state changes run
 * through safeTouchView and end in invalidate or requestLayout, which climb mParentView to the
 * root, where overridable on* hooks answer them; GL resources, shader programs, GL tasks and
 * render targets are routed the same way. Layout runs measure, then layout; a size change can
 * re-create the drawing cache texture and re-notify the adapter. draw paints background, content
 * and stroke either straight to the canvas or into the cache texture, over which each adapter
 * effect item is drawn before the texture is placed at the view's bounds.
 */
package com.taobao.lego.virtualview.view;

import android.database.Observable;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.Matrix;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.taobao.gpuviewx.internal.BlendFunc;
import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.GLResource;
import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.SizedTexture;
import com.taobao.lego.base.texture.Texture;
import com.taobao.lego.shader.BaseShader;
import com.taobao.lego.shader.basic.CornerMaskShader;
import com.taobao.lego.shader.basic.SolidColorShader;
import com.taobao.lego.shader.canvas.CanvasShapeShaderDescrible;
import com.taobao.lego.shader.canvas.CircleShader;
import com.taobao.lego.virtualview.style.Border;
import com.taobao.lego.virtualview.effect.EffectConfig;
import com.taobao.lego.virtualview.surface.AgentManager;
import com.taobao.lego.virtualview.system.IRDecorView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class IRView implements Serializable {

    /**
     * Counter behind generateViewId; being atomic lets concurrent callers each get a distinct
     * value. It starts at 1, so the first generated id is 1.
     */
    private final static AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    /**
     * This view is invisible.
     */
    public static final int INVISIBLE = 1;
    /**
     * This view is visible.
     */
    public static final int VISIBLE = 0;
    /**
     * Bits of v_viewFlags: FLAG_INVISIBLE makes draw and invalidate return at once,
     * FLAG_LAYOUT_REQUESTED is set by requestLayout and cleared by layout, FLAG_CLICKABLE gates
     * click handling in onTouch, and FLAG_DIRTY is set by invalidate or a size change and consumed
     * by draw as its requestInvalidate argument.
     */
    public static final int FLAG_INVISIBLE = 0x0001;
    public static final int FLAG_LAYOUT_REQUESTED = 0x02;
    public static final int FLAG_CLICKABLE = 0x0004;
    public static final int FLAG_DIRTY = 0x0008;

    /**
     * Values of v_drawingFlags. NORMAL draws straight to the canvas and EFFECT routes drawing
     * through the cache texture; draw chooses EFFECT whenever the adapter has items. OUTPUT is
     * OR-ed in by obtainDraingTexture, so NORMAL|OUTPUT = 0x0009 no longer equals NORMAL and also
     * takes the cache path.
     */
    public static final int DRAWING_FLAG_NORMAL = 0x0001;
    public static final int DRAWING_FLAG_EFFECT = 0x0002;
    public static final int DRAWING_FLAG_OUTPUT = 0x0008;

    /**
     * This view doesn't exist.
     */
    public static final int NO_ID = -1;

    /**
     * Zero means visible, not clickable, no layout pending and not dirty.
     */
    protected int v_viewFlags = 0x00000000;
    /**
     * Passed unchanged to every canvas draw call made by this class.
     */
    protected int v_flipType = 0;
    protected int v_drawingFlags = DRAWING_FLAG_NORMAL;

    /**
     * Position in parent coordinates; setBounds keeps v_size equal to its width and height, and
     * setMeasuredDimension writes v_measured_size.
     */
    protected final Rect v_bounds = new Rect();
    protected final Rect v_paddings = new Rect();
    /**
     * Its setters return a boolean, and the setters below call invalidate only when it is true.
     */
    protected final ViewTransform mViewNode = new ViewTransform();
    protected final DimensionPair<Integer> v_measured_size = new DimensionPair<>(0, 0);
    protected final DimensionPair<Integer> v_size = new DimensionPair<>(0, 0);
    /**
     * setTag(Object) and getTag() use the key "def_tag", so setTag("def_tag", x) shares that slot.
     */
    private final HashMap<String, Object> mTags = new HashMap<String, Object>();
    /**
     * Keyed by agent name. draw checks this map for the agent it is drawing, and invalidate()
     * looks up the entry named "default", which is null when none is bound.
     */
    protected HashMap<String, AgentManager.AgentEntry> mBindSurfaceAgentInfoMap = new HashMap<>();

    /**
     * Parent size as last given to layout; startAnimation passes it to Animation.initialize as the
     * parent dimensions.
     */
    protected int v_pwidth;
    protected int v_pheight;
    /**
     * Stays NO_ID until setId is called.
     */
    int mID = NO_ID;
    ////----RenderStatus----///
    protected Animation mAnimation;

    /**
     * Scratch 4x4 matrices in the android.opengl column-major layout, reused by every onDrawCorner
     * call.
     */
    private final float[] mMatrix = new float[16];
    private final float[] mTempMatrix = new float[16];

    private ViewGroup.LayoutParams layoutParams;

    ////----ViewInterface----///
    private Border mGradientDrawable;
    private OnClickListener mOnClickListener;
    private OnTouchListener mOnTouchListener;
    /**
     * Null at the root; the root answers the requests that every other node forwards up this
     * chain.
     */
    protected IRViewGroup mParentView;
    /**
     * Shared by onDrawStroke, which resets its width and style on each call.
     */
    Paint strokePaint = new Paint();
    private boolean isMirror;

    public IRView() {
    }

    ////------GET------/////
    public final int getWidth() {
        return v_size.width;
    }

    public final int getHeight() {
        return v_size.height;
    }

    public final int getLeft() {
        return v_bounds.left;
    }

    public final int getRight() {
        return v_bounds.right;
    }

    public final int getTop() {
        return v_bounds.top;
    }

    public final int getBottom() {
        return v_bounds.bottom;
    }

    public final int getVisibility() {
        // Maps the flag bit to the public constants VISIBLE (0) and INVISIBLE (1).
        return (v_viewFlags & FLAG_INVISIBLE) == 0 ? VISIBLE : INVISIBLE;
    }

    public final void setVisibility(int visibility) {
        // No-op when the value is unchanged. When hiding, invalidate runs before the bit is set,
        // because invalidate returns at once on an invisible view; the trailing invalidate
        // therefore only reaches the parent when showing, where the bit has been cleared first.
        safeTouchView(new Runnable() {
            @Override
            public void run() {
                if (visibility == getVisibility()) {
                    return;
                }

                if (visibility == VISIBLE) {
                    v_viewFlags &= ~FLAG_INVISIBLE;
                } else {
                    invalidate();
                    v_viewFlags |= FLAG_INVISIBLE;
                }
                IRView.this.onVisibilityChanged(visibility);
                invalidate();
            }
        });
    }
    /*****************surface动画*****************/
    public void addBindSurfaceAgent(final AgentManager.AgentEntry... agents) {
        safeTouchView(new Runnable() {
            @Override
            public void run() {
                for(AgentManager.AgentEntry entry:agents) {
                    if (mBindSurfaceAgentInfoMap.containsKey(entry.getName())) {
                        continue;
                    }
                    mBindSurfaceAgentInfoMap.put(entry.getName(), entry);
                }
                invalidate();
            }
        });
    }

    /**
     * Removal goes by name, so any entry bound under that name is dropped, even if it is a
     * different object.
     */
    public void removeBindSurfaceAgent(final AgentManager.AgentEntry... agents) {
        safeTouchView(new Runnable() {
            @Override
            public void run() {
                for(AgentManager.AgentEntry entry:agents) {
                    if (mBindSurfaceAgentInfoMap.containsKey(entry.getName())) {
                        mBindSurfaceAgentInfoMap.remove(entry.getName());
                    }
                }

                invalidate();
            }
        });
    }

    /**
     * 视图是否绑定了动画，若绑定返回true
     */
    protected final boolean isBindAgentSurface(String agentName) {
        return mBindSurfaceAgentInfoMap.containsKey(agentName);
    }

    protected final AgentManager.AgentEntry getSurfaceAgentInfo(String agentName) {
       return mBindSurfaceAgentInfoMap.get(agentName);
    }

    /**
     * The pivot setters write the transform's translation values, which are separate from the
     * translate values set by setTranslateX and setTranslateY.
     */
    public final IRView setPivotX(float pivot) {
        if (mViewNode.setTranslationX(pivot)) {
            invalidate();
        }
        return this;
    }

    public final float getPivotX() {
        return mViewNode.getTranslationX();
    }

    public final IRView setPivotY(float pivot) {
        if (mViewNode.setTranslationY(pivot)) {
            invalidate();
        }
        return this;
    }

    public final float getPivotY() {
        return mViewNode.getTranslationY();
    }

    public final IRView setScaleX(float scaleX) {
        if (mViewNode.setScaleX(scaleX)) {
            invalidate();
        }
        return this;
    }

    public final float getScaleX() {
        return mViewNode.getScaleX();
    }

    public final IRView setScaleY(float scaleY) {
        if (mViewNode.setScaleY(scaleY)) {
            invalidate();
        }
        return this;
    }

    public final float getScaleY() {
        return mViewNode.getScaleY();
    }

    public final IRView setRotation(float rotation) {
        if (mViewNode.setRotation(rotation)) {
            invalidate();
        }
        return this;
    }

    public final float getRotation() {
        return mViewNode.getRotation();
    }

    public final IRView setAlpha(float alpha) {
        if (mViewNode.setAlpha(alpha)) {
            invalidate();
        }
        return this;
    }

    public final float getAlpha() {
        return mViewNode.getAlpha();
    }

    /**
     * The translate offset also shifts the hit rectangle that onTouch tests for clicks.
     */
    public final IRView setTranslateX(float translateX) {
        if (mViewNode.setTranslateX(translateX)) {
            invalidate();
        }
        return this;
    }

    public final float getTranslateX() {
        return mViewNode.getTranslateX();
    }

    public final IRView setTranslateY(float translateY) {
        if (mViewNode.setTranslateY(translateY)) {
            invalidate();
        }
        return this;
    }

    public final float getTranslateY() {
        return mViewNode.getTranslateY();
    }

    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        // Storing the params requests layout, which flags this view and each ancestor and reaches
        // onRequestLayout at the root.
        safeTouchView(new Runnable() {
            @Override
            public void run() {
                layoutParams = params;
                requestLayout();
            }
        });
    }

    public ViewGroup.LayoutParams getLayoutParameter() {
        return layoutParams;
    }

    public final void setClickable(final boolean isClickable) {
        safeTouchView(new Runnable() {
            @Override
            public void run() {
                // Only toggles the bit; no redraw is needed because clickability does not affect
                // drawing.
                if (isClickable) {
                    v_viewFlags |= FLAG_CLICKABLE;
                } else {
                    v_viewFlags &= ~FLAG_CLICKABLE;
                }
            }
        });
    }

    public final boolean isClickable() {
        return (v_viewFlags & FLAG_CLICKABLE) == FLAG_CLICKABLE;
    }

    public final void setBackgroundColor(int argbColor) {
        setBackgroundColor(new ArgbColor(argbColor));
    }

    protected final void setBackgroundColor(ArgbColor argbColor) {
        // A color with alpha at or below 0.001 is stored as null, which onDrawBackground treats as
        // no fill. The border is created lazily, and invalidate runs only when the given color
        // differs from the stored one.
        ArgbColor bgVal = argbColor.alpha > 0.001d ? argbColor : null;

        if (mGradientDrawable == null) {
            mGradientDrawable = new Border();
        }

        if (!ArgbColor.isEqualColor(argbColor, mGradientDrawable.getOutlineColor())) {
            mGradientDrawable.setOutlineColor(bgVal);
            invalidate();
        }
    }

    /**
     * A null drawable is ignored. Any other drawable replaces the current border, including one
     * created by setBackgroundColor, so an earlier background color no longer applies unless the
     * new drawable carries one.
     */
    public final void setBackgroundDrawable(Border drawable) {
        if (drawable != null) {
            mGradientDrawable = drawable;
            invalidate();
        }
    }

    public final void startAnimation(final Animation animation) {
        safeTouchView(new Runnable() {
            @Override
            public void run() {
                // initialize receives the current size and the parent size, so calling this before
                // layout passes zeros. Animation.start marks the start time as -1, and draw then
                // stamps the first frame's time.
                mAnimation = animation;
                mAnimation.initialize(v_size.width, v_size.height, v_pwidth, v_pheight);
                animation.start();
            }
        });
    }

    public void setFlipType(int type) {
        v_flipType = type;
    }

    public int getFlipType() {
        return v_flipType;
    }

    public void setTag(Object tag) {
        mTags.put("def_tag", tag);
    }

    public void setTag( String key, Object tag) {
        mTags.put(key, tag);
    }

    public Object getTag() {
        return mTags.get("def_tag");
    }

    public Object getTag(String key) {
        return mTags.get(key);
    }

    /**
     * The live field is returned rather than a copy, so a caller writing to it changes this view's
     * size; getBounds and getMeasuredSize behave the same way.
     */
    public final DimensionPair<Integer> getSize() {
        return v_size;
    }

    public final Rect getBounds() {
        return v_bounds;
    }

    public DimensionPair<Integer> getMeasuredSize() {
        return v_measured_size;
    }

    /**
     * Only stores the values; no layout or redraw is requested.
     */
    public void setPaddings(final int left, final int top, final int right, final int bottom) {
        safeTouchView(new Runnable() {
            @Override
            public void run() {
                v_paddings.set(left, top, right, bottom);
            }
        });
    }

    public void setOnTouchListener(OnTouchListener listener) {
        mOnTouchListener = listener;
    }

    public void setOnClickListener(OnClickListener listener) {
        // Registering a click listener also makes the view clickable, so onTouch will consume
        // touches.
        setClickable(true);
        mOnClickListener = listener;
    }

    /**
     * Look for a child view with the given id.  If this view has the given
     * id, return this view.
     *
     * @param id The id to search for.
     * @return The view that has the given id in the hierarchy or null
     */
    @Nullable
    public final <T extends IRView> T findViewById(@IdRes int id) {
        // NO_ID never matches, even for views whose id was never set.
        if (id == NO_ID) {
            return null;
        }
        return findViewTraversal(id);
    }

    /**
     * Look for a child view with the given id.  If this view has the given
     * id, return this view.
     *
     * @param id The id to search for.
     * @return The view that has the given id in the hierarchy or null
     */
    protected <T extends IRView> T findViewTraversal(@IdRes int id) {
        // Compares only this view's id; there is no child search here.
        if (id == mID) {
            return (T) this;
        }

        return null;
    }

    /**
     * Sets the identifier of this view. {@link #NO_ID} is replaced by a generated id.
     *
     * @param id the identifier to use
     */
    public void setId(@IdRes int id) {
        // NO_ID is replaced by a fresh generated id, so after this call the view never holds
        // NO_ID.
        mID = id;
        if (mID == NO_ID) {
            mID = generateViewId();
        }
    }


    /**
     * Returns this view's identifier.
     *
     * @return a positive integer used to identify the view or {@link #NO_ID}
     * if the view has no ID
     */
    public int getId() {
        return mID;
    }

    /**
     * Generate a value suitable for use in {@link #setId(int)}.
     *
     * @return a generated ID value
     */
    public static int generateViewId() {
        // Compare-and-set loop: it reads the counter, computes the next value and retries if
        // another thread changed the counter in between. Values wrap from 0x00FFFFFF back to 1;
        // for example, a counter at 0x00FFFFFF returns 0x00FFFFFF and stores 1. Results therefore
        // stay in 1..0x00FFFFFF and are never 0 or NO_ID.
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // Clamp to the range below 0x01000000.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1; // Roll over to 1, not 0.
            }
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    protected boolean dispatchTouchEvent(MotionEvent event, float scaleX, float scaleY) {
        // The scale factors are passed through to onTouch, which uses them to map event
        // coordinates into view coordinates.
        return onTouch(event, scaleX, scaleY);
    }

    protected boolean onTouch(MotionEvent event, float scaleX, float scaleY) {
        if (this instanceof IRImageView) {
            System.out.println("IRImageView ------>" + isClickable());
        }

        // A touch listener takes over completely: its result is returned and click handling is
        // skipped.
        if (mOnTouchListener != null) {
            return mOnTouchListener.onTouch2(this, event, scaleX, scaleY);
        }

        // A non-clickable view does not consume the event.
        if (!isClickable()) {
            return false;
        }

        // Coordinates are scaled and truncated, e.g. x = 100.6 with scaleX 1.5 gives 150.
        final int x = (int) (event.getX() * scaleX);
        final int y = (int) (event.getY() * scaleY);

        final int action = event.getAction();
        // Only ACTION_UP can fire a click, yet a clickable view returns true for every action and
        // so consumes the whole gesture. The hit test shifts a copy of the bounds by the translate
        // offset: bounds (10,10,60,60) with translateX 20 become (30,10,80,60). Rotation and scale
        // are not applied.
        if (action == MotionEvent.ACTION_UP){
            Rect bounds=new Rect(v_bounds);
            bounds.offset((int) getTranslateX(),(int)getTranslateY());
            if (bounds.contains(x, y) ) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(this, scaleX, scaleY);
                }
            }
        }

        return true;
    }

    protected void safeTouchView(Runnable runnable) {
        // Each request is passed to the parent; with no parent, the runnable runs immediately on
        // the calling thread.
        if (mParentView != null) {
            mParentView.safeTouchView(runnable);
        } else {
            runnable.run();
        }
    }

    protected final void requestLayout() {
        //deliver to rootView
        v_viewFlags |= FLAG_LAYOUT_REQUESTED;
        if (mParentView != null) {
            mParentView.requestLayout();
        } else {
            onRequestLayout();
        }
    }

    public final void invalidate() {
        // Uses the agent bound as "default", which may be null; the null is passed up unchanged.
        invalidate(getSurfaceAgentInfo("default"));
    }

    public final void invalidate(final AgentManager.AgentEntry agent) {
        // Hidden views neither mark themselves dirty nor notify ancestors.
        if ((v_viewFlags & FLAG_INVISIBLE) != 0) {
            return;
        }

        v_viewFlags |= FLAG_DIRTY;

        if (mParentView != null) {
            // Below an IRDecorView the request goes to the decor only when it is not in
            // single-render mode; in either case this view stops here, and any further propagation
            // is the decor's own.
            if (mParentView instanceof IRDecorView) {
                if (!((IRDecorView)mParentView).isSingleRender()) {
                    mParentView.invalidate(agent);
                }

                return;
            }

            mParentView.invalidate(agent);
        } else {
            onInvalidate(agent);
        }
    }

    protected void onInvalidate(AgentManager.AgentEntry agentEntry) {

    }

    /**
     * Returns false when a parent is already set, so a view must be removed before it is re-added.
     * Because mParentView is still null here, safeTouchView runs the runnable at once. Queued GL
     * resources are then handed to the new parent and the queue is emptied.
     */
    final boolean addToParent(final IRViewGroup parent) {
        if (mParentView != null) {
            return false;
        }

        safeTouchView(new Runnable() {
            @Override
            public void run() {
                mParentView = parent;
                for (GLResource resource : mAttachSet) {
                    mParentView.requestAttachToGL(resource);
                }
                mAttachSet.clear();
            }
        });

        return true;
    }

    final void removeFromParent(IRViewGroup parent) {
        // Clears the link only when the given parent is the current one; a different parent leaves
        // it intact.
        if (mParentView == parent) {
            mParentView = null;
        }
    }

    public final IRViewGroup getParent() {
        return mParentView;
    }

    private boolean mAttachedToSurface;

    protected final void dispatchAttachedToSurface() {
        // The flag is set before the hook, so onAttachedToSurface already sees
        // isAttachedToSurface() as true.
        mAttachedToSurface = true;
        onAttachedToSurface();
    }

    protected final void dispatchDetachedFromSurface() {
        mAttachedToSurface = false;

        // The cache texture is released (freeTexture forwards a detach only if it is allocated)
        // and the reference dropped, so the next draw allocates a new one.
        if (mDrawingCacheTexture != null) {
            freeTexture(mDrawingCacheTexture);
            mDrawingCacheTexture = null;
        }

        // In effect mode, each adapter item is unbound with the current size before the subclass
        // hook runs.
        if (v_drawingFlags == DRAWING_FLAG_EFFECT && mAdapter != null) {
            for (int i = 0; i < mAdapter.getItemCount(); ++i) {
                mAdapter.unbindItem(i, this, v_size);
            }
        }

        onDetachedFromSurface();
    }

    public boolean isAttachedToSurface() {
        return this.mAttachedToSurface;
    }

    // Measure the view and its content to determine the measured width and the
    // measured height.
    protected final void measure(final int widthMeasureSpec, final int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing 0 as the default size means an UNSPECIFIED spec yields 0, while EXACTLY and
        // AT_MOST yield the spec size.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
    }

    protected final void setMeasuredDimension(int measuredWidth, int measuredHeight) {
        v_measured_size.width = measuredWidth;
        v_measured_size.height = measuredHeight;
    }

    public static int getDefaultSize(int size, int measureSpec) {
        // Both AT_MOST and EXACTLY return the spec size, and UNSPECIFIED returns the given size;
        // for example, AT_MOST 300 yields 300 even when the content would need less.
        int result = size;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        if (specMode == View.MeasureSpec.AT_MOST) {
            result = specSize;
        } else if (specMode != View.MeasureSpec.UNSPECIFIED) {
            if (specMode == View.MeasureSpec.EXACTLY) {
                result = specSize;
            }
        }
        return result;
    }

    // Utility to reconcile a desired size and state, with constraints imposed by a MeasureSpec.
    // Will take the desired size, unless a different size is imposed by the constraints.
    public static int resolveSizeAndState(int size, int measureSpec) {
        // AT_MOST takes the smaller of size and spec size, EXACTLY takes the spec size and
        // UNSPECIFIED keeps size. For example, size 500 with AT_MOST 300 gives 300, and size 200
        // gives 200. Only a size is returned, with no state bits.
        int result = size;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        if (specMode == View.MeasureSpec.AT_MOST) {
            if (specSize < size) {
                result = specSize;
            }
        } else if (specMode != View.MeasureSpec.UNSPECIFIED) {
            if (specMode == View.MeasureSpec.EXACTLY) {
                result = specSize;
            }
        }
        return result;
    }

    // Assign a size and position to this view and all of its descendants
    protected final void layout(final int left, final int top, final int right, final int bottom,
            final int pwidth, final int pheight) {
        safeTouchView(new Runnable() {
            @Override
            public void run() {
                // The parent size is stored before the bounds. A size change sets the dirty bit
                // and runs onViewSizeChanged before onLayout; onLayout runs on every call and
                // receives the changed flag.
                v_pwidth = pwidth;
                v_pheight = pheight;

                boolean changed = setBounds(left, top, right, bottom);
                v_viewFlags &= ~FLAG_LAYOUT_REQUESTED;
                if (changed) {
                    v_viewFlags |= FLAG_DIRTY;
                    onViewSizeChanged(v_size);
                }

                onLayout(changed, left, top, right, bottom);
            }
        });
    }

    /**
     * 设置size
     */
    private boolean setBounds(final int left, final int top, final int right, final int bottom) {
        // Compares only width and height, taken before the update, so a pure move reports false:
        // (0,0,100,50) to (10,10,110,60) is unchanged.
        boolean changed = (right - left) != (v_bounds.right - v_bounds.left) || (bottom - top) != (v_bounds.bottom - v_bounds.top);

        safeTouchView(new Runnable() {
            @Override
            public void run() {
                v_bounds.set(left, top, right, bottom);
                v_size.width = right - left;
                v_size.height = bottom - top;
            }
        });

        return changed;
    }

    protected void onViewSizeChanged(DimensionPair<Integer> wh) {
        // Outside plain mode, the cache texture is rebuilt at the new size, and the old one is
        // freed first.
        if (v_drawingFlags != DRAWING_FLAG_NORMAL) {
            if (mDrawingCacheTexture != null) {
                freeTexture(mDrawingCacheTexture);
            }

            mDrawingCacheTexture = obtainTexture(wh);
        }

        // Notifying the adapter makes mObserver rebind every item with the new size.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Draws this view, going through the drawing cache texture when effects are attached.
     *
     * @param canvas target canvas
     * @param agent  surface agent name
     * @param time   drawing time
     */
    protected final void draw(Canvas2 canvas, final String agent, long time) {
        if ((v_viewFlags & FLAG_INVISIBLE) != 0) {
            return;
        }

        // The dirty state is captured and cleared, so the next frame sees it only if something
        // invalidates again.
        boolean requestInvalidate = (v_viewFlags & FLAG_DIRTY) != 0;
        v_viewFlags &= ~FLAG_DIRTY;

        // The first frame after startAnimation supplies the animation's start time.
        if (mAnimation != null && mAnimation.getStartTime() == -1) {
            mAnimation.setStartTime(time);
        }

        // When no surface agent is bound under this name, the content is drawn once here, without
        // the normal or cached path below.
        if (getSurfaceAgentInfo(agent) == null) {
            drawInner(canvas, agent, time, requestInvalidate);
            return;
        }

        // The mode is re-chosen every frame: EFFECT whenever the adapter has items, and back to
        // NORMAL only from exactly EFFECT. A value carrying the OUTPUT bit is left as it is.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            v_drawingFlags = DRAWING_FLAG_EFFECT;
        } else if (v_drawingFlags == DRAWING_FLAG_EFFECT) {
            v_drawingFlags = DRAWING_FLAG_NORMAL;
        }

        if (v_drawingFlags == DRAWING_FLAG_NORMAL) {
            drawInner(canvas, agent, time, requestInvalidate);
            return;
        }

        // Allocated lazily at the current size.
        if (mDrawingCacheTexture == null) {
            mDrawingCacheTexture = obtainTexture(v_size);
        }

        // The content is rendered into the cache texture, then the previous render target is
        // restored before effects and the final draw.
        canvas.setRenderTarget(mDrawingCacheTexture);
        drawInner(canvas, agent, time, requestInvalidate);
        canvas.restoreRenderTarget();

        if (v_drawingFlags == DRAWING_FLAG_EFFECT) {
            // Each effect item is drawn with the program looked up by its type, over the cached
            // content; the texture drawItem returns is not used.
            for (int i = 0; i < mAdapter.getItemCount(); ++i) {
                mAdapter.drawItem(i, obtainProgram(mAdapter.getItemType(i)), this, canvas, v_size, mDrawingCacheTexture);
            }
        }

        // The cache texture is then drawn onto the canvas at this view's bounds.
        onDrawTexture(canvas, mDrawingCacheTexture);
    }

    private void drawInner(Canvas2 canvas, String agent, long time, boolean requestInvalidate) {
        // Background, content, then stroke. An exception from onDraw is logged and swallowed, so
        // the stroke is still drawn and the frame goes on.
        onDrawBackground(canvas);
        try {
            onDraw(canvas, agent, time, requestInvalidate);
        } catch (Exception e) {
            Log.e(IRView.class.getName(), "RuntimeException--->");
        }
        onDrawStroke(canvas);
    }

    protected void onDraw(Canvas2 canvas, String agent, long time, boolean requestInvalidate) {
    }

    protected void onDrawBackground(Canvas2 canvas) {
        // A missing outline color means no fill. Otherwise the whole view rectangle is filled with
        // a solid shader set to that color, and the program is resolved by the root.
        if (mGradientDrawable != null && mGradientDrawable.getOutlineColor() != null) {
            SolidColorShader solidShaderDesc = (SolidColorShader) obtainProgram(SolidColorShader.class.getName()).getSource();
            solidShaderDesc.setColor(mGradientDrawable.getOutlineColor());
            canvas.drawRect(canvas.getProgram(SolidColorShader.class.getName()), 0, 0, v_size.width, v_size.height, getFlipType(), null);
        }

    }

    protected void onDrawCorner(Canvas2 canvas) {
        // Runs when any corner radius is positive, but every corner uses the top-left radius. Each
        // mask quad is drawn with an erase blend. The first uses the identity matrix; the others
        // rotate about the unit quad's center, built as T(0.5)·R·T(-0.5). With width 100, height
        // 40 and radius 8, the quads sit at (0,0), (0,32), (92,32) and (92,0) with rotations 0,
        // 90, 180 and 270.
        if (mGradientDrawable != null && (
                mGradientDrawable.getRadiusTopLeft() > 0
                || mGradientDrawable.getRadiusTopRight() > 0
                || mGradientDrawable.getRadiusBottomRight() > 0
                || mGradientDrawable.getRadiusBottomLeft() > 0)) {

            int radius = (int)mGradientDrawable.getRadiusTopLeft();
            canvas.setBlendFunc(BlendFunc.ERASE_WITH_COLOR);

            CornerMaskShader shader = (CornerMaskShader) obtainProgram(CornerMaskShader.class.getName()).getSource();
            shader.selectMask(radius);

            Matrix.setIdentityM(mMatrix, 0);
            canvas.drawProgram(obtainProgram(CornerMaskShader.class.getName()), 0, 0, radius, radius, mMatrix, getFlipType());
            Matrix.translateM(mMatrix, 0, 0.5f, 0.5f, 0.0f);
            Matrix.rotateM(mTempMatrix, 0, mMatrix, 0, 90.0f, 0, 0, 1.0f);
            Matrix.translateM(mTempMatrix, 0, -0.5f, -0.5f, 0.0f);
            canvas.drawProgram(obtainProgram(CornerMaskShader.class.getName()), 0, v_size.height - radius, radius, radius, mTempMatrix, getFlipType());
            Matrix.rotateM(mTempMatrix, 0, mMatrix, 0, 180.0f, 0, 0, 1.0f);
            Matrix.translateM(mTempMatrix, 0, -0.5f, -0.5f, 0.0f);
            canvas.drawProgram(obtainProgram(CornerMaskShader.class.getName()), v_size.width - radius, v_size.height - radius, radius, radius, mTempMatrix, getFlipType());
            Matrix.rotateM(mTempMatrix, 0, mMatrix, 0, 270.0f, 0, 0, 1.0f);
            Matrix.translateM(mTempMatrix, 0, -0.5f, -0.5f, 0.0f);
            canvas.drawProgram(obtainProgram(CornerMaskShader.class.getName()), v_size.width - radius, 0, radius, radius, mTempMatrix, getFlipType());

            canvas.resetBlendFunc();
        }
    }

    protected void onDrawStroke(Canvas2 canvas) {
        // Draws four corner arcs, then four edges inset by half the stroke width, all with the
        // shared paint and the border color. For example, with stroke width 4, width 100 and radii
        // of 10, the top edge runs from x=10 to x=90 at y=2.
        if (mGradientDrawable != null && mGradientDrawable.getWidth()>0) {
            strokePaint.setStrokeWidth(mGradientDrawable.getWidth());
            strokePaint.setStyle(Paint.Style.STROKE);
            CircleShader circleShader = (CircleShader)obtainProgram(CircleShader.class.getName()).getSource();
            circleShader.setPaint(strokePaint);
            circleShader.setColor(mGradientDrawable.getColor());
            CanvasShapeShaderDescrible canvasShapeShaderDescrible = (CanvasShapeShaderDescrible) obtainProgram(CanvasShapeShaderDescrible.class.getName()).getSource();
            canvasShapeShaderDescrible.setPaint(strokePaint);
            canvasShapeShaderDescrible.setColor(mGradientDrawable.getColor());
            canvasShapeShaderDescrible.setStyle(CanvasShapeShaderDescrible.Style.Style_Line);
            circleShader.setLineWidth(2.0f);
            canvas.drawCorner(mGradientDrawable.getRadiusTopLeft() + 0, mGradientDrawable.getRadiusTopLeft() + 0, mGradientDrawable.getRadiusTopLeft(),getFlipType(), strokePaint);
            circleShader.setLineWidth(3);
            canvas.drawCorner(v_size.width- mGradientDrawable.getRadiusTopRight(), mGradientDrawable.getRadiusTopRight() + 0.0f, mGradientDrawable.getRadiusTopRight(), getFlipType(), strokePaint);
            circleShader.setLineWidth(5);
            canvas.drawCorner(v_size.width - mGradientDrawable.getRadiusBottomLeft(), v_size.height - mGradientDrawable.getRadiusBottomLeft(), mGradientDrawable.getRadiusBottomLeft(), getFlipType(), strokePaint);

            circleShader.setLineWidth(4);
            canvas.drawCorner(mGradientDrawable.getRadiusBottomRight() + 0.0f, v_size.height - mGradientDrawable.getRadiusBottomRight(), mGradientDrawable.getRadiusBottomRight(), getFlipType(), strokePaint);

            canvas.drawEdge(mGradientDrawable.getRadiusTopLeft() + 0.0f, mGradientDrawable.getWidth()/2, v_size.width - mGradientDrawable.getRadiusTopRight() , mGradientDrawable.getWidth()/2, getFlipType(),strokePaint);

            canvas.drawEdge(v_size.width - mGradientDrawable.getWidth()/2, mGradientDrawable.getRadiusTopRight()  + 0.0f, v_size.width - mGradientDrawable.getWidth()/2, v_size.height - mGradientDrawable.getRadiusBottomLeft() , getFlipType(),strokePaint);

            canvas.drawEdge(mGradientDrawable.getRadiusBottomRight() + 0.0f, v_size.height - mGradientDrawable.getWidth()/2, v_size.width - mGradientDrawable.getRadiusBottomLeft()  , v_size.height - mGradientDrawable.getWidth()/2, getFlipType(),strokePaint);

            canvas.drawEdge(mGradientDrawable.getWidth()/2, mGradientDrawable.getRadiusTopLeft()  + 0.0f, mGradientDrawable.getWidth()/2, v_size.height - mGradientDrawable.getRadiusBottomRight(), getFlipType(),strokePaint);
        }
    }

    protected void onDrawTexture(Canvas2 canvas, Texture targetTexture) {
        // Draws the view's own cache texture at the bounds position and size.
        canvas.begin();
        canvas.drawTexture(v_bounds.left, v_bounds.top, v_size.width, v_size.height, mDrawingCacheTexture);
        canvas.end();
    }

    ///////////////////////////////////DRAWING CACHE///////////////////////////////////
    private SizedTexture mDrawingCacheTexture;

    public void clearDrawingCacheTexture() {
        // Only drops the reference; no GL detach is requested. The next draw or
        // obtainDraingTexture allocates a new texture.
        mDrawingCacheTexture = null;
    }

    public final SizedTexture obtainDraingTexture() {
        // Setting the OUTPUT bit makes later draws render through the cache, so the returned
        // texture keeps receiving this view's content. It is reused until the size changes, the
        // view is detached or the cache is cleared.
        v_drawingFlags |= DRAWING_FLAG_OUTPUT;

        if (mDrawingCacheTexture == null) {
            mDrawingCacheTexture = obtainTexture(this.v_size);
        }

        return mDrawingCacheTexture;
    }

    protected SizedTexture obtainTexture(DimensionPair<Integer> size) {
        // The new texture is registered for GL attachment through the tree, and is queued if
        // nothing can attach it yet.
        SizedTexture texture = new SizedTexture(size);
        requestAttachToGL(texture);

        return texture;
    }

    protected void freeTexture(SizedTexture texture) {
        // Null or unallocated textures are skipped, so nothing is detached that was never set up
        // on the GL side.
        if (texture == null || !texture.isAllocated()) {
            return;
        }

        requestDetachFromGL(texture);
    }

    public final void requestAttachToGL(final GLResource glResource) {
        if (glResource == null) {
            return;
        }

        // Requests go up to the root. A view without a parent attaches immediately when it is
        // attached to a surface; otherwise it queues the resource in mAttachSet until addToParent
        // hands it on.
        safeTouchView(new Runnable() {
            @Override
            public void run() {
                if (mParentView != null) {
                    mParentView.requestAttachToGL(glResource);
                } else {
                    if (isAttachedToSurface()) {
                        onAttachToGL(glResource);
                    } else {
                        mAttachSet.add(glResource);
                    }
                }
            }
        });
    }

    public final void requestDetachFromGL(final GLResource glResource) {
        if (glResource == null) {
            return;
        }

        safeTouchView(() -> {
            // The resource is first taken out of the pending queue, so it is not attached later,
            // and then the detach is forwarded to the root in every case.
            if (mAttachSet.contains(glResource)) {
                mAttachSet.remove(glResource);
            }

            if (mParentView != null) {
                mParentView.requestDetachFromGL(glResource);
            } else {
                onDetachFromGL(glResource);
            }
        });
    }

    protected void onAttachToGL(GLResource glResource) {
    }

    protected void onDetachFromGL(GLResource glResource) {
    }

    protected void onAttachedToSurface() {
    }

    protected void onDetachedFromSurface() {
    }

    public <T extends BaseShader> void bindDescribe(T describe) {
        bindProgram(describe);
    }

    protected <T extends BaseShader> void bindProgram(final T describe) {
        if (describe == null) {
            return;
        }

        // Programs are registered through the tree; only the root's onBindProgram handles them.
        safeTouchView(new Runnable() {
            @Override
            public void run() {
                if (mParentView != null) {
                    mParentView.bindProgram(describe);
                } else {
                    onBindProgram(describe);
                }
            }
        });
    }

    protected <T extends BaseShader> void onBindProgram(T describe) {
    }

    protected ShaderProgram obtainProgram(final String type) {
        // A null or empty type gives null. The lookup runs directly rather than through
        // safeTouchView, and the root's onObtainProgram decides the result; the base hook returns
        // null.
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        if (mParentView != null) {
            return mParentView.obtainProgram(type);
        } else {
            return onObtainProgram(type);
        }
    }

    protected ShaderProgram onObtainProgram(String type) {
        return null;
    }

    protected void removeProgram(String type) {
        // A null or empty type is ignored; otherwise removal is forwarded to the root's
        // onRemoveProgram.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (mParentView != null) {
            mParentView.removeProgram(type);
        } else {
            onRemoveProgram(type);
        }
    }

    protected void onRemoveProgram(String type) {
    }

    public final void postGLRunable(final Runnable task) {
        if (task == null) {
            return;
        }

        // A null task is ignored; the task is handed to the root's onPostGLRunable, which decides
        // where it runs.
        safeTouchView(new Runnable() {
            @Override
            public void run() {
                if (mParentView != null) {
                    mParentView.postGLRunable(task);
                } else {
                    onPostGLRunable(task);
                }
            }
        });
    }

    public final void postGLRunable(final Runnable task, final boolean priority) {
        if (task == null) {
            return;
        }

        // Same routing as the single-argument form, but it reaches the two-argument hook with the
        // priority flag.
        safeTouchView(new Runnable() {
            @Override
            public void run() {
                if (mParentView != null) {
                    mParentView.postGLRunable(task, priority);
                } else {
                    onPostGLRunable(task, priority);
                }
            }
        });
    }

    protected void onPostGLRunable(Runnable runnable, boolean priority) {
    }

    protected void onPostGLRunable(Runnable runnable) {
    }

    public final void pushRenderTargetTexture(SizedTexture texture) {
        if (texture == null) {
            return;
        }

        // Forwarded to the root directly, not through safeTouchView; a null texture is ignored.
        // popRenderTargetTexture follows the same route.
        if (mParentView != null) {
            mParentView.pushRenderTargetTexture(texture);
        } else {
            onPushRenderTargetTexture(texture);
        }
    }

    protected void onPushRenderTargetTexture(SizedTexture texture) {
    }

    public final void popRenderTargetTexture() {
        if (mParentView != null) {
            mParentView.popRenderTargetTexture();
        } else {
            onPopRenderTargetTexture();
        }
    }

    protected void onPopRenderTargetTexture() {
    }

    protected void onVisibilityChanged(int visibility) {
    }

    protected void onRequestLayout() {
    }

    /**
     * Interface definition for a callback to be invoked when a touch event is
     * dispatched to this view. The callback will be invoked before the touch
     * event is given to the view.
     */
    public interface OnTouchListener {
        /**
         * Called when a touch event is dispatched to a view. This allows listeners to
         * get a chance to respond before the target view.
         *
         * @param v     The view the touch event has been dispatched to.
         * @param event The MotionEvent object containing full information about
         *              the event.
         * @return True if the listener has consumed the event, false otherwise.
         */
        boolean onTouch2(IRView v, MotionEvent event, float mScaleX, float mScaleY);

    }

    /**
     * Interface definition for a callback to be invoked when a view is clicked.
     */
    public interface OnClickListener {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        void onClick(IRView v, float mScaleX, float mScaleY);
    }

    /**
     * Holds resources requested while this view had neither a parent nor a surface; being a set, a
     * resource requested twice is queued once.
     */
    protected final HashSet<GLResource> mAttachSet = new HashSet<>();
    ///---------view adapter---------///
    Adapter mAdapter;

    public void setAdapter(Adapter adapter) {
        // The old adapter stops notifying this view, and the new one is notified at once, so its
        // items are bound with the current size, which is 0x0 before the first layout.
        if (mAdapter != null) {
            mAdapter.unregisterObserver(mObserver);
        }

        mAdapter = adapter;

        if (mAdapter != null) {
            mAdapter.registerObserver(mObserver);
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Holds the effect configs drawn over the cached content; getItemCount requires items to be
     * set.
     */
    public abstract static class Adapter {
        protected  List<EffectConfig> items;
        private final DataObservable observable  = new DataObservable();

        public List<EffectConfig> getItems() {
            return items;
        }

        public int getItemCount() {
            return items.size();
        }

        public void registerObserver(@NonNull DataObserver2 observer) {
            observable.registerObserver(observer);
        }

        public void unregisterObserver(@NonNull DataObserver2 observer) {
            observable.unregisterObserver(observer);
        }

        /**
         * Each notification is dispatched synchronously to every registered observer, including
         * the owning view's mObserver.
         */
        public final void notifyDataSetChanged() {
            observable.dispatchChanged();
        }

        public final void notifyItemInserted(int position) {
            observable.dispatchItemRangeInserted(position, 1);
        }


        public final void notifyItemRemoved(int position) {
            observable.dispatchItemRangeRemoved(position, 1);
        }

        public abstract void bindItemByType(String itemType, IRView v, DimensionPair<Integer> wh);

        public abstract void bindItem(int position, IRView v, DimensionPair<Integer> wh);

        public abstract void unbindItem(int position, IRView v, DimensionPair<Integer> wh);


        public abstract SizedTexture drawItem(int position, ShaderProgram program, IRView v, Canvas2 canvas, DimensionPair<Integer> wh, SizedTexture texture);

        /**
         * The default gives the same type for every position, so all items resolve the program
         * named "type".
         */
        public String getItemType(int position) {
            return "type";
        }
    }

    /**
     * One observer per view; setAdapter registers it with an adapter and unregisters it from the
     * previous one.
     */
    private final ViewDataObserver mObserver = new ViewDataObserver();

    private class ViewDataObserver extends DataObserver2 {
        private ViewDataObserver() {
        }

        @Override
        public void onChanged() {
            // Each item is bound by type, then by index, with the current size.
            for (int i = 0; i < mAdapter.getItemCount(); ++i) {
                Adapter t = mAdapter;
                t.bindItemByType(mAdapter.getItemType(i), IRView.this, v_size);
                t.bindItem(i, IRView.this, v_size);
            }
        }

        @Override public void onItemRangeInserted(int positionStart, int itemCount) {
            // Only the new positions are bound, by index alone.
            for (int i = positionStart; i < positionStart + itemCount; ++i) {
                Adapter t = mAdapter;
                t.bindItem(i, IRView.this, v_size);
            }
        }

        @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
            // The positions in the removed range are bound again, by type and by index, against
            // the adapter's current list.
            for (int i = positionStart; i < positionStart + itemCount; ++i) {
                Adapter t = mAdapter;
                t.bindItemByType(mAdapter.getItemType(i), IRView.this, v_size);
                t.bindItem(i, IRView.this, v_size);
            }
        }
    }

    /**
     * Every callback is a no-op, so subclasses override only the ones they need.
     */
    public static abstract class DataObserver2 {
        public void onChanged() {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

    }
    static class DataObservable extends Observable<DataObserver2> {
        public void dispatchChanged() {
            // Iterating from the last observer to the first lets an observer unregister itself
            // during the callback without making the loop skip another observer.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        public void dispatchItemRangeInserted(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
            }
        }

        public void dispatchItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
            }
        }

    }
}
