/*
 * Shows a row of equal-width tag labels with a marker view that slides under the selected label.
 * fillContainer builds one label per VideoTagInfo and highlights the first. updateIndicator moves
 * the marker from outside, and a touch down picks the label under the finger. Both paths meet in
 * updatePlayingStyle, which keeps currentIndex and animates the marker. When the animation ends,
 * it recolours the labels and fixes the marker's real position at the next layout pass. The
 * touching flag decides which path wins and whether TagSelectedListener hears the change.
 */
package com.taobao.taopai.business.record.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.file.LayoutUtils;

import java.util.ArrayList;

public class PlayIndicatorView extends FrameLayout {
    private View viewPressIndicator;
    private TagSelectedListener tagSelectedListener;
    private LinearLayout llInfoContainer;
    /**
     * Width in pixels of each label and of the marker. It is 0 until it is set or until
     * fillContainer defaults it to 60 dp, and it must be nonzero before a touch arrives, since
     * onTouchEvent divides by it.
     */
    private int singTagWidth;
    /**
     * True from touch down until up or cancel; while it is set, updateIndicator is ignored and
     * index changes are reported to the listener.
     */
    private boolean touching;
    /**
     * Starts at 0, matching the first label that fillContainer highlights, so asking for index 0
     * moves nothing.
     */
    private int currentIndex;
    private Context context;
    private ViewTreeObserver.OnGlobalLayoutListener indicatorLayoutListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Labels sit side by side from x 0, so x 130 with width 60 maps to index 2.
                // Returning true claims the gesture, so the later up or cancel is delivered here.
                updatePlayingStyle((int) event.getX() / singTagWidth);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
        }
        return super.onTouchEvent(event);
    }

    public PlayIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public PlayIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        inflate(context, R.layout.tp_edit_indicator, this);
        viewPressIndicator = findViewById(R.id.view_press_indicator);
        llInfoContainer = (LinearLayout) findViewById(R.id.ll_bar_info);
    }

    public void setSingTagWidth(int singTagWidth) {
        this.singTagWidth = singTagWidth;
    }

    public void fillContainer(ArrayList<VideoTagInfo> posList) {
        // An empty or null list removes every child of this frame, including the inflated marker
        // and container.
        if (posList == null || posList.size() == 0) {
            removeAllViews();
            return;
        }
        if (singTagWidth == 0) {
            singTagWidth = LayoutUtils.dpToPx(context, 60.0F);
        }
        ((LayoutParams) viewPressIndicator.getLayoutParams()).width = singTagWidth;
        for (int i = 0; i < posList.size(); i++) {

            VideoTagInfo tagInfo = posList.get(i);
            DrawableCenterTextView singleTagView = new DrawableCenterTextView(this.context);
            singleTagView.setText(tagInfo.tag);

            Drawable drawable;
            // The first label starts white and the rest black, the same styles that
            // updateSingleTagStyle applies for index 0.
            if (i == 0) {//默认执行第一个
                singleTagView.setTextColor(this.context.getResources().getColor(android.R.color.white));
                drawable = this.context.getResources().getDrawable(R.drawable.tp_edit_indicator_white);
            } else {
                singleTagView.setTextColor(this.context.getResources().getColor(android.R.color.black));
                drawable = this.context.getResources().getDrawable(R.drawable.tp_edit_indicator_black);
            }
            // setCompoundDrawables draws with the bounds the drawable already has, so they are set
            // here to 20 by 20 pixels.
            drawable.setBounds(0, 0, 20, 20);
            singleTagView.setCompoundDrawables(drawable, null, null, null);
            singleTagView.setCompoundDrawablePadding(5);
            // Label i spans from i times singTagWidth to the next multiple, the same mapping that
            // onTouchEvent and updatePlayingStyle use.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(singTagWidth, LayoutParams.MATCH_PARENT);
            llInfoContainer.addView(singleTagView, layoutParams);
            singleTagView.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    public void updateIndicator(int index) {
        if (touching) {
            return;
        }
        updatePlayingStyle(index);
    }

    private void updatePlayingStyle(final int index) {
        // A repeated index returns here, so the listener is not told twice and no animation
        // restarts.
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;

        if (this.touching && tagSelectedListener != null) {
            this.tagSelectedListener.onTagSelected(index);
        }
        Animation animation;
        // For index 2 and width 60 the target is 120; from a marker at x 0 the translation is 120.
        int targetX = singTagWidth * index;
        // getX reflects layout position and translation but not the running animation, so this is
        // the spot last set by the layout listener.
        int x = (int) viewPressIndicator.getX();

        animation = new TranslateAnimation(0, targetX - x, 0, 0);
        animation.setDuration(300);
        // Fill-after keeps the marker drawn at the target once the animation ends, until the
        // layout listener clears it.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateSingleTagStyle(index);
                //当相应父view的onLayout结束后，清楚动画，让指示界实际到达该位置
                llInfoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(indicatorLayoutListener);
                // The listener is not removed when it fires, so it runs on each later layout pass
                // of the container until the next finished animation replaces it.
                indicatorLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Clearing the animation and laying the marker out at targetX makes its
                        // real frame match where it was drawn, so the next getX starts from there.
                        viewPressIndicator.clearAnimation();
                        viewPressIndicator.layout(targetX, 0, targetX + singTagWidth, viewPressIndicator.getBottom());
                    }
                };
                llInfoContainer.getViewTreeObserver().addOnGlobalLayoutListener(indicatorLayoutListener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewPressIndicator.startAnimation(animation);
    }

    private void updateSingleTagStyle(int index) {
        int count = llInfoContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            // The cast requires the container to hold only labels added by fillContainer.
            DrawableCenterTextView child = (DrawableCenterTextView) llInfoContainer.getChildAt(i);
            Drawable drawable;
            if (index == i) {
                child.setTextColor(this.context.getResources().getColor(android.R.color.white));
                drawable = this.context.getResources().getDrawable(R.drawable.tp_edit_indicator_white);
            } else {
                child.setTextColor(this.context.getResources().getColor(android.R.color.black));
                drawable = this.context.getResources().getDrawable(R.drawable.tp_edit_indicator_black);
            }
            drawable.setBounds(0, 0, 20, 20);
            child.setCompoundDrawables(drawable, null, null, null);
            child.setCompoundDrawablePadding(5);
        }
    }

    public void setTagSelectedListener(TagSelectedListener tagSelectedListener) {
        this.tagSelectedListener = tagSelectedListener;
    }

    public interface TagSelectedListener {
        void onTagSelected(int index);
    }

}
