/*
 * Renders one row of the gift display: sender avatar, nickname, action text, optional gift image
 * and a combo badge. init must run first, to inflate the portrait or landscape layout and build
 * the enter, exit and combo animations; until then the child views are null. bindData fills the
 * row from a GiftShowingModel, and show slides it in from the left. When that slide ends, the
 * combo badge pops in if the combo is above 1. hide marks the row as not showing, fades it out and
 * hides the badge; isShowing reports this flag rather than visibility.
 */
package com.taobao.live4anchor.live.gift.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.gift.viewmodel.GiftShowingModel;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 礼物展示条目
 */
public class GiftShowingItemView extends RelativeLayout {

    private ScaleAnimation comboAnim;
    private TranslateAnimation enterAnim;
    private AlphaAnimation exitAnim;

    private TUrlImageView imgHead; // 头像
    private TextView tvNick; // 昵称
    private TUrlImageView imgGift; // 礼物图标
    private TextView tvDes; // 描述
    private TextView tvCombo; // 连击数
    private LinearLayout llCombo;
    public GiftShowingModel model;
    private boolean showing;// 是否在显示，区别于visibility

    private static final String defaultAction = "送了";

    public GiftShowingItemView(Context context) {
        super(context);
    }

    public GiftShowingItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Chooses the layout by orientation; both layouts must define the view ids looked up below.
     */
    public void init(boolean bLandscape){
        if(bLandscape)
            inflate(getContext(), R.layout.taolive_gift_showing_item_land, this);
        else
            inflate(getContext(), R.layout.taolive_gift_showing_item, this);

        imgHead = (TUrlImageView) findViewById(R.id.img_user_head);
        tvNick = (TextView) findViewById(R.id.tv_nick);
        imgGift = (TUrlImageView) findViewById(R.id.vs_gift);
        imgGift.setSkipAutoSize(true);
        imgGift.setPriorityModuleName("taolive-gift");
        tvDes = (TextView) findViewById(R.id.tv_des);
        llCombo = (LinearLayout) findViewById(R.id.ll_combo);
        tvCombo = (TextView) findViewById(R.id.tv_combo);

        // 进入的动画
        enterAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);

        enterAnim.setDuration(300);
        enterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The badge appears only after the slide ends, using whatever model is bound at
                // that moment.
                if (model != null) {
                    showCombo(model.combo);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // 退出的动画
        exitAnim = new AlphaAnimation(1.0f, 0.0f);
        exitAnim.setDuration(300);

        // combo的动画
        comboAnim = new ScaleAnimation(2.2f, 1.0f, 2f, 1f,
                Animation.RELATIVE_TO_SELF, 0.3f, Animation.RELATIVE_TO_SELF,
                0.5f);
        comboAnim.setDuration(300);
        comboAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void bindData(GiftShowingModel model) {
        // Stored even when null, so a later end of the enter animation skips the combo badge.
        this.model = model;

        if (model != null && model.gift != null) {
            imgHead.setImageUrl(model.headUrl); // 头像
            tvNick.setText(model.nick); // 昵称

            // Type 0 shows the animation image and types 1 and 2 hide it; any other type leaves
            // the description and image from the previous binding.
            if (model.gift.animationType == 0) {
                // Blank action text falls back to the default verb.
                tvDes.setText(TextUtils.isEmpty(model.gift.action) ? defaultAction : model.gift.action);
                imgGift.setImageUrl(model.gift.animationImg);
                imgGift.setVisibility(VISIBLE); // 展示送礼（图片）展示
            } else if (model.gift.animationType == 1 || model.gift.animationType == 2) {
                tvDes.setText(TextUtils.isEmpty(model.gift.action) ? defaultAction : model.gift.action);
                imgGift.setVisibility(GONE); // 隐藏送礼展示
            }
        } else {
            // This branch only lowers visibility; a successful bind does not make the row visible,
            // show does.
            setVisibility(View.GONE);
        }
    }

    public void showCombo(int combo) {
        if (tvCombo != null) {
            // The decision uses the argument but the text uses model.combo; the enter listener
            // passes model.combo, so the two agree there.
            if (combo > 1) {
                llCombo.setVisibility(View.VISIBLE);
                tvCombo.setText(model.combo + "");
                if (comboAnim != null) {
                    llCombo.startAnimation(comboAnim);
                }
            } else {
                // INVISIBLE keeps the badge's space, so the row does not shift.
                llCombo.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 隐藏自己
     */
    public void hide() {
        showing = false;
        setVisibility(GONE);
        if (exitAnim != null) {
            startAnimation(exitAnim);
        }
        // The badge is hidden so the next show starts without it until the slide finishes.
        llCombo.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示自己
     */
    public void show() {
        showing = true;
        setVisibility(VISIBLE);
        if (enterAnim != null) {
            startAnimation(enterAnim);
        }
    }

    /**
     * 是否显示
     * @return
     */
    public boolean isShowing(){
        return showing;
    }

    @Override
    protected void onAttachedToWindow() {
        // Attaching to a window replays the slide even without a call to show.
        if (enterAnim != null) {
            startAnimation(enterAnim);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching from the window also starts the fade.
        if (exitAnim != null) {
            startAnimation(exitAnim);
        }
        super.onDetachedFromWindow();
    }
}
