/*
 * A node in a view tree drawn with OpenGL: it holds its bounds, size, paddings, flag bits and a
 * RenderNode of transform values, and routes invalidation, layout requests and GL resource
 * attach/detach requests up through its GPUViewGroup parent or, at the top, to its GLRootView.
 * State changes are wrapped in safeTouchView, which hands them to the root view once attached and
 * runs them inline before that. A parent drives measure, then layout (which records the size and
 * may rebuild the drawing-cache texture), then render (which draws the background and onRender,
 * either straight to the canvas or into that cache texture only when dirty). GL attachables
 * requested before a parent exists are cached and flushed in addToParent, and an animation started
 * before attachToRootView is kept and started once a root view is set.
 */
package com.taobao.gpuviewx.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.taobao.gpuviewx.Log;
import com.taobao.gpuviewx.base.Size;
import com.taobao.gpuviewx.base.gl.Color;
import com.taobao.gpuviewx.base.gl.GLAttachable;
import com.taobao.gpuviewx.base.gl.GLCanvas;
import com.taobao.gpuviewx.base.gl.program.GLProgram;
import com.taobao.gpuviewx.base.gl.program.IGLProgramDescriptor;
import com.taobao.gpuviewx.base.gl.texture.GLBlankTexture;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

public class GPUView implements Serializable {
    private static final String TAG = "GPUView";
    /**
     * Bit flags combined in v_viewFlags; INVISIBLE and DIRTY gate invalidate and render,
     * LAYOUT_REQUESTED is set by requestLayout and cleared by layout.
     */
    public static final int FLAG_INVISIBLE = 1;
    public static final int FLAG_LAYOUT_REQUESTED = 1 << 1;
    public static final int FLAG_CLICKABLE = 1 << 2;
    public static final int FLAG_DIRTY = 1 << 3;

    /**
     * Values for setVisibility; any value other than VISIBLE takes the invisible branch there.
     */
    public static final int VISIBLE = 0;
    public static final int INVISIBLE = 1;

    /**
     * GL attachables requested while this view has no parent; addToParent forwards them to the new
     * parent and empties the set.
     */
    final HashSet<GLAttachable> mAttachSet;
    protected GLRootView mRootView;
    //When the parent view is not null, all operations are directed to the parent view
    private GPUViewGroup mParentView;
    //View专属的离屏纹理
    private GLBlankTexture mDrawingCacheTexture;
    /**
     * Keyed tags; the one-argument setTag/getTag use the fixed key "def_tag", so setTag("def_tag",
     * x) replaces the default tag.
     */
    private final HashMap<String, Object> mTags;

    /**
     * Fixed at construction; only when true does onViewSizeChanged allocate mDrawingCacheTexture,
     * so render draws through an offscreen texture.
     */
    private final boolean mIsEnableTextureDrawingCache;

    private OnTouchListener mOnTouchListener;
    private OnClickListener mOnClickListener;

    public static interface OnTouchListener {
        public boolean onTouch(GPUView v, MotionEvent event);
    }

    public static interface OnClickListener {
        public void onClick(GPUView v);
    }

    /**
     * view的位置(父亲view的坐标系)
     */
    protected final Rect v_bounds = new Rect();
    /**
     * view的paddings
     */
    protected final Rect v_paddings = new Rect();
    /**
     * view在各个方向上扩展的响应touch的区域
     */
    protected final Rect v_touchExtension = new Rect();

    /**
     * v_bounds grown by v_touchExtension; recomputed only in setBounds, and onTouch uses it
     * instead of v_bounds when non-empty. Example: bounds (10,10,50,50) with extension (-5,-5,5,5)
     * gives (5,5,55,55).
     */
    protected final Rect v_extendedTouchBounds = new Rect();
    /**
     * VISIBLE、INVISIBLE等相关flags
     */
    protected int v_viewFlags = 0;
    /**
     * view的大小（宽、高）
     */
    protected final Size<Integer> v_size;
    /**
     * view内容的偏移量（在Y轴上）
     */
    protected int v_scrollY = 0;
    /**
     * view内容的偏移量（在X轴上）
     */
    protected int v_scrollX = 0;

    private Color mBackgroundColor;
    protected Animation mAnimation;

    /**
     * 渲染节点
     */
    final RenderNode mRenderNode;

