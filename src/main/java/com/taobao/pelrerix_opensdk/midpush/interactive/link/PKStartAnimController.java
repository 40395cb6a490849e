/*
 * Builds and animates the banner shown when a PK round starts. initView inflates the layout from a
 * ViewStub and caches its child views. updatePkStyleViewData then fills both anchors' nicknames
 * and avatars, and startPkStyleAnimation plays a staggered entrance. Both later calls dereference
 * the cached views, so initView must have inflated first. The local anchor's details come from the
 * global video info and the opposing anchor's from the ConnectingModel passed in; the animations
 * all start at once, and only their start offsets set the order.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class PKStartAnimController implements IPKViewLifeCycle {

    private View mContainer;

    private Context mContext;

    private RelativeLayout pkStartLayout;

    private RelativeLayout pkLeftAnchorView;
    private RelativeLayout pkRightAnchorView;

    private LinearLayout pkAssistView;

    private TUrlImageView pkStartStlyePView;
    private TUrlImageView pkStartStlyeKView;
    private TextView pkLeftAnchorNickView;
    private TextView pkRightAnchorNickView;
    private TUrlImageView pkLeftAnchorHeaderView;
    private TUrlImageView pkRightAnchorHeaderView;
    private TUrlImageView pkStartStlyeBgView;

    /**
     * Read only by startPkStyleAnimation; when true the banner appears with no entrance animation.
     */
    private boolean lowDevice = false;//是否为低端机

    public PKStartAnimController(Context context) {
        mContext = context;
        init();
    }

    /**
     * Resets lowDevice, so a newly built controller animates by default.
     */
    public void init() {
        lowDevice = false;
    }

    @Override
    public View initView(View parentView) {
        // Only a ViewStub is inflated; any other parent leaves mContainer as it was, which is null
        // on a first call, and that value is returned.
        if (parentView instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) parentView;
            viewStub.setLayoutResource(R.layout.tb_anchor_pk_start_style_layout);
            // A ViewStub can be inflated only once, so a second initView with the same stub fails;
            // the inflated view takes the stub's place in its parent.
            mContainer = viewStub.inflate();
            initPkStyleView();
        }
        return mContainer;
    }

    private void initPkStyleView() {
        pkStartLayout = mContainer.findViewById(R.id.taolive_pk_start_style_layout);

        pkLeftAnchorView = mContainer.findViewById(R.id.taolive_pk_start_left_anchor_layout);
        pkRightAnchorView = mContainer.findViewById(R.id.taolive_pk_start_right_anchor_layout);

        pkLeftAnchorNickView = mContainer.findViewById(R.id.taolive_pk_start_style_left_anchor_nick);
        pkRightAnchorNickView = mContainer.findViewById(R.id.taolive_pk_start_style_right_anchor_nick);

        pkLeftAnchorHeaderView = mContainer.findViewById(R.id.taolive_pk_start_style_user_left_img);
        pkRightAnchorHeaderView = mContainer.findViewById(R.id.taolive_pk_start_style_user_right_img);

        pkAssistView = mContainer.findViewById(R.id.taolive_pk_start_assist_layout);
        pkStartStlyeBgView = mContainer.findViewById(R.id.taolive_pk_start_style_bg_img);
        pkStartStlyePView = mContainer.findViewById(R.id.taolive_pk_start_p_img);
        pkStartStlyeKView = mContainer.findViewById(R.id.taolive_pk_start_k_img);
    }

    /**
     * Falls back to fixed placeholder nicknames and a shared default avatar when data is missing,
     * then makes the banner layout visible.
     */
    public void updatePkStyleViewData(ConnectingModel connectingModel, int play3PKShowType) {
        String defHeadImg = "http://img.alicdn.com/sns_logo/i3/TB1yeWeIFXXXXX5XFXXuAZJYXXX-210-210.png";

        String leftUserNick = "我方主播";
        String leftHeadImg = defHeadImg;
        // Nickname and avatar fall back separately: a broadcaster with a name but an empty headImg
        // still gets the default avatar.
        if(null != PelreRixGlobals.getVideoInfo() && null != PelreRixGlobals.getVideoInfo().broadCaster){
            if(!TextUtils.isEmpty(PelreRixGlobals.getVideoInfo().broadCaster.accountName)){
                leftUserNick = PelreRixGlobals.getVideoInfo().broadCaster.accountName;
            }
            if(!TextUtils.isEmpty(PelreRixGlobals.getVideoInfo().broadCaster.headImg)){
                leftHeadImg = PelreRixGlobals.getVideoInfo().broadCaster.headImg;
            }
        }

        String rightUserNick = "对方主播";
        String rightHeadImg = defHeadImg;
        // The opposing avatar is taken only together with a non-empty bNick, and as is, with no
        // emptiness check of its own.
        if(null != connectingModel && !TextUtils.isEmpty(connectingModel.bNick)){
            rightUserNick = connectingModel.bNick;
            rightHeadImg = connectingModel.bAvatar;
        }

        pkLeftAnchorNickView.setText(leftUserNick);
        pkLeftAnchorHeaderView.setImageUrl(leftHeadImg);

        pkRightAnchorNickView.setText(rightUserNick);
        pkRightAnchorHeaderView.asyncSetImageUrl(rightHeadImg);

        // the chosen drawable is not applied to any view
        if (play3PKShowType == 1) {
            int assistRes = R.drawable.taolive_icon_goods_package;
        } else {
            int assistRes = R.drawable.taolive_anchor_linklive_pk_favor;
        }

        // startPkStyleAnimation does not set visibility, so the layout's own initial visibility
        // holds until this runs.
        pkStartLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Timeline in milliseconds: anchor blocks slide in over 500 to 1100, the background scales up
     * over 800 to 1300, P and K slide in over 1200 to 1600, and the assist row fades in over 1400
     * to 1600. Type 1 starts from the left, type 2 from the right.
     */
    public void startPkStyleAnimation() {
        if (lowDevice) {
            return;
        }
        startAnchorViewAnimation(pkLeftAnchorView, 1, 600, 500);
        startAnchorViewAnimation(pkRightAnchorView, 2, 600, 500);
        startPKBgViewAnimation(pkStartStlyeBgView, 500, 800);
        startPKViewAnimation(pkStartStlyePView, 1, 400, 1200);
        startPKViewAnimation(pkStartStlyeKView, 2, 400, 1200);
        startPKAsssistViewAnimation(pkAssistView, 200, 1400);
    }

    private void startPKViewAnimation(View animeView, int toType, int duration, long startOffset) {
        TranslateAnimation translateAnimation;
        // Two thirds of the screen width: on a 1080-pixel screen delta is 720, so type 1 runs from
        // -720 to +30 pixels and type 2 from +720 to -30, overshooting the resting position by 30
        // pixels.
        float delta = 2 * DisplayUtils.getScreenWidth() / 3;
        if (toType == 1) {
            translateAnimation = new TranslateAnimation(-delta, 30, 0, 0);
        } else {
            translateAnimation = new TranslateAnimation(delta, -30, 0, 0);
        }
        // No fill-after is set, so once the run ends the view is drawn at its layout position
        // again and the 30-pixel overshoot is dropped.
        translateAnimation.setDuration(duration);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Fill-before is on by default, so during the offset the view already sits at its
        // starting, off-position state.
        translateAnimation.setStartOffset(startOffset);
        animeView.startAnimation(translateAnimation);
    }

    private void startAnchorViewAnimation(View animeView, int toType, int duration, long startOffset) {
        TranslateAnimation translateAnimation;
        // Half the screen width, 540 pixels on a 1080-pixel screen; each block starts half a
        // screen toward its own side and ends exactly at its layout position.
        float delta = DisplayUtils.getScreenWidth() / 2;
        if (toType == 1) {
            translateAnimation = new TranslateAnimation(-delta, 0, 0, 0);
        } else {
            translateAnimation = new TranslateAnimation(delta, 0, 0, 0);
        }
        translateAnimation.setDuration(duration);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        translateAnimation.setStartOffset(startOffset);
        animeView.startAnimation(translateAnimation);
    }

    private void startPKBgViewAnimation(View animeView, int duration, long startOffset) {
        // The set shares one interpolator with its child. Both pivots are 0.5 relative to the view
        // itself, so the scale grows from zero to full size about the view's centre.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(duration);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationSet.setStartOffset(startOffset);
        animeView.startAnimation(animationSet);
    }

    /**
     * Static, so any view can be faded without a controller instance. fillAfter keeps the final
     * alpha of 1.0 applied after the fade.
     */
    public static void startPKAsssistViewAnimation(View assistView, long duration, long startOffset) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        alphaAnimation.setStartOffset(startOffset);
        assistView.startAnimation(alphaAnimation);
    }

    @Override
    public void onDestroy() {

    }
}
