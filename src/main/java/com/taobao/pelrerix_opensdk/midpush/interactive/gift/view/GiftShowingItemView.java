/*
 * Renders one row of the gift display list: avatar, nickname, description, an optional gift image
 * and a combo counter. init must run first, because it inflates the portrait or landscape layout,
 * finds the child views and builds the three animations. bindData fills the row from a
 * GiftShowingModel. show slides the row in, and the end of that slide calls showCombo with the
 * bound model's combo; hide fades the row out and clears the counter.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.gift.view;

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

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.gift.viewmodel.GiftShowingModel;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 礼物展示列表单项控件
 * 显示用户头像，昵称，礼物图片，数量等
 *
 */
public class GiftShowingItemView extends RelativeLayout {
    private TUrlImageView imgHead; //用户头像
    private TextView tvNick;  //用户昵称
    private TUrlImageView imgGift; //礼物图片
    private TextView tvDes;  //描述
    private LinearLayout llCombo;  //倍数布局
    private TextView tvCombo; //多倍数
    /**
     * Changed only by show and hide; bindData hiding the row leaves it as it was.
     */
    private boolean showing;  //当前控件的展示状态
    private TranslateAnimation enterAnim; //进入场景动画
    private AlphaAnimation exitAnim; //离场动画
    private ScaleAnimation comboAnim;// 连击动效
    public GiftShowingModel model;
    private static final String defaultAction = "送了";

    public GiftShowingItemView(Context context) {
        super(context);
    }

    public GiftShowingItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Until this runs, every view field and animation is null, so call it once before any other
     * method.
     */
    public void init(boolean isLandscape) {
        if (isLandscape) {
            inflate(getContext(), R.layout.taolive_gift_showing_item_land, this);
        } else {
            inflate(getContext(), R.layout.taolive_gift_showing_item, this);
        }
        imgHead = (TUrlImageView) findViewById(R.id.img_user_head);
        tvNick = (TextView) findViewById(R.id.tv_nick);
        imgGift = (TUrlImageView) findViewById(R.id.vs_gift);
        imgGift.setSkipAutoSize(true);
        imgGift.setPriorityModuleName("taolive-gift");
        tvDes = (TextView) findViewById(R.id.tv_des);
        llCombo = (LinearLayout) findViewById(R.id.ll_combo);
        tvCombo = (TextView) findViewById(R.id.tv_combo);

        // Starts one full parent width to the left and ends at the view's own position, so the row
        // slides in from the left edge over 300 ms.
        enterAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -1f, TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        enterAnim.setDuration(300);
        enterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The counter appears only after the slide finishes; a null model at that point
                // leaves the counter unchanged.
                if (model != null) {
                    showCombo(model.combo);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        exitAnim = new AlphaAnimation(1f, 0.0f);
        exitAnim.setDuration(300);

        // Shrinks from 2.2 times wide and 2.0 times tall to normal size, pivoting at 30% of the
        // width and half the height, so a new count pops in large and settles.
        comboAnim = new ScaleAnimation(2.2f, 1f, 2.0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.3f, Animation.RELATIVE_TO_SELF,
                0.5f);
        comboAnim.setDuration(300);
        comboAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void bindData(GiftShowingModel newModel) {
        model = newModel;
        // A null model or a missing gift hides the whole row, but the null model is still stored
        // for later reads.
        if (model == null || model.gift == null) {
            setVisibility(GONE);
            return;
        }
        imgHead.setImageUrl(newModel.headUrl);
        tvNick.setText(newModel.nick);
        // Type 0 shows the gift image and types 1 and 2 hide it; any other type keeps the text and
        // image from the previous binding. An empty action falls back to the default action text.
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
        if (tvCombo == null) {
            return;
        }
        // E.g. combo 3 shows 3 and replays the pop animation, while 0 or 1 makes the counter
        // INVISIBLE so the row keeps its space. The number shown is read from the bound model, so
        // a model must be bound.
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

    public void hide() {
        showing = false;
        setVisibility(GONE);
        if (exitAnim != null) {
            startAnimation(exitAnim);
        }
        llCombo.setVisibility(INVISIBLE);
    }

    public void show() {
        showing = true;
        setVisibility(VISIBLE);

        if (enterAnim != null) {
            startAnimation(enterAnim);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    protected void onAttachedToWindow() {
        // Reattaching replays the slide-in, so the counter is refreshed again when the slide ends.
        if (enterAnim != null) {
            startAnimation(enterAnim);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (exitAnim != null) {
            startAnimation(exitAnim);
        }
        super.onDetachedFromWindow();
    }
}
