/*
 * Renders one row of the received-gift display: the sender's avatar and nick, the action text, the
 * gift picture and a combo badge. init must run first, since it inflates the portrait or landscape
 * layout, looks up the child views and builds the animations. bindData fills the row from a
 * GiftShowingModel. show slides the row in from the left, and when that slide ends the badge pops
 * in if the combo is above 1. hide fades the row out and hides the badge, and showing records
 * which of the two ran last.
 */
package com.taobao.taolive.room.gift.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.taolive.room.R;
import com.taobao.live4anchor.live.gift.viewmodel.GiftShowingModel;

public class GiftShowingItemView extends RelativeLayout {
    /**
     * Action text used when the gift gives none.
     */
    private static final String defaultAction = "送了";

    private TextView tvNick;
    /**
     * Read by the enter animation's end callback to get the combo count.
     */
    public GiftShowingModel model;
    private AliUrlImageView imgHead;
    private AliUrlImageView imgGift;
    private TextView tvDes;

    private LinearLayout llCombo;
    private TextView tvCombo;
    /**
     * Set by show and cleared by hide; isShowing reports this flag, not the real visibility.
     */
    private boolean showing;

    private AlphaAnimation exitAnim;
    private TranslateAnimation enterAnim;
    private ScaleAnimation comboAnim;


    public GiftShowingItemView(Context context) {
        super(context);
    }

    public GiftShowingItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Must run before bindData, showCombo or hide, which use the views set here; bindData and hide
     * use them without null checks.
     */
    public void init(boolean isLandscape) {
        if (isLandscape) {
            inflate(getContext(), R.layout.taolive_gift_showing_item_land, this);
        } else {
            inflate(getContext(), R.layout.taolive_gift_showing_item, this);
        }
        imgHead = (AliUrlImageView) findViewById(R.id.img_user_head);
        imgHead.setCircleView();
        tvNick = (TextView) findViewById(R.id.tv_nick);
        imgGift = (AliUrlImageView) findViewById(R.id.vs_gift);
        imgGift.setSkipAutoSize(true);
        imgGift.setPriorityModuleName("taolive-gift");
        tvDes = (TextView) findViewById(R.id.tv_des);
        llCombo = (LinearLayout) findViewById(R.id.ll_combo);
        tvCombo = (TextView) findViewById(R.id.tv_combo);
        // Starts one parent width to the left and ends at the row's own place, over 300 ms.
        enterAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,0);
        enterAnim.setDuration(300);
        enterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // The badge waits until the slide has finished; with a null model, as after an empty
            // bind, nothing is shown.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (model != null) {
                    showCombo(model.combo);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        exitAnim = new AlphaAnimation(1,0);
        exitAnim.setDuration(300);

        // The badge shrinks from 2.2 times its width and 2 times its height back to normal,
        // pivoting 30% across and at half height.
        comboAnim = new ScaleAnimation(2.2f, 1f, 2f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        comboAnim.setDuration(300);
        comboAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void bindData(GiftShowingModel model) {
        // The model is kept even when null, so a later end of the enter animation skips the badge.
        this.model = model;
        if (model == null || model.gift == null) {
            setVisibility(GONE);
            return;
        }
        imgHead.setImageUrl(model.headUrl);
        tvNick.setText(model.nick);
        // Type 0 shows the static picture and types 1 and 2 hide it. Any other type leaves the
        // text and picture from the previous bind.
        if (model.gift.animationType == 0) {
            tvDes.setText(TextUtils.isEmpty(model.gift.action) ? defaultAction : model.gift.action);
            imgGift.setImageUrl(model.gift.animationImg);
            imgGift.setVisibility(VISIBLE);
        } else if (model.gift.animationType == 1 || model.gift.animationType == 2) {
            tvDes.setText(TextUtils.isEmpty(model.gift.action) ? defaultAction : model.gift.action);
            imgGift.setVisibility(GONE);
        }
    }

    public void showCombo(int combo) {
        // Returns early when init has not run.
        if (tvCombo == null) {
            return;
        }
        // The text comes from model.combo, and the argument only decides whether the badge
        // appears; INVISIBLE keeps the badge's space in the layout.
        if (combo > 1) {
            llCombo.setVisibility(VISIBLE);
            tvCombo.setText("" + model.combo);
            if (comboAnim != null) {
                llCombo.startAnimation(comboAnim);
            }
        } else {
            llCombo.setVisibility(INVISIBLE);
        }
    }

    public void hide(){
        showing = false;
        this.setVisibility(GONE);
        if (exitAnim != null){
            startAnimation(exitAnim);
        }
        llCombo.setVisibility(INVISIBLE);
    }

    public void show(){
        showing = true;
        setVisibility(VISIBLE);
        if (enterAnim != null){
            startAnimation(enterAnim);
        }
    }

    public boolean isShowing(){
        return showing;
    }

    /**
     * Each attach plays the slide-in, so a row added to a parent animates even without a show
     * call.
     */
    @Override
    protected void onAttachedToWindow() {
        if (enterAnim != null) {
            startAnimation(enterAnim);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (exitAnim != null){
            startAnimation(exitAnim);
        }
        super.onDetachedFromWindow();
    }
}