    /**
     * 父亲提供的宽度
     */
    protected int v_pwidth;
    /**
     * 父亲提供的高度
     */
    protected int v_pheight;

    /**
     * Written by setMeasuredDimension during measure; kept apart from v_size, which changes only
     * in layout.
     */
    protected final Size<Integer> v_measured_size;

    public GPUView(boolean isEnableTextureDrawingCache) {
        mTags = new HashMap<>();
        v_size = new Size<>(0, 0);
        mRenderNode = new RenderNode();
        v_measured_size = new Size<>(0, 0);

        mIsEnableTextureDrawingCache = isEnableTextureDrawingCache;
        mAttachSet = new HashSet<>();
    }

    public void setTouchExtension(final Rect extension) {
        // The new extension only affects hit testing after the next layout, because
        // v_extendedTouchBounds is rebuilt in setBounds.
        safeTouchView(() -> v_touchExtension.set(extension));
    }

    public final Rect getTouchExtension() {
        return v_touchExtension;
    }

    public GPUView() {
        this(false);
    }

    public final int getVisibility() {
        return (0 == (v_viewFlags & FLAG_INVISIBLE)) ? VISIBLE : INVISIBLE;
    }

    public final Size<Integer> getSize() {
        return v_size;
    }

    public final Rect getBounds() {
        return v_bounds;
    }

    public final void setVisibility(final int visibility) {
        safeTouchView(() -> {
            // Setting the current visibility again does nothing, so onVisibilityChanged fires only
            // on a real change.
            if (visibility == getVisibility()) {
                return;
            }
            if (visibility == VISIBLE) {
                v_viewFlags &= (~FLAG_INVISIBLE);
            } else {
                // invalidate returns early for invisible views, so it has to run before the flag
                // is set for the parent to redraw the area this view leaves.
                invalidate();
                v_viewFlags |= FLAG_INVISIBLE;
            }
            onVisibilityChanged(visibility);
            // A view becoming invisible requests a redraw before its flag is set; one becoming
            // visible requests it here, after the flag is cleared.
            invalidate();
        });
    }

    /**
     * Each transform setter invalidates only when RenderNode reports the value actually changed;
     * pivot changes do not mark any part as set, so a pivot alone adds no transformation.
     */
    public final GPUView setPivotX(float pivotX) {
        if (mRenderNode.setPivotX(pivotX)) {
            invalidate();
        }
        return this;
    }

    public final float getPivotX() {
        return mRenderNode.pivotX;
    }

    public final GPUView setPivotY(float pivotY) {
        if (mRenderNode.setPivotY(pivotY)) {
            invalidate();
        }
        return this;
    }

    public final float getPivotY() {
        return mRenderNode.pivotY;
    }

    public final GPUView setScaleX(float scaleX) {
        if (mRenderNode.setScaleX(scaleX)) {
            invalidate();
        }
        return this;
    }

    public final float getScaleX() {
        return mRenderNode.scaleX;
    }

    public final GPUView setScaleY(float scaleY) {
        if (mRenderNode.setScaleY(scaleY)) {
            invalidate();
        }
        return this;
    }

    public final float getScaleY() {
        return mRenderNode.scaleY;
    }

    public final GPUView setRotation(float rotation) {
        if (mRenderNode.setRotation(rotation)) {
            invalidate();
        }
        return this;
    }

    public final float getRotation() {
        return mRenderNode.rotation;
    }

    public final GPUView setAlpha(float alpha) {
        if (mRenderNode.setAlpha(alpha)) {
            invalidate();
        }
        return this;
    }

    public final float getAlpha() {
        return mRenderNode.alpha;
    }

    public final GPUView setTranslateX(float translationX) {
        if (mRenderNode.setTranslateX(translationX)) {
            invalidate();
        }
        return this;
    }

    public final float getTranslateX() {
        return mRenderNode.translateX;
    }

    public final GPUView setTranslateY(float translationY) {
        if (mRenderNode.setTranslateY(translationY)) {
            invalidate();
        }
        return this;
    }

    public final float getTranslateY() {
        return mRenderNode.translateY;
    }

    public final void setClickable(final boolean clickable) {
        safeTouchView(() -> {
            if (clickable) {
                v_viewFlags |= FLAG_CLICKABLE;
            } else {
                v_viewFlags &= ~FLAG_CLICKABLE;
            }
        });
    }

    public final boolean isClickable() {
        return (v_viewFlags & FLAG_CLICKABLE) == FLAG_CLICKABLE;
    }

