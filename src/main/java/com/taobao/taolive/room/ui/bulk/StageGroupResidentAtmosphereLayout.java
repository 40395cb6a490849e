/*
 * Rotates a row of four overlapping circular avatars, with a fifth, invisible avatar waiting at
 * the end. A Handler message fires every sDelayTime ms. Each tick moves every view one step to the
 * left, fades the fifth view in and fades the first view out. When the fade-out ends, the
 * references shift by one slot, the old first view is removed and a new hidden fifth view is
 * loaded with the next URL. Rotation starts only once the list has at least 5 URLs. The URL index
 * then wraps around the list. Animation runs only while the window is visible.
 */
package com.taobao.taolive.room.ui.bulk;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.utils.TaoLiveConfig;

import java.util.List;

public class StageGroupResidentAtmosphereLayout extends RelativeLayout implements Handler.Callback {

    /**
     * Static, so it is shared by every instance; init() overwrites it with the configured interval
     * in seconds times 1000 whenever that is positive.
     */
    private static int sDelayTime = 3000;//多久滚一次,默认3秒钟

    /**
     * Because this is false, views move left: the first slot leaves at -step and the fifth view
     * enters at slot 4.
     */
    private static final boolean right = false; // true 水平向右; false 水平向左
    private static final float strokeRatio = 8; // 描边宽度相对圆角的比例
    private static final float overlap = 5; // 重叠宽度 dp
    private static final float imgWidth = 16;// 图像宽度 dp

    private static final int duration = 300;

    /**
     * imageView1 is the leftmost slot and imageViewTemp is the hidden fifth slot; the
     * onAnimationEnd listener in animateAll reassigns these references on every rotation.
     */
    private AliUrlImageView imageView1;
    private AliUrlImageView imageView2;
    private AliUrlImageView imageView3;
    private AliUrlImageView imageView4;
    private AliUrlImageView imageViewTemp;

    private int step;

    /**
     * Once true, start() returns at once, so a later setImgList call only swaps the list and the
     * count.
     */
    private boolean mStarted;
    /**
     * Starts false, so ticks skip the animation until onWindowVisibilityChanged reports VISIBLE.
     */
    private boolean mRunning;

    private int mImgTotalNum;
    /**
     * Index of the URL loaded into imageViewTemp, which becomes visible on the next tick.
     */
    private int mCurrentIndex;

    private List<String> mImgList;


    public StageGroupResidentAtmosphereLayout(Context context) {
        this(context, null);
    }

    public StageGroupResidentAtmosphereLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            mRunning = true;
        } else {
            mRunning = false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG) {
            // The index advances even when animateAll returns early because the view is not
            // running, so URLs are skipped while the window is hidden.
            int nextIndex = getNextIndex();
            int length = mImgList == null ? 0 : mImgList.size();
            // Guards against a list that shrank after the count was taken, for example after
            // destroy cleared it.
            if (nextIndex < length
                    && nextIndex >= 0) {
                animateAll(mImgList.get(nextIndex));
            }
            // Clearing the queue before rescheduling keeps at most one tick pending.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(MSG, sDelayTime);
        }
        return false;
    }

    public void setImgList(List<String> list) {
        // Keeps the caller's list object itself, and destroy() calls clear() on that same object.
        mImgList = list;
        mImgTotalNum = mImgList == null ? 0 : mImgList.size();
        start();
    }

    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // The handler is nulled but mStarted stays true, so start() will not restart the
            // rotation.
            mHandler = null;
        }
        if (mImgList != null) {
            mImgList.clear();
            mImgTotalNum = 0;
        }
    }

    private void start() {
        if (mStarted) {
            return;
        }
        // Returning without setting mStarted lets a later call with enough URLs start the
        // rotation.
        if (mImgTotalNum < 5) {
            return;
        }

        if (mHandler == null) {
            mHandler = new Handler(this);
        }
        imageView1.setImageUrl(mImgList.get(0));
        imageView2.setImageUrl(mImgList.get(1));
        imageView3.setImageUrl(mImgList.get(2));
        imageView4.setImageUrl(mImgList.get(3));
        imageViewTemp.setImageUrl(mImgList.get(4));
        // URLs 0 to 3 are visible and URL 4 sits in the hidden slot, so the index points at 4.
        mCurrentIndex = 4;
        mHandler.sendEmptyMessageDelayed(MSG, sDelayTime);

        mStarted = true;

    }

    private Handler mHandler;
    private static final int MSG = 10000;

    private void init() {
        int time = TaoLiveConfig.StageGrouponResidentInterval();
        if(time > 0){
            sDelayTime = time * 1000;
        }

        // Adjacent avatars are one step apart; at density 2, step is (int)(11*2+0.5) = 22 px
        // against a 32 px width, so each avatar covers 10 px of its neighbour.
        step = dp2px(imgWidth - overlap);

        // Views are added from 4 down to 1, so imageView1 is drawn last and sits on top of the
        // overlaps.
        imageView4 = new AliUrlImageView(getContext());
        imageView4.setCropCircleView(strokeRatio, getResources().getColor(R.color.white));
        imageView4.setLayoutParams(getLayoutP(4));
        addView(imageView4);

        imageView3 = new AliUrlImageView(getContext());
        imageView3.setCropCircleView(strokeRatio, getResources().getColor(R.color.white));
        imageView3.setLayoutParams(getLayoutP(3));
        addView(imageView3);

        imageView2 = new AliUrlImageView(getContext());
        imageView2.setCropCircleView(strokeRatio, getResources().getColor(R.color.white));
        imageView2.setLayoutParams(getLayoutP(2));
        addView(imageView2);

        imageView1 = new AliUrlImageView(getContext());
        imageView1.setCropCircleView(strokeRatio, getResources().getColor(R.color.white));
        imageView1.setLayoutParams(getLayoutP(1));
        addView(imageView1);

        addTempView();
    }

    private void addTempView() {
        imageViewTemp = new AliUrlImageView(getContext());
        imageViewTemp.setCropCircleView(strokeRatio, getResources().getColor(R.color.white));
        imageViewTemp.setLayoutParams(getLayoutP(5));
        imageViewTemp.setAlpha(0);
        // Index 0 draws the new fifth view beneath all the others; its leftMargin is 4*step and it
        // starts fully transparent.
        addView(imageViewTemp, 0);
    }

    private LayoutParams getLayoutP(int pos){
        LayoutParams layoutParams = new LayoutParams(dp2px(imgWidth),dp2px(imgWidth));
        // Slot 1 gets leftMargin 0 and slot 5 gets 4*step.
        layoutParams.leftMargin = step * (pos - 1);
        return layoutParams;
    }

    private void animateMove(final View view) {
        ValueAnimator objectAnimator = ValueAnimator.ofInt(0, step);
        objectAnimator.setDuration(duration);
        // The start X is read when the animation starts, so the setX translation built up by
        // earlier rotations carries forward.
        final float originX = view.getX();
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (right) {
                    view.setX(originX + value);
                } else {
                    view.setX(originX - value);
                }
                postInvalidate();
            }
        });
        objectAnimator.start();
    }

    private void animateEnter(final View view) {
        ValueAnimator objectAnimator = ValueAnimator.ofInt(0, step);
        objectAnimator.setDuration(duration);
        final float originX = view.getX();
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (right) {
                    view.setX(originX + value);
                } else {
                    view.setX(originX - value);
                }
                // Alpha rises linearly from 0 to 1 as the view covers one step.
                view.setAlpha(value / (float) step);
                postInvalidate();
            }
        });
        objectAnimator.start();
    }

    private void animateOut(final View view, Animator.AnimatorListener animatorListener) {
        ValueAnimator objectAnimator = ValueAnimator.ofInt(0, step);
        objectAnimator.setDuration(duration);
        final float originX = view.getX();
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (right) {
                    view.setX(originX + value);
                } else {
                    view.setX(originX - value);
                }
                view.setAlpha(1.0f - value / (float) step);
                postInvalidate();
            }
        });
        objectAnimator.addListener(animatorListener);
        objectAnimator.start();
    }

    /**
     * All five animators share the same 300 ms duration. Only the fade-out listener rotates the
     * references, so the rotation happens after every view has moved.
     */
    private void animateAll(final String nextImgUrl) {
        if (!mRunning) {
            return;
        }
        animateEnter(imageViewTemp);
        animateMove(imageView4);
        animateMove(imageView2);
        animateMove(imageView3);
        animateOut(imageView1, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The faded-in view becomes slot 4, and a fresh hidden view at the original fifth
                // margin takes nextImgUrl, so the loaded URL is always one tick ahead of what is
                // shown.
                AliUrlImageView temp = imageView1;
                imageView1 = imageView2;
                imageView2 = imageView3;
                imageView3 = imageView4;
                imageView4 = imageViewTemp;
                addTempView();
                imageViewTemp.setImageUrl(nextImgUrl);
                postInvalidate();
                removeView(temp);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private int dp2px(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel.
        return (int) (dp * scale + 0.5f);
    }

    private int getNextIndex(){
        // With 6 URLs, the index goes 4, then 5, then back to 0 because 5 >= 6 - 1.
        if(mCurrentIndex >= mImgTotalNum - 1){
            mCurrentIndex = 0;
        }else{
            mCurrentIndex ++;
        }
        return mCurrentIndex;
    }


}
