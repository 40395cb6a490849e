/*
 * Builds a vertical title bar from two inflated layouts: a top bar with left, right and three
 * center panels, and a bottom strip below it. Every added Action3 goes into one list, tagged with
 * a position code (0 left, 1 right, 2 center, 3 bottom). Broadcast operations such as setTitle,
 * setLogo, setTag and the click-listener setters walk that list and reach actions by type. The
 * stored alpha and text style are shared state: later background drawables take the alpha, and
 * later-added actions take the style. showTitleBar and hideTitleBar switch visibility either
 * directly or through 500 ms alpha or slide animations.
 */
package com.alibaba.triver.kit.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.alibaba.triver.kit.api.widget.Action3;
import com.alibaba.triver.kit.api.widget.LoadingView;
import com.alibaba.triver.kit.api.widget.action.ActionKey;
import com.alibaba.triver.kit.api.widget.action.BackActionApi;
import com.alibaba.triver.kit.api.widget.action.CloseAction;
import com.alibaba.triver.kit.api.widget.action.LogoAction;
import com.alibaba.triver.kit.api.widget.action.ProgressAction;
import com.alibaba.triver.kit.api.widget.action.TagAction;

import java.util.ArrayList;
import java.util.List;

/**
 * TRiverTitleView:提供Action to View的封装。
 */
public class TRiverTitleView extends LinearLayout implements LoadingView {

    /**
     * Top bar inflated from the navigation bar layout; init sets its height and top padding, and
     * it is the view that takes background drawables.
     */
    private ViewGroup mTitleBar;
    /**
     * Strip below the top bar that holds actions added with position code 3.
     */
    private ViewGroup mNavigatorBarBottom;

    private LinearLayout mCenterPanel;
    private LinearLayout mCenterLeftPanel;
    private LinearLayout mCenterRightPanel;
    private LinearLayout mLeftPanel;
    private LinearLayout mRightPanel;

    private Context mContext;
    /**
     * The last background applied through either background setter; it is null after
     * setTitleBarBgDrawable(null).
     */
    private Drawable mBgDrawable;
    /**
     * Text style replayed onto actions added after setStyle and again on every onShow; a null or
     * empty value means the add paths apply no style.
     */
    protected String mTextStyle;
    /**
     * Opacity in the Drawable range 0..255, applied to each later background drawable; it starts
     * fully opaque.
     */
    private int mAlpha = 255;

    /**
     * Registry of every added action in insertion order; lookups by type return the earliest
     * match, and the clear methods drop entries by their position code.
     */
    private List<Action3> mActions = new ArrayList<Action3>();

    /**
     * All three constructors store the context and run init, so every panel exists before any
     * action can be added.
     */
    public TRiverTitleView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public TRiverTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public TRiverTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // 设置主体
        this.setId(R.id.triver_title_bar_view);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundResource(android.R.color.white);

        // The two layouts are inflated into this vertical layout in turn, so the top bar sits
        // above the bottom strip; each findViewById follows its own inflate so it finds the child
        // just added.
        LayoutInflater.from(getContext()).inflate(R.layout.triver_navigationbar, this);
        mTitleBar = (ViewGroup) this.findViewById(R.id.titlebar);

        LayoutInflater.from(getContext()).inflate(R.layout.triver_navigatorbar_bottom, this);
        mNavigatorBarBottom = (ViewGroup) this.findViewById(R.id.titleBarBottom);

        // 设置标题栏高度
        ViewGroup.LayoutParams titleParams = mTitleBar.getLayoutParams();
        // The initial height comes from the page-load proxy with no app context; attachPage later
        // recomputes it using the page's app context.
        titleParams.height = RVProxy.get(IPageLoadProxy.class).getDefaultTitleBarHeight(getContext(), null);
        mTitleBar.setLayoutParams(titleParams);