    /**
     * Returns false without a root view, since the attacher comes from it.
     */
    protected final boolean attachToGL(GLAttachable attachable) {
        if (mRootView != null) {
            return mRootView.getAttacher().attachToGL(attachable);
        }
        return false;
    }

    protected final void detachFromGL(GLAttachable attachable) {
        if (mRootView != null) {
            mRootView.getAttacher().detachFromGL(attachable);
        }
    }

    protected void onVisibilityChanged(int visibility) {
    }

    /**
     * 有父亲view时转交给父亲处理，否则先缓存，待加入父亲view时再统一提交
     *
     * @param attachable
     */
    protected final void requestAttachToGL(final GLAttachable attachable) {
        if (null == attachable) {
            return;
        }
        safeTouchView(() -> {
            // Requests climb to the topmost ancestor that has no parent, which keeps them in its
            // mAttachSet.
            if (mParentView != null) {
                mParentView.requestAttachToGL(attachable);
            } else {
                mAttachSet.add(attachable);
            }
        });
    }

    protected final void requestDetachFromGL(final GLAttachable attachable) {
        if (null == attachable) {
            return;
        }
        safeTouchView(() -> {
            // Removing from the local cache first keeps a pending attach from being flushed to a
            // parent later; a view with no parent but a root view detaches through the root.
            mAttachSet.remove(attachable);
            if (mParentView != null) {
                mParentView.requestDetachFromGL(attachable);
            } else if (null != mRootView) {
                mRootView.requestDetachFromGL(attachable);
            }
        });
    }

    final boolean addToParent(final GPUViewGroup parent) {
        // A view already in a group is refused, even when the same group adds it again.
        if (null != mParentView) {
            return false;
        }
        safeTouchView(() -> {
            mParentView = parent;
            for (GLAttachable att : mAttachSet) {
                // Flushing in insertion-independent HashSet order; each cached attachable is
                // forwarded up through the new parent.
                mParentView.requestAttachToGL(att);
            }
            mAttachSet.clear();
        });
        return true;
    }

    /**
     * 本函数应该只能被GPUViewGroup调用
     *
     * @param parent
     */
    final void removeFromParent(final GPUViewGroup parent) {
        // Only the current parent can clear the link, so a call from another group leaves it
        // intact.
        if (mParentView == parent) {
            mParentView = null;
        }
    }

    public final GPUViewGroup getParent() {
        return mParentView;
    }

    public final void setBackgroundColor(Color color) {
        Color _new;
        // Colors with alpha at or below 0.001 are stored as null, and onRenderBackground then
        // draws no background.
        if (color.a > 0.001) {
            _new = color;
        } else {
            _new = null;
        }

        if (!Color.safeEqule(color, mBackgroundColor)) {
            mBackgroundColor = _new;
            invalidate();
        }
    }

    /**
     * The packed int is converted to a Color and passes through the same transparency check.
     */
    public final void setBackgroundColor(int argb) {
        Color color = new Color(argb);
        setBackgroundColor(color);
    }

    public final void startAnimation(final Animation animation) {
        safeTouchView(() -> {
            mAnimation = animation;
            // Initialized with this view's size and the parent size from the last layout, so it
            // should follow layout to get real sizes.
            animation.initialize(v_size.width, v_size.height, v_pwidth, v_pheight);
            // Detached views only keep the animation; attachToRootView calls startAnimation again,
            // which then starts and registers it.
            if (null != mRootView) {
                animation.start();
                mRootView.registerAnimation(animation);
            }
        });
    }

    public void layout(final int l, final int t, final int r, final int b, final int pwidth, final int pheight) {
        safeTouchView(() -> {
            v_pwidth = pwidth;
            v_pheight = pheight;
            // Order matters: bounds and v_size are updated, FLAG_DIRTY is set and
            // onViewSizeChanged rebuilds the cache texture before onLayout runs, so onLayout sees
            // the new size.
            final boolean sizeChanged = setBounds(l, t, r, b);
            v_viewFlags &= ~FLAG_LAYOUT_REQUESTED;
            if (sizeChanged) {
                v_viewFlags |= FLAG_DIRTY;
                onViewSizeChanged(v_size);
            }
            onLayout(sizeChanged, l, t, r, b);
        });
    }

