/*
 * An abstract popup panel that adds itself to a given parent ViewGroup when constructed, slides
 * its content up from the bottom on show and back down on hide. Subclasses supply the intent data,
 * the content view and back handling. The constructor calls initData and then, unless isLazyLoad
 * returns true, builds the content and layout params at once; otherwise that happens on the first
 * show. show registers the panel with the guide manager, and dismiss sets it GONE, notifies the
 * listener and posts a clear-recover event.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.valtebex.common.event.center.EventCenter;
import com.taobao.alilive.framework.mediaplatform.container.MediaContainer;
import com.taobao.gardelix.framework.mediaplatform.container.PopupContainer;
import com.taobao.tblive_opensdk.guide.GuideEntryManager;

public abstract class AnchorBasePopupView extends FrameLayout implements MediaContainer, PopupContainer {
    protected ViewGroup mViewGroup;
    protected boolean mIsInit;
    protected Context mContext;
    private PopupDismissListener mOnDismissListener;
    /**
     * When true, the layout params anchor the panel top-right as a square whose sides equal the
     * screen height; otherwise it sits bottom-left at full screen width.
     */
    protected boolean mbPopFromRight;

    /**
     * Length in milliseconds of both the slide-in and slide-out animations.
     */
    private static final int TRANSLATE_DURATION = 250;

    @Override
    public String getContainerIdentifier() {
        return getClass().getName();
    }

    @Override
    public String getContainerName() {
        return getClass().getName();
    }

    protected abstract void initData(Intent intent);

    public abstract View onCreateContentView(ViewGroup parent);

    public abstract void onBackPressed();

    public AnchorBasePopupView(@NonNull Context context, @NonNull ViewGroup viewGroup) {
        this(context, viewGroup, false);
    }

    public AnchorBasePopupView(@NonNull Context context, @NonNull ViewGroup viewGroup, boolean isPopFromRight) {
        this(context, viewGroup, null, isPopFromRight);
    }

    /**
     * Runs inside the superclass constructor, so subclass fields with initializers are not yet set
     * when initData and onCreateContentView are called from here.
     */
    public AnchorBasePopupView(@NonNull Context context, @NonNull ViewGroup viewGroup, Intent intent, boolean isPopFromRight) {
        super(context);
        this.mIsInit = false;
        mContext = context;
        mbPopFromRight = isPopFromRight;
        mViewGroup = viewGroup;
        mViewGroup.addView(this);
        initData(intent);
        if (!this.isLazyLoad()) {
            this.mIsInit = true;
            this.init();
        }
    }

    /**
     * Reuses the view's existing params, or MATCH_PARENT by WRAP_CONTENT if none are set. On a
     * 1080x1920 screen, popping from the right gives 1920x1920; otherwise the width becomes 1080
     * and the height is left unchanged.
     */
    protected LayoutParams onCreateLayoutParams(View view, DisplayMetrics displayMetrics) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        if (mbPopFromRight) {
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            layoutParams.width = displayMetrics.heightPixels;
            layoutParams.height = displayMetrics.heightPixels;
        } else {
            layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            layoutParams.width = displayMetrics.widthPixels;
        }
        return layoutParams;
    }

    private void init() {

        // The returned view is ignored, so subclasses must attach their content to the passed
        // parent themselves.
        this.onCreateContentView(this);
        DisplayMetrics dm = new DisplayMetrics();
        Context context = this.mContext;
        // An Activity yields metrics for its window's default display; any other context falls
        // back to the resource display metrics.
        if (context instanceof Activity) {
            ((Activity) this.mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        } else {
            dm = this.mContext.getResources().getDisplayMetrics();
        }

        this.setLayoutParams(this.onCreateLayoutParams(this, dm));
    }

    public boolean isLazyLoad() {
        return false;
    }

    /**
     * The mIsInit guard makes a lazy panel build its content only once, on its first show.
     */
    public void show() {
        this.setVisibility(VISIBLE);
        if (!this.mIsInit) {
            this.mIsInit = true;
            this.init();
        }
        this.setVisibility(VISIBLE);
        // Slides from one full own height below its resting place (Y offset 1.0 relative to self)
        // up to 0.0.
        this.startAnimation(this.createTranslationInAnimation());
        GuideEntryManager.getInstance().addGuide((MediaContainer) this);
    }

    public void hide() {
        // Visibility changes before the animation starts, so isShowing already returns false while
        // the panel is sliding out.
        this.setVisibility(INVISIBLE);
        Animation animation = this.createTranslationOutAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                setVisibility(INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.startAnimation(animation);
    }

    @Override
    public void dismiss() {
        // The guard notifies the listener only on a transition to GONE, so repeated dismiss calls
        // do not notify it again.
        if (this.getVisibility() != GONE) {
            this.setVisibility(GONE);
            if (this.mOnDismissListener != null) {
                this.mOnDismissListener.onDismiss(this);
            }
        }
        // Posted on every call, even when the panel was already GONE.
        EventCenter.getInstance().postEvent("gardelix_anchor_live_clear_recover");
    }

    public void setOnDismissListener(PopupDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    public boolean isShowing() {
        return this.getVisibility() == VISIBLE;
    }

    private Animation createTranslationInAnimation() {
        Animation animation;
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setDuration(TRANSLATE_DURATION);
        return animation;
    }

    private Animation createTranslationOutAnimation() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
        animation.setDuration(TRANSLATE_DURATION);
        return animation;
    }

    @Override
    public boolean isPopupWindowEntry() {
        return true;
    }

    @Override
    public void dismissContainerView() {

    }

    @Override
    public FrameLayout getContainerView() {
        return this;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public MediaContainer.Size2 getSize() {
        return null;
    }

    public interface PopupDismissListener {
        void onDismiss(View view);
    }

    /**
     * Only stored here; the guide machinery reads and sets it through isGuideAdded and
     * setGuideAdded.
     */
    private boolean mIsGuideAdded = false;

    @Override
    public boolean isGuideAdded() {
        return mIsGuideAdded;
    }

    @Override
    public void setGuideAdded(boolean guideAdded) {
        mIsGuideAdded = guideAdded;
    }

    @Override
    public MediaContainer.Margins getMargins() {
        // The fourth value tracks the last measured height plus 32, so a 600-pixel panel gives
        // 632, and an unmeasured one gives 32.
        return new MediaContainer.Margins(0, 0, 16, getMeasuredHeight() + 32);
    }
}