        // 增加状态栏高度的偏移
        int topHeight = 0;
        // On KitKat and later the top padding equals the status bar height, so the bar content
        // starts below the status bar; below KitKat the offset stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topHeight += DebugUtils.getStatusBarHeight(getContext());
            // 小米NOTCH屏处理
            if ("1".equals(DebugUtils.getSystemProperty("ro.miui.notch"))) {
                // When that system property reads "1" the offset shrinks by 3 dp; if dpToPx gives
                // 9 px for that, a 72 px status bar leaves 63 px of padding.
                topHeight -= DebugUtils.dpToPx(getContext(), 3);
            }
        }
        // Left padding is kept and top takes the computed offset, but right and bottom are reset
        // to 0, overriding any padding from the layout.
        this.mTitleBar.setPadding(mTitleBar.getPaddingLeft(), topHeight, 0, 0);
        mRightPanel = (LinearLayout) findViewById(R.id.right_panel);
        mLeftPanel = (LinearLayout) findViewById(R.id.left_panel);

        mCenterPanel = (LinearLayout) findViewById(R.id.center_panel);
        mCenterLeftPanel = (LinearLayout) findViewById(R.id.center_left_panel);
        mCenterRightPanel = (LinearLayout) findViewById(R.id.center_right_panel);
    }

    public Drawable getContentBgDrawable() {
        return mBgDrawable;
    }

    public void setTitleBarAlpha(int alpha) {
        // 将alpha保存起来，后面设置背景色的时候使用
        this.mAlpha = alpha;
        // Only the background drawable's alpha changes, not the view's own alpha, so child action
        // views are still drawn at full opacity.
        if (null != mBgDrawable) {
            mBgDrawable.setAlpha(alpha);
        }
    }

    public void clearLeftActions() {
        // Empties the panel first and then drops list entries with position 0; entries are matched
        // only by that code.
        mLeftPanel.removeAllViews();
        clearActions(0);
    }

    public void addLeftAction(Action3 action) {
        if (action != null) {
            // The position code lets clearActions find this entry later, so it must match the
            // panel the view goes into.
            action.position = 0;
            mActions.add(action);
            // removeAction later asks the action for its view again, and removeView matches by
            // identity, so removal depends on getView returning this same view object.
            mLeftPanel.addView(action.getView(getContext()));
            if (!TextUtils.isEmpty(mTextStyle)) {
                action.setStyle(mTextStyle);
            }
        }
    }

    public void clearRightActions() {
        mRightPanel.removeAllViews();
        clearActions(1);
    }

    public void addRightAction(Action3 action) {
        if (action != null) {
            mActions.add(action);
            action.position = 1;
            // Index 0 inserts at the front, so the latest right action comes first in the panel:
            // adding A then B leaves B before A.
            mRightPanel.addView(action.getView(getContext()), 0);
            if (!TextUtils.isEmpty(mTextStyle)) {
                action.setStyle(mTextStyle);
            }
        }
    }

    public void clearCenterActions() {
        // All three center panels are emptied because actions in any of them share position code
        // 2.
        clearActions(2);
        mCenterRightPanel.removeAllViews();
        mCenterLeftPanel.removeAllViews();
        mCenterPanel.removeAllViews();
    }

    // centerPanelId: 0 = center left, 1 = center right, 2 = center
    @Override
    public void addCenterAction(Action3 action, int centerPanelId) {
        // An id other than 0, 1 or 2 adds the view to no panel, yet the action is still styled and
        // recorded with position 2.
        switch (centerPanelId) {
        case 0:
            mCenterLeftPanel.addView(action.getView(getContext()));
            break;
        case 2:
            mCenterPanel.addView(action.getView(getContext()));
            break;
        case 1:
            mCenterRightPanel.addView(action.getView(getContext()));
            break;
        }

        if (!TextUtils.isEmpty(mTextStyle)) {
            action.setStyle(mTextStyle);
        }

        action.position = 2;
        mActions.add(action);
    }

    public void clearBottomAction() {
        // Empties the bottom strip and then drops list entries with position 3.
        mNavigatorBarBottom.removeAllViews();
        clearActions(3);
    }

    @Override
    public void addBottomAction(Action3 action) {
        if (action != null) {
            action.position = 3;
            mNavigatorBarBottom.addView(action.getView(getContext()));
            mActions.add(action);
            if (!TextUtils.isEmpty(mTextStyle)) {
                action.setStyle(mTextStyle);
            }
        }
    }

    @Override
    public void removeAction(Action3 action) {
        // A null action is ignored.
        if (action == null) {
            return;
        }
        mActions.remove(action);
        // The view is removed from all six containers because the list does not record which
        // center panel it went into; removeView on a container without that child does nothing.
        View actionView = action.getView(getContext());
        mCenterLeftPanel.removeView(actionView);
        mCenterPanel.removeView(actionView);
        mCenterRightPanel.removeView(actionView);
        mLeftPanel.removeView(actionView);
        mRightPanel.removeView(actionView);
        mNavigatorBarBottom.removeView(actionView);
    }

    private void clearActions(int position) {
        // Iterates backwards so that removing index i does not shift the indices still to be
        // checked; for example, with positions [1,0,1] and position 1 it removes index 2, then
        // index 0, leaving [0].
        for (int i = mActions.size() - 1; i >= 0; i--) {
            if (mActions.get(i).position == position) {
                mActions.remove(i);
            }
        }
    }

    public void setTitleBarBgDrawable(Drawable drawable) {
        if (null != drawable) {
            // The stored alpha is applied before the drawable is installed, so a new background
            // keeps the opacity set earlier; a null drawable clears the top bar's background.
            drawable.setAlpha(mAlpha);
        }
        mBgDrawable = drawable;
        // Below Jelly Bean only setBackgroundDrawable exists; setBackground arrived in API 16.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mTitleBar.setBackgroundDrawable(mBgDrawable);
        } else {
            mTitleBar.setBackground(mBgDrawable);
        }
        for (Action3 action : mActions) {
        }
    }

    public void setTitleBarBgColor(int colorValue) {
        // A new ColorDrawable replaces mBgDrawable on each call, so any earlier drawable no longer
        // receives alpha changes.
        Drawable drawable = new ColorDrawable(colorValue);
        drawable.setAlpha(mAlpha);
        mBgDrawable = drawable;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mTitleBar.setBackgroundDrawable(mBgDrawable);
        } else {
            mTitleBar.setBackground(mBgDrawable);
        }
        for (Action3 action : mActions) {
        }
    }

    public void setBarHeight(int height) {
        // Changes only the top bar's layout height; the status-bar top padding from init stays and
        // sits inside this height.
        ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();
        params.height = height;
        mTitleBar.setLayoutParams(params);
    }

    public int getBarHeight() {
        ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();
        return params.height;
    }

    @Override
    public void setLogo(String url) {
        // Every LogoAction in the list receives the url, not just the first.
        for (Action3 action : mActions) {
            if (action instanceof LogoAction) {
                ((LogoAction) action).setLogoUrl(url);
            }
        }
    }

    public void setLogo(Drawable drawable) {
        for (Action3 action : mActions) {
            if (action instanceof LogoAction) {
                ((LogoAction) action).setLogo(drawable);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        // The title goes to each ProgressAction; with none registered, it is dropped.
        for (Action3 action : mActions) {
            if (action instanceof ProgressAction) {
                ((ProgressAction) action).setTitle(title);
            }
        }
    }

    protected void setTag(String tag) {
        for (Action3 action : mActions) {
            if (action instanceof TagAction) {
                ((TagAction) action).setTag(tag);
            }
        }
        // A non-empty tag grows the top bar by 16.5 dp on every call; if dpToPx returns 33 px, a
        // 144 px bar becomes 177 px, then 210 px after a second tagged call.
        if (!TextUtils.isEmpty(tag)) {
            setBarHeight(getBarHeight() + DebugUtils.dpToPx(mContext, 16.5f));
        }
    }

    public void setOnBackClickListener(OnClickListener onClickListener) {
        // Only actions present at call time get the listener; actions added afterwards do not.
        for (Action3 action : mActions) {
            if (action instanceof BackActionApi) {
                ((BackActionApi) action).setOnBackClickListener(onClickListener);
            }
        }
    }

    public void setOnCloseClickListener(OnClickListener onCloseActionClickListener) {
        // Only actions of the imported CloseAction type that are present at call time are matched.
        for (Action3 action : mActions) {
            if (action instanceof CloseAction) {
                ((CloseAction) action).setOnCloseClickListener(onCloseActionClickListener);
            }
        }
    }

    public void onShow() {
        // Each action is notified and then restyled, so a style set before an action was added is
        // still applied on every show.
        for (Action3 action : mActions) {
            action.onShow();
            if (!TextUtils.isEmpty(mTextStyle)) {
                action.setStyle(mTextStyle);
            }
        }
    }

    public void onDestroy() {
        for (Action3 action : mActions) {
        }
    }

    public void onHide() {
        for (Action3 action : mActions) {
            action.onHide();
        }
    }

    public void setStyle(String style) {
        // The style is stored for later additions and applied now to every current action; unlike
        // the add paths, a null or empty style is passed through here too.
        this.mTextStyle = style;
        for (Action3 action : mActions) {
            action.setStyle(style);
        }
    }

    @Override
    public <T> T getAction(Class<T> actionClass) {
        // Linear scan in insertion order that returns the first action passing isInstance,
        // subclasses and implementers included, or null; the cast cannot fail after that check.
        for (Action3 action : mActions) {
            if (actionClass.isInstance(action)) {
                return (T)action;
            }
        }
        return null;
    }

    public List<Action3> getActions() {
        // Returns the live list itself, so a caller's changes alter what this view broadcasts to.
        return mActions;
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // After this view's visibility changes, the first ActionKey action, if any, is shown for
        // VISIBLE and hidden for both INVISIBLE and GONE.
        ActionKey actionKey = getAction(ActionKey.class);
        if(actionKey != null) {
            if (visibility == View.VISIBLE) {
                actionKey.show();
            } else {
                actionKey.hide();
            }
        }
    }

    public void showTitleBar(final NavigatorBarAnimType animType) {
        // An already visible bar returns at once, with no alpha or animation change.
        if (this.getVisibility() == VISIBLE) {
            return;
        }
        if (animType == NavigatorBarAnimType.NULL) {
            this.setAlpha(1);
            this.setVisibility(VISIBLE);
        } else if (animType == NavigatorBarAnimType.ALPHA) { // 显示的动画基本上就是透明度了
            // Alpha is set to 0 before the view becomes visible so it does not appear fully opaque
            // first; a 500 ms eased animator then raises it to 1 frame by frame.
            this.setAlpha(0);
            this.setVisibility(VISIBLE);
            ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
            anim.setDuration(500);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float)animation.getAnimatedValue();
                    TRiverTitleView.this.setAlpha(alpha);
                }
            });
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            anim.start();
        } else if (animType == NavigatorBarAnimType.TRANS) { // 显示动画就是从上往下
            // Slides from one full view height above its place down to 0; getHeight is read now,
            // so a view never laid out has height 0 and appears without visible movement.
            TranslateAnimation trans =
                new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -getHeight(),
                    Animation.ABSOLUTE, 0);
            this.setAlpha(1);
            this.setVisibility(VISIBLE);
            trans.setDuration(500);
            trans.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            // With fillAfter false the view draws at its layout position after the slide, which is
            // also where the slide ends.
            trans.setFillAfter(false);
            this.startAnimation(trans);
        } else {
            // Any other type shows the view at once and leaves its current alpha unchanged.
            this.setVisibility(VISIBLE);
        }
    }

    public void hideTitleBar(final NavigatorBarAnimType animType) {
        // Only GONE returns early; an INVISIBLE bar still goes through the chosen hide path.
        if (this.getVisibility() == GONE) {
            return;
        }
        if (animType == NavigatorBarAnimType.NULL) {
            this.setAlpha(1);
            this.setVisibility(GONE);
        } else if (animType == NavigatorBarAnimType.ALPHA) { // 透明度消失
            // Visibility is forced to VISIBLE so even an INVISIBLE bar can fade; GONE is set only
            // when the animator ends.
            this.setAlpha(1);
            this.setVisibility(VISIBLE);
            ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);
            anim.setDuration(500);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float)animation.getAnimatedValue();
                    TRiverTitleView.this.setAlpha(alpha);
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    TRiverTitleView.this.setVisibility(GONE);
                }
            });
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.start();
        } else if (animType == NavigatorBarAnimType.TRANS) { // 向上滑出消失
            // Slides up by its own height over 500 ms, and the view stays visible until
            // onAnimationEnd sets GONE.
            final TranslateAnimation trans =
                new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, -getHeight());
            this.setAlpha(1);
            this.setVisibility(VISIBLE);
            trans.setDuration(500);
            trans.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    TRiverTitleView.this.setVisibility(GONE);
                }
            });
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            trans.setFillAfter(false);
            this.startAnimation(trans);
        } else {
            // Types other than the three handled hide the view at once.
            this.setVisibility(GONE);
        }
    }

    public void attachPage(PageContext page) {
        // Needs a non-null page; it recomputes the top bar height with the page's app context,
        // replacing the value set in init.
        ViewGroup.LayoutParams titleParams = mTitleBar.getLayoutParams();
        titleParams.height =
            RVProxy.get(IPageLoadProxy.class).getDefaultTitleBarHeight(getContext(), page.getAppContext());
        mTitleBar.setLayoutParams(titleParams);
    }

    @Override
    public View getContentView() {
        // The content is this whole view, top bar and bottom strip together.
        return this;
    }

    public void hideTitleContainer() {
        // Hides only the top bar; the bottom strip and this container's own visibility stay as
        // they are, so no ActionKey is notified.
        if(mTitleBar != null) {
            mTitleBar.setVisibility(GONE);
        }
    }


}
