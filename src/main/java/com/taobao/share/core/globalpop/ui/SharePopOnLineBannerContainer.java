/*
 * Shows a draggable avatar banner in its own overlay window, plus an optional hint window beside
 * it. The constructor inflates the views, initBanner binds content and the touch listener, and
 * show() builds the layout params and posts MSG_SHOW_ONLINE so the main-thread handler adds the
 * windows. Touch events move the window while dragging. On release the banner snaps to the nearer
 * side edge with an overshoot animation, or a short tap is treated as a click.
 * mWindowManagerParams is shared by show, dragging, the animators and tip placement, so show must
 * run before any touch. removeBanner cancels the animations and removes both windows.
 */
package com.taobao.share.core.globalpop.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import com.taobao.tao.Globals;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.taobao.clipboard_share.R;
import com.taobao.share.core.globalpop.permission.Miui;
import com.taobao.share.core.globalpop.util.DateUtil;
import com.taobao.share.core.globalpop.util.DisplayUtil;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class SharePopOnLineBannerContainer extends BaseSharePop {
    private static final int MSG_SHOW_ONLINE = 3363668;
    /**
     * These pixel sizes and the screen size are computed once, when the class is initialised, so a
     * later change in screen size is not reflected.
     */
    private static final int MINX = DisplayUtil.dip2px(10f);
    private static final int MINY = DisplayUtil.dip2px(48F);
    private static final int WIDTH = DisplayUtil.dip2px(54f);
    private static final int HEIGHT =DisplayUtil.dip2px(58F);
    private static final int DEFAULTY =DisplayUtil.dip2px(200F);
    private static final int SCREEN_WIDTH = DisplayUtil.getScreenWidth();
    private static final int SCREEN_HEIGHT = DisplayUtil.getScreenHeight();
    /**
     * Rightmost resting x. For example, with a 1080 px screen, WIDTH 162 and MINX 30, MAXX is 1080
     * - 162 - 30 = 888.
     */
    private static final int MAXX =SCREEN_WIDTH - WIDTH - MINX;
    /**
     * MINY is subtracted twice to keep a margin at the bottom as well. For example, with a 1920 px
     * screen, HEIGHT 174 and MINY 144, MAXY is 1920 - 174 - 288 = 1458.
     */
    private static final int MAXY = SCREEN_HEIGHT - HEIGHT - MINY * 2 ;
    private WindowManager.LayoutParams mWindowManagerParams;

    /**
     * The banner starts on the right edge, DEFAULTY above the bottom. These values persist across
     * show() calls on the same instance.
     */
    private int lastX=MAXX;
    private int lastY=SCREEN_HEIGHT - HEIGHT - DEFAULTY;

    // shared by all instances so a click right after re-creation is ignored too
    private static long last_click_time=0;

    private TUrlImageView icon;
    protected View mAvatarView;
    private ValueAnimator mAnimatorLimitX;
    private ValueAnimator mAnimatorLimitY;
    private TextView name;
    private View mTipView;
    private boolean isShowTip=false;//默认不显示
    public SharePopOnLineBannerContainer(Context context) {
        super(context);
        // The banner starts GONE. Only togglePop(false) makes it visible, and while it is GONE,
        // isShowing() reports false.
        mBannerView = LayoutInflater.from(Globals.getApplication()).inflate(R.layout.share_pop_online_banner, null);
        mBannerView.setVisibility(View.GONE);
        // The tip is shown only when DateUtil.isCurrentDay() is false. dismissTip calls
        // DateUtil.saveCurrentDay, which feeds this check on later constructions.
        isShowTip=!DateUtil.isCurrentDay();
        if(isShowTip){
            mTipView= LayoutInflater.from(Globals.getApplication()).inflate(R.layout.share_pop_online_tip_text, null);
        }
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void initBanner(final String imgUrl, final String shopName, final View.OnClickListener listener) {
        mOnClickListener=listener;
        // The touch listener is attached here and not in the constructor, so initBanner must run
        // for drag and click to work.
        mBannerView.setOnTouchListener(mTouchListener);
        icon = (TUrlImageView) mBannerView.findViewById(R.id.online_banner_icon);
        mAvatarView = mBannerView.findViewById(R.id.fl_avatar_container);
        name=(TextView) mBannerView.findViewById(R.id.online_banner_name);
        ViewCompat.setElevation(mAvatarView,10);
        ViewCompat.setElevation(name,10);
        icon.setStrategyConfig(ImageTool.imageStrategyConfig);
        icon.setPlaceHoldImageResId(R.drawable.alimp_default_avatar);
        icon.setErrorImageResId(R.drawable.alimp_default_avatar);
        icon.setImageUrl(imgUrl);
        name.setText(shopName);
    }

    @Override
    public boolean isShowing() {
        // isShown is true only when the view is attached and it and its ancestors are visible.
        return (mBannerView != null && mBannerView.isShown());
    }

    @Override
    public void togglePop(boolean isGone) {
        if (mBannerView == null){
            return ;
        }
        if(!isGone){
            mBannerView.setVisibility(View.VISIBLE);
        }else{
            // Hiding the banner also hides the tip, which records the current day.
            dismissTip();
            mBannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateUi(final String imgUrl, final String shopName){
        if(icon!=null){
            icon.setImageUrl(imgUrl);
        }
        // An empty name keeps the previous text, but the image URL is always applied.
        if(name!=null&&!TextUtils.isEmpty(shopName)){
            name.setText(shopName);
        }
    }

    @Override
    public void show() {
        if(mContext==null){
            return ;
        }
        // The dismiss message is queued on the same handler ahead of the show message posted
        // below, so it is processed first.
        if (isShowing()){
            dismiss();
        }
        // Each show creates new params. The touch listener and animators then write their
        // positions into this object.
        mWindowManagerParams = new WindowManager.LayoutParams();

        mWindowManagerParams.height = HEIGHT;
        mWindowManagerParams.width = WIDTH;
        mWindowManagerParams.format = PixelFormat.TRANSLUCENT;
        // Window type by API level: O and later need TYPE_APPLICATION_OVERLAY. API 25 uses
        // TYPE_PHONE, since "> N" here can only be N_MR1. KitKat through N uses TYPE_PHONE on
        // Xiaomi and TYPE_TOAST elsewhere. Older releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.N){
                mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }else {
                if (Miui.rom() ) {
                    mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
        }else {
            mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // With TOP|LEFT gravity, x and y are offsets from the top-left corner, which matches the
        // MINX/MAXX and MINY/MAXY bounds.
        mWindowManagerParams.gravity = Gravity.TOP | Gravity.LEFT;
        mWindowManagerParams.x = lastX;
        mWindowManagerParams.y = lastY;
        // FLAG_NOT_FOCUSABLE lets key input keep going to the app windows behind the banner.
        mWindowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // Adding the window is deferred to the main-thread handler, which calls displayBanner and
        // displayTip.
        mHandler.sendEmptyMessage(MSG_SHOW_ONLINE);
    }

    private int distanceX,distanceY;
    private float mStartX,mStartY;
    private float clickDownX,clickDownY;
    private View.OnTouchListener mTouchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_MOVE:
                    // The delta is measured from the previous event, not from the initial press.
                    // The int cast drops fractional pixels.
                    distanceX= (int) (event.getRawX() - mStartX);
                    distanceY= (int) (event.getRawY() - mStartY);
                    if((distanceX!=0)||(distanceY!=0)){
                        updateLocation(distanceX, distanceY);
                        // The reference point resets after each applied move, so the next delta is
                        // incremental.
                        mStartX = (int) event.getRawX();
                        mStartY = (int) event.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // clickDownX/Y stay fixed for the whole gesture so that UP can measure total
                    // travel.
                    clickDownX = mStartX = (int) event.getRawX();
                    clickDownY = mStartY = (int) event.getRawY();
                    if(mAvatarView!=null){
                        mAvatarView.setBackgroundResource(R.drawable.share_pop_round_bg_gray);
                    }

                    dismissTip();
                    // Returning true on DOWN is what makes the view receive the later MOVE and UP
                    // events.
                    return true;
                case MotionEvent.ACTION_UP:
                    if(mAvatarView!=null){
                        mAvatarView.setBackgroundResource(R.drawable.share_pop_round_bg_white);
                    }
                    // A tap is a squared travel of at most 16, meaning within 4 px. For example,
                    // moving by (2,3) gives 13, which counts as a click. Moving by (3,3) gives 18,
                    // which counts as a drag.
                    boolean isClick=(event.getRawX() - clickDownX) * (event.getRawX() - clickDownX)
                            + (event.getRawY() - clickDownY) * (event.getRawY() - clickDownY) <= 16;
                    if (isClick){
                        // last_click_time is updated even for ignored taps. Taps at 0, 800 and
                        // 1600 ms therefore fire only the first, because each gap is under 1000
                        // ms.
                        boolean isDoubleClick = System.currentTimeMillis()-last_click_time < 1000;
                        last_click_time=System.currentTimeMillis();
                        if(isDoubleClick){
                            return true;
                        }
                        if(mOnClickListener!=null){
                            mOnClickListener.onClick(v);
                        }
                        return true;
                    }

                    // After a drag, x snaps to the nearer side and y is clamped. lastX and lastY
                    // take the targets at once, while the animation catches up.
                    int resultX = getResultX(mWindowManagerParams.x);
                    int resultY = getResultY(mWindowManagerParams.y);
                    startAnimation(mWindowManagerParams.x,resultX,mWindowManagerParams.y,resultY);
                    lastX=resultX;
                    lastY=resultY;
                    break;
            }

            return false;
        }
    };

    /**
     * Drag moves are not clamped, so the window can go past the bounds until release.
     */
    private void updateLocation(int ax,int ay) {
        lastX += ax;
        lastY += ay;
        mWindowManagerParams.x = lastX;
        mWindowManagerParams.y = lastY;
        mWindowManager.updateViewLayout(mBannerView, mWindowManagerParams);
    }

    /**
     * Each axis gets its own animator, which is skipped when there is no change. Both animators
     * write into the shared mWindowManagerParams.
     */
    private void startAnimation(int startX,int endX,int startY,int endY){
        if (startX != endX){
            mAnimatorLimitX = ObjectAnimator.ofInt(new int[]{startX, endX});
            mAnimatorLimitX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    mWindowManagerParams.x = value;
                    mWindowManager.updateViewLayout(mBannerView,mWindowManagerParams);
                }
            });
            startAnimator(mAnimatorLimitX);
        }
        if (startY !=endY){
            mAnimatorLimitY = ObjectAnimator.ofInt(new int[]{startY, endY});
            mAnimatorLimitY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    mWindowManagerParams.y = value;
                    mWindowManager.updateViewLayout(mBannerView,mWindowManagerParams);
                }
            });
            startAnimator(mAnimatorLimitY);
        }
    }

    /**
     * OvershootInterpolator makes the banner pass the edge slightly, then settle, within 200 ms.
     * Listeners are cleared at the end, which also runs when removeBanner cancels the animation.
     */
    private void startAnimator(final ValueAnimator animator) {
        animator.setInterpolator(new OvershootInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
            }
        });
        animator.setDuration(200).start();
    }

    @Override
    protected boolean handleMessage(Message msg) {
        // Only the show message is consumed here. Other codes fall through to the default Handler
        // handling.
        if(MSG_SHOW_ONLINE==msg.what){
            displayBanner();
            if(isShowTip){
                displayTip();
            }
            return true;
        }
        return false;
    }
    protected void displayBanner() {
        if (isShowing()) {
            return;
        }
        // If addView throws, for example when overlay permission was denied, the error is
        // swallowed and the banner simply does not appear.
        if (mWindowManager != null && mBannerView != null) {
            try {
                mWindowManager.addView(mBannerView, mWindowManagerParams);
            } catch (Throwable e) {
            }
        }

    }

    protected void displayTip() {
        if (mTipView != null && mTipView.isShown()) {
            return;
        }
        if (mWindowManager != null) {
            try {
                WindowManager.LayoutParams tipWindowManagerParams = new WindowManager.LayoutParams();
                // The tip is 30 dp high and three banner widths wide. It sits 5 dp to the left of
                // the banner and 9 dp lower. For example, with the banner x at 888, width 486 and
                // a 15 px gap, the tip x is 888 - 486 - 15 = 387.
                tipWindowManagerParams.height = DisplayUtil.dip2px(30);
                tipWindowManagerParams.width = WIDTH* 3;
                tipWindowManagerParams.format = PixelFormat.TRANSLUCENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tipWindowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if(Build.VERSION.SDK_INT>Build.VERSION_CODES.N){
                        tipWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }else {
                        if (Miui.rom() ) {
                            tipWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                        } else {
                            tipWindowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                        }
                    }
                }else {
                    tipWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }

                tipWindowManagerParams.gravity = Gravity.TOP | Gravity.LEFT;
                // The position is taken only once. Dragging the banner later does not move the
                // tip.
                tipWindowManagerParams.x = mWindowManagerParams.x - tipWindowManagerParams.width- DisplayUtil.dip2px(5);
                tipWindowManagerParams.y = mWindowManagerParams.y + DisplayUtil.dip2px(9) * 1;
                tipWindowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                mWindowManager.addView(mTipView, tipWindowManagerParams);

            } catch (Throwable e) {
            }
            // The 10-second auto-hide is posted even if addView failed.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissTip();
                }
            }, 10000);
        }
    }



    private int getResultX(int currentX){
        int result;
        // For example, on a 1080 px screen an x of 539 snaps to MINX, while 540 snaps to MAXX.
        if(currentX<SCREEN_WIDTH/2){
            result= MINX;
        } else{
            result= MAXX;
        }
        return result;
    }

    private int getResultY(int currentY){
        int result;
        if(currentY<MINY){
            result= MINY;
        } else if(currentY>MAXY){
            result= MAXY;
        } else{
            result=currentY;
        }
        return result;
    }


    /**
     * The tip is only set to GONE, and its window stays attached until removeTip. Each call
     * re-saves the current day while mTipView exists.
     */
    private void dismissTip(){
        if(mTipView!=null){
            mTipView.setVisibility(View.GONE);
            DateUtil.saveCurrentDay();
        }
    }
    private WindowManager mWindowManager;
    @Override
    protected void removeBanner() {
        // Running animators are cancelled so they stop calling updateViewLayout on a window that
        // is about to be removed.
        if (mAnimatorLimitX != null) {
            mAnimatorLimitX.cancel();
        }
        if (mAnimatorLimitY != null) {
            mAnimatorLimitY.cancel();
        }
        dismissTip();
        removeTip();
        if (mWindowManager != null && mBannerView != null) {
            try {
                mWindowManager.removeView(mBannerView);
                // mBannerView is cleared only when removal succeeds. After that, togglePop does
                // nothing and isShowing returns false.
                mBannerView = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    protected void removeTip() {
        if (mWindowManager != null && mTipView != null) {
            try {
                mWindowManager.removeView(mTipView);
                // Clearing mTipView makes later dismissTip calls do nothing, including the day
                // save.
                mTipView = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
