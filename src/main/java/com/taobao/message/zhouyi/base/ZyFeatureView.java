package com.taobao.message.zhouyi.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.zhouyi.R;

import java.lang.ref.WeakReference;

/**
 * Base of the zhouyi view stubs: an invisible, zero-sized placeholder that, like a ViewStub, is replaced by its
 * inflated view when inflate() runs or when it is made visible; later visibility changes go to the inflated view.
 * onViewShow() runs each time the inflated view is put in place; the first time it calls onCreateInflateView().
 */
public abstract class ZyFeatureView extends View {

    /** Tag key under which the inflated view keeps its stub. */
    protected static final int STUB_TAG_ID = R.id.zy_stub_tag;

    protected int mLayoutResource;
    protected View mInflatedView;
    protected WeakReference<View> mInflatedViewRef;
    protected OnInflateListener mInflateListener;
    private boolean mInflateViewCreated;

    public interface OnInflateListener {
        void onInflate(ZyFeatureView stub, View inflated);
    }

    public ZyFeatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZyFeatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    public ZyFeatureView(Activity activity) {
        this(activity, null);
    }

    public ZyFeatureView(Context context, int layoutResource) {
        this(context, null);
        mLayoutResource = layoutResource;
    }

    /** The layout to inflate when none was given; 0 for none. */
    protected int onCreateView() {
        return 0;
    }

    public abstract View inflate();

    protected void onViewShow() {
        if (!mInflateViewCreated) {
            mInflateViewCreated = true;
            onCreateInflateView();
        }
    }

    protected void onCreateInflateView() {
    }

    protected void onFinishChildInflate() {
    }

    protected void removeParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        View inflated = mInflatedViewRef == null ? null : mInflatedViewRef.get();
        if (inflated != null) {
            inflated.setVisibility(visibility);
            return;
        }
        super.setVisibility(visibility);
        if (visibility != GONE) {
            inflate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    public void draw(Canvas canvas) {
    }
}