    /**
     * Get the measured size of the view.
     *
     * @return the measured size of the view
     * @see #measure(int, int)
     */
    public Size<Integer> getMeasuredSize() {
        return v_measured_size;
    }

    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Default measuring uses a base size of 0: UNSPECIFIED gives 0, AT_MOST and EXACTLY give the
     * spec size.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
    }

    protected final void setMeasuredDimension(int measuredWidth, int measuredHeight) {
        v_measured_size.width = measuredWidth;
        v_measured_size.height = measuredHeight;
    }

    /**
     * Example: size 40 with AT_MOST 200 yields 200, unlike resolveSizeAndState, which yields 40;
     * UNSPECIFIED returns size unchanged.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Returns a plain size with no state bits: EXACTLY 200 gives 200, AT_MOST 200 gives min(size,
     * 200), so size 300 gives 200 and size 150 gives 150.
     */
    public static int resolveSizeAndState(int size, int measureSpec) {
        int result = size;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case View.MeasureSpec.AT_MOST:
                if (specSize < size) {
                    result = specSize;
                } else {
                    result = size;
                }
                break;
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    protected final void requestLayout() {
        // The flag is set on every view up the chain; the topmost view asks the root to lay out
        // its content pane, and with neither parent nor root only the flag is set.
        v_viewFlags |= FLAG_LAYOUT_REQUESTED;
        if (mParentView != null) {
            mParentView.requestLayout();
        } else if (null != mRootView) {
            mRootView.requestLayoutContentPane();
        }
    }

    public void setPaddings(final int pl, final int pt, final int pr, final int pb) {
        // Paddings are only stored; no layout or redraw is requested.
        safeTouchView(() -> v_paddings.set(pl, pt, pr, pb));
    }

    public void setOnTouchListener(OnTouchListener l) {
        mOnTouchListener = l;
    }

    public void setOnClickListener(OnClickListener l) {
        // Setting a listener also makes the view clickable, so onTouch starts consuming events.
        setClickable(true);
        mOnClickListener = l;
    }

    public final void invalidate() {
        // Invisible or detached views skip this entirely; otherwise FLAG_DIRTY is set on this view
        // and on each ancestor up to the root, so cached ancestors redraw too.
        if ((v_viewFlags & FLAG_INVISIBLE) == 0 && null != mRootView) {
            v_viewFlags |= FLAG_DIRTY;
            if (mParentView != null) {
                mParentView.invalidate();
            } else {
                mRootView.invalidate();
            }
        }
    }

    protected boolean onTouch(MotionEvent event) {
        // A touch listener takes precedence and its result is returned; click handling is skipped.
        if (mOnTouchListener != null) {
            return mOnTouchListener.onTouch(this, event);
        }

        if (!isClickable()) {
            return false;
        }

        // Coordinates are compared directly with v_bounds, so the event has to be in the same
        // coordinate space as the bounds.
        final int touchX = (int) event.getX();
        final int touchY = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect bounds = new Rect(v_bounds);
            if (!v_extendedTouchBounds.isEmpty()) {
                bounds.set(v_extendedTouchBounds);
            }
            // Hit area follows the translation. Example: bounds (0,0,100,50) with translateX 20
            // becomes (20,0,120,50), so x=110 clicks; Rect.contains excludes the right and bottom
            // edges.
            bounds.offset((int) getTranslateX(), (int) getTranslateY());
            if (bounds.contains(touchX, touchY) && mOnClickListener != null) {
                mOnClickListener.onClick(this);
            }
        }
        // A clickable view consumes every event, not just the UP that may fire onClick.
        return true;
    }

    protected boolean dispatchTouchEvent(MotionEvent event) {
        return onTouch(event);
    }

    /**
     * Once attached, the change runs through the root view's safeTouchView; before that it runs
     * immediately on the calling thread.
     */
    final void safeTouchView(Runnable run) {
        if (null != mRootView) {
            mRootView.safeTouchView(run);
        } else {
            run.run();
        }
    }

    protected void onLayout(
            boolean sizeChanged,
            int left,
            int top,
            int right,
            int bottom) {
    }

    private boolean setBounds(final int leftPx, final int topPx, final int rightPx, final int bottomPx) {
        // Computed from the old bounds before they are replaced, and only widths and heights are
        // compared, so a pure move returns false.
        final boolean sizeChanged = rightPx - leftPx != v_bounds.right - v_bounds.left
                || bottomPx - topPx != v_bounds.bottom - v_bounds.top;

        safeTouchView(() -> {
            v_bounds.set(leftPx, topPx, rightPx, bottomPx);
            v_size.width = rightPx - leftPx;
            v_size.height = bottomPx - topPx;
            // An empty extension leaves v_extendedTouchBounds as it was.
            if (!v_touchExtension.isEmpty()) {
                v_extendedTouchBounds.set(
                        v_bounds.left + v_touchExtension.left,
                        v_bounds.top + v_touchExtension.top,
                        v_bounds.right + v_touchExtension.right,
                        v_bounds.bottom + v_touchExtension.bottom);
            }
        });
        return sizeChanged;
    }

    /**********************************************
     *****************  OpenGL动画和渲染相关     ******
     **********************************************/

    protected final void render(GLCanvas canvas) {
        if ((v_viewFlags & FLAG_INVISIBLE) != 0) {
            return;
        }

        // The flag is read and cleared before drawing, so an invalidate raised during onRender
        // survives for the next frame.
        final boolean isdirty = (v_viewFlags & FLAG_DIRTY) != 0;
        v_viewFlags &= ~FLAG_DIRTY;
        if (null == mDrawingCacheTexture) {
            onRenderBackground(canvas);
            onRender(canvas, isdirty);
        } else {
            // With a cache texture, background and content are redrawn into it only when dirty;
            // the texture is drawn at full size every frame either way.
            if (isdirty) {
                canvas.pushRenderTargetTexture(mDrawingCacheTexture);
                onRenderBackground(canvas);
                onRender(canvas, isdirty);
                canvas.popRenderTargetTexture();
            }
            canvas.drawTexture(mDrawingCacheTexture, 0, 0, v_size.width, v_size.height);
        }
    }

    protected void onViewSizeChanged(final Size<Integer> newSize) {
        // Runs only from layout on a size change; v_size starts at 0x0, so the first layout with a
        // non-zero size creates the first texture.
        if (mIsEnableTextureDrawingCache) {
            if (null != mDrawingCacheTexture) {
                freeTexture(mDrawingCacheTexture);
            }
            mDrawingCacheTexture = obtainTexture(newSize);
        }
    }

    protected void onRender(GLCanvas canvas, boolean isdirty) {
    }

    protected final void attachToRootView(GLRootView rootView) {
        // Attaching to the same root again is a no-op, so callbacks and animation restarts do not
        // repeat.
        if (rootView == mRootView) {
            return;
        }
        mRootView = rootView;
        onAttachToRootView(rootView);
        if (null != mAnimation) {
            startAnimation(mAnimation);
        }
    }

    protected final void detachFromRootView() {
        if (null != mRootView) {
            // The texture is freed while mRootView is still set, so its detach request can still
            // reach the root; afterwards render draws directly until a size change makes a new
            // texture.
            freeTexture(mDrawingCacheTexture);
            mDrawingCacheTexture = null;
            onDetachFromRootView(mRootView);
        }
        mRootView = null;
    }

    protected void onRenderBackground(GLCanvas canvas) {
        if (mBackgroundColor != null) {
            canvas.drawRectangle(0, 0, v_size.width, v_size.height,
                    0, mBackgroundColor, true);
        }
    }

    /**
     * Dropped when no root view is attached.
     */
    protected final void postWorkRunnable(Runnable runnable) {
        if (null != mRootView) {
            mRootView.postWorkRunnable(runnable);
        }
    }

    protected final void postWorkRunnableDelayed(Runnable runnable, long delayed) {
        if (null != mRootView) {
            mRootView.postWorkRunnableDelayed(runnable, delayed);
        }
    }

    protected void onAttachToRootView(GLRootView rootView) {
    }

    protected void onDetachFromRootView(GLRootView rootView) {
    }

    public void setTag(Object tag) {
        mTags.put("def_tag", tag);
    }

    public void setTag(String key, Object tag) {
        mTags.put(key, tag);
    }

    public Object getTag() {
        return mTags.get("def_tag");
    }

    public Object getTag(String key) {
        return mTags.get(key);
    }

    protected GLBlankTexture obtainTexture(Size<Integer> pixelSize) {
        // The new texture is only queued for GL attachment via requestAttachToGL, which caches it
        // until the view has a parent.
        GLBlankTexture ret = new GLBlankTexture(pixelSize);
        requestAttachToGL(ret);
        return ret;
    }

    protected void freeTexture(GLBlankTexture texture) {
        // Null and not-yet-attached textures are ignored.
        if (null != texture && texture.isAttached()) {
            requestDetachFromGL(texture);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends IGLProgramDescriptor> GLProgram<T> obtainProgram(T pd) {
        // Requires an attached root view, which is dereferenced here; programs are shared through
        // the root context under the descriptor's unique name, and only the first request creates
        // and attaches one.
        GLProgram<T> program = (GLProgram<T>) (GLProgram) mRootView.getContext().getProgram(pd.getUniqueName());
        if (null == program) {
            program = new GLProgram<>(pd);
            mRootView.getContext().putProgram(pd.getUniqueName(), program);
            requestAttachToGL(program);
        } else {
            Log.d(TAG, "GLProgram cache hit, name: " + pd.getUniqueName());
        }
        return program;
    }

    /*******************************************************************
     *                            RenderNode
     ******************************************************************/

    protected static final class RenderNode {
        private float pivotX = 0f, pivotY = 0f,
                translateX = 0f, translateY = 0f,
                scaleX = 1f, scaleY = 1f, rotation = 0f,
                alpha = 1f;
        /**
         * Which transform parts getTransFormation applies: 0 scale, 1 rotation, 2 translation, 3
         * alpha; an entry stays set even if the value later returns to its default.
         */
        private boolean[] valueSetted = new boolean[4];

        private Transformation mTempTransformation;
        /**
         * Set by any change except a pivot change and never cleared in this class.
         */
        boolean isValid = false;

        public RenderNode() {
            mTempTransformation = new Transformation();
        }

        private boolean setPivotX(float x) {
            if (this.pivotX != x) {
                this.pivotX = x;
                return true;
            }
            return false;
        }

        private boolean setPivotY(float y) {
            if (this.pivotY != y) {
                this.pivotY = y;
                return true;
            }
            return false;
        }

        private boolean setScaleX(float x) {
            if (this.scaleX != x) {
                isValid = true;
                valueSetted[0] = true;
                this.scaleX = x;
                return true;
            }
            return false;
        }

        private boolean setScaleY(float y) {
            if (this.scaleY != y) {
                isValid = true;
                valueSetted[0] = true;
                this.scaleY = y;
                return true;
            }
            return false;
        }

        private boolean setRotation(float r) {
            if (rotation == r) {
                return false;
            } else {
                isValid = true;
                valueSetted[1] = true;
                rotation = r;
                return true;
            }
        }

        private boolean setTranslateX(float tx) {
            if (translateX == tx) {
                return false;
            } else {
                isValid = true;
                valueSetted[2] = true;
                translateX = tx;
                return true;
            }
        }

        private boolean setTranslateY(float ty) {
            if (translateY == ty) {
                return false;
            } else {
                isValid = true;
                valueSetted[2] = true;
                translateY = ty;
                return true;
            }
        }

        private boolean setAlpha(float a) {
            if (alpha == a) {
                return false;
            } else {
                isValid = true;
                valueSetted[3] = true;
                alpha = a;
                return true;
            }
        }

        /**
         * Composes rotation, then scale, then translation into t, with rotation and scale around
         * the pivot shifted by the translation. Example: pivot (50,50) and translate (10,0) rotate
         * about (60,50); alpha overrides t's alpha when set.
         */
        final void getTransFormation(Transformation t) {
            if (valueSetted[1]) {
                mTempTransformation.getMatrix().setRotate(rotation, pivotX + translateX, pivotY + translateY);
                t.compose(mTempTransformation);
            }
            if (valueSetted[0]) {
                mTempTransformation.getMatrix().setScale(scaleX, scaleY, pivotX + translateX, pivotY + translateY);
                t.compose(mTempTransformation);
            }
            if (valueSetted[2]) {
                mTempTransformation.getMatrix().setTranslate(translateX, translateY);
                t.compose(mTempTransformation);
            }
            if (valueSetted[3]) {
                t.setAlpha(alpha);
            }
        }
    }

    public GPUViewGroup.LayoutParameter layoutParameter;

    /**
     * Changing parameters always requests a relayout, even if lp equals the current value.
     */
    public void setLayoutParameter(final GPUViewGroup.LayoutParameter lp) {
        layoutParameter = lp;
        requestLayout();
    }
}
