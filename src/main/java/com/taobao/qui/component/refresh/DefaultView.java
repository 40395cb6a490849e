/*
 * Concrete refresh view built from the qui_refresh_header layout: an icon that spins while
 * refreshing and a ripple text view for the result message. While the user pulls, the icon fades,
 * scales and rotates with the indicator. At completion, a non-empty resultInfo replaces the icon
 * with the text and posts delayCompleteTask, which calls completeHandler.c() after
 * RESULT_SHOW_TIME ms. An empty resultInfo lets the hook finish at once. resetView clears the text
 * and restores the icon for the next pull.
 */
package com.taobao.qui.component.refresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.taobao.qui.DisplayUtil2;
import com.taobao.qui.R;
import com.taobao.qui.cell.CeRippleTextView;

import in.srain.cube.views.ptr.a.a_2;

class DefaultView extends AbsRefreshView {
    ImageView refreshImageView;
    CeRippleTextView resultTextView;
    String resultInfo;
    Animation refreshAnimation;
    /**
     * Milliseconds the result text stays before delayCompleteTask fires; setResultDuration
     * replaces it only with a positive value.
     */
    private long RESULT_SHOW_TIME = 600;
    private int NORMAL_HEIGHT;   // 显示正常刷新状态时刷新View高度。
    private int RESULT_HEIGHT;  // 显示刷新结果时刷新View高度。

    public void setResultInfo(String result) {
        resultInfo = result;
    }

    public void setRefreshDrawable(Drawable drawable) {
        if (drawable != null) refreshImageView.setImageDrawable(drawable);
    }

    public void setRefreshHeight(int height) {
        // Non-positive heights, such as the -1 attribute default, are ignored. A positive one
        // sizes the icon and NORMAL_HEIGHT, overriding the 38dp set in the constructor, because
        // CoPullToRefreshView calls this after construction.
        if (height > 0) {
            ViewGroup.LayoutParams lp = refreshImageView.getLayoutParams();
            lp.height = height;
            NORMAL_HEIGHT = height;
            refreshImageView.setLayoutParams(lp);
        }
    }

    public void setResultHeight(int height) {
        if (height > 0) RESULT_HEIGHT = height;
    }

    public void setResultBgColor(int color) {
        resultTextView.setRippleColor(color);
    }

    public void setResultTextColor(int color) {
        resultTextView.setTextColor(color);
    }

    public void setResultTextSize(int size) {
        // The caller passes a pixel size, so it is applied in pixels.
        resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setResultDuration(int duration) {
        if (duration > 0) RESULT_SHOW_TIME = duration;
    }

    /**
     * 延迟任务：完成刷新过程。
     */
    private Runnable delayCompleteTask = new Runnable() {
        @Override
        public void run() {
            completeHandler.c();
        }
    };


    public DefaultView(Context context, CoPullToRefreshView pullToRefreshView) {
        super(context, pullToRefreshView);

        // Runs after the super constructor, and so after initView; this gives the defaults that
        // the attribute setters may then override.
        NORMAL_HEIGHT = DisplayUtil2.dp2px(context, 38);
        RESULT_HEIGHT = DisplayUtil2.dp2px(context, 38);
    }

    @Override
    void initView() {
        // Inflated with a null root, so the layout root's XML layout attributes are not applied,
        // and addView gives it this FrameLayout's default parameters.
        View refreshView = LayoutInflater.from(getContext()).inflate(R.layout.qui_refresh_header, null);
        this.addView(refreshView);
        refreshImageView = (ImageView) refreshView.findViewById(R.id.image_refresh);
        resultTextView = (CeRippleTextView) refreshView.findViewById(R.id.ripple_text);
    }

    @Override
    void performRefresh() {
        // The animation is built once and reused on later refreshes.
        if(refreshAnimation == null) {
            // 初始化旋转动画
            refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            refreshAnimation.setInterpolator(new LinearInterpolator());
            // -1 is Animation.INFINITE: one linear 0 to 360 degree turn about the icon's centre
            // every 1000 ms, until it is cancelled or cleared.
            refreshAnimation.setRepeatCount(-1);
            refreshAnimation.setFillAfter(true);
            refreshAnimation.setDuration(1000);
        }
        // 设置Image View 开始旋转
        refreshImageView.startAnimation(refreshAnimation);
    }

    @Override
    boolean performShowResult() {

        // 隐藏刷新画面。
        refreshImageView.setVisibility(GONE);

        // 显示提示文字。
        resultTextView.setVisibility(VISIBLE);
        resultTextView.startRipple();
        resultTextView.setText(resultInfo);

        // 延迟任务。完成刷新过程。
        resultTextView.postDelayed(delayCompleteTask, RESULT_SHOW_TIME);

        // Always returns true, so the completion hook leaves the call to c() to delayCompleteTask.
        return true;
    }

    @Override
    public void onRefreshComplete() {
        if (refreshAnimation != null) refreshAnimation.cancel();
        // With a pending result, the icon is swapped for the text as soon as the spin stops.
        if (needShowResult()) {
            refreshImageView.setVisibility(GONE);
            resultTextView.setVisibility(VISIBLE);
        }

    }

    @Override
    void resetView() {

        // Clearing resultInfo makes needShowResult() false until the next completion supplies new
        // text.
        resultInfo = null;

        // 恢复刷新Icon
        refreshImageView.setVisibility(View.VISIBLE);

        // 隐藏提示文字。
        resultTextView.setVisibility(GONE);

        // 清除刷新画面。
        if (refreshAnimation != null)
            refreshAnimation.cancel();
        // Because of setFillAfter(true), cancel alone would keep the last rotation; clearAnimation
        // removes it from the icon.
        refreshImageView.clearAnimation();
    }

    @Override
    boolean needShowResult() {
        // TextUtils.isEmpty is true for both null and "", so either value skips the result
        // display.
        return !TextUtils.isEmpty(resultInfo);
    }

    @Override
    public void onPositionChange(int padding_top, a_2 indicator) {
        // Capped at 1. For example, y() = 0.5 gives image alpha 127 on the 0 to 255 scale and half
        // scale, and any value of 1 or more gives 255 and full size.
        float per = Math.min(1f, indicator.y());
        refreshImageView.setAlpha((int) (255 * per));
        refreshImageView.setScaleX(per);
        refreshImageView.setScaleY(per);
        // Offset converted to dp units, then rotated -1.5 degrees per unit. For example, 20 units
        // turns the icon -30 degrees.
        float trans = indicator.m() / DisplayUtil2.dp2px(getContext(), 1);
        refreshImageView.setRotation(-1.5f * trans);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(refreshAnimation!=null) refreshAnimation.cancel();
        refreshImageView.clearAnimation();
        // Removing the pending task ensures completeHandler.c() is not called after the view has
        // left the window.
        resultTextView.removeCallbacks(delayCompleteTask);
    }
}
