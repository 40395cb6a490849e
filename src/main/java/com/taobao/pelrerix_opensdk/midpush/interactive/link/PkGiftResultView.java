/*
 * Draws the gift-mode PK result card. decorate inflates a fixed layout into a ViewStub and binds
 * its views. onPkGameStarted then picks the background, caption and side images from the result
 * code, fills in the own anchor's avatar and name from LiveDataHolder, and scales the card in,
 * while start() hides the background card again. decorate must have inflated the layout before
 * onPkGameStarted, which uses the bound views without null checks.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

public class PkGiftResultView extends LinkGameCallback {
    /**
     * Set only when decorate gets a ViewStub; otherwise it keeps its old value, which is null on a
     * first call.
     */
    private View rootView;

    private RelativeLayout resultLayout;
    private RelativeLayout bgLayout;
    private TUrlImageView bgImage;
    private TextView descText;
    private TextView nickText;
    private TUrlImageView avatarImage;
    private ImageView leftResultImage;
    private ImageView rightResultImage;
    private Context context;

    public PkGiftResultView(Context context) {
        this.context = context;
    }

    @Override
    public View decorate(View view) {
        // Any argument that is not a ViewStub inflates and binds nothing and returns the current
        // rootView. A ViewStub can be inflated only once, since inflate removes it from its
        // parent.
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.tb_anchor_pk_result_gift_layout);
            rootView = viewStub.inflate();
            bindViews();
        }
        return rootView;
    }

    /**
     * The casts assume each id maps to a view of the named type in the inflated layout.
     */
    private void bindViews() {
        resultLayout = (RelativeLayout) rootView.findViewById(R.id.taolive_pk_result_layout_g);
        bgLayout = (RelativeLayout) rootView.findViewById(R.id.taolive_pk_result_bg_layout_g);
        bgImage = (TUrlImageView) rootView.findViewById(R.id.taolive_pk_result_bg_g);
        nickText = (TextView) rootView.findViewById(R.id.taolive_linklive_pk_result_anchor_nick_g);
        avatarImage = (TUrlImageView) rootView.findViewById(R.id.taolive_linklive_pk_result_anchor_img_g);
        descText = (TextView) rootView.findViewById(R.id.taolive_linklive_pk_result_anchor_desc_g);
        leftResultImage = rootView.findViewById(R.id.taolive_linklive_pk_left_result_g);
        rightResultImage = rootView.findViewById(R.id.taolive_linklive_pk_right_result_g);
    }

    @Override
    public void onPkGameStarted(int result, PKGameModel beginModel, ConnectingModel connectingModel, String vid) {
        StringBuilder desc = new StringBuilder();
        // Both side images are shown first so that GONE left by an earlier unknown result does not
        // stick for a known one.
        leftResultImage.setVisibility(View.VISIBLE);
        rightResultImage.setVisibility(View.VISIBLE);
        // Result codes: 1 is a win with the victory gift image on the left, -1 is a loss with the
        // two images swapped, and 0 is a tie with the tie image on both sides.
        if (result == 1) {
            bgImage.setBackground(context.getDrawable(R.drawable.taolive_pk_result_vic_img));
            desc.append("恭喜 ");
            descText.setText("获得本场PK胜利！");
            leftResultImage.setImageResource(R.drawable.taolive_linklive_pk_vic_gift_img);
            rightResultImage.setImageResource(R.drawable.taolive_linklive_pk_fail_gift_img);
        } else if (result == -1) {
            bgImage.setBackground(context.getDrawable(R.drawable.taolive_pk_result_fail_img));
            desc.append("很遗憾 ");
            descText.setText("在本场PK中失败");
            leftResultImage.setImageResource(R.drawable.taolive_linklive_pk_fail_gift_img);
            rightResultImage.setImageResource(R.drawable.taolive_linklive_pk_vic_gift_img);
        } else if (result == 0) {
            bgImage.setBackground(context.getDrawable(R.drawable.taolive_pk_result_equal_img));
            desc.append("恭喜 ");
            descText.setText("旗鼓相当，下次再战！");
            leftResultImage.setImageResource(R.drawable.taolive_linklive_pk_tie_gift_img);
            rightResultImage.setImageResource(R.drawable.taolive_linklive_pk_tie_gift_img);
        } else {
            leftResultImage.setVisibility(View.GONE);
            rightResultImage.setVisibility(View.GONE);
        }

        // Default avatar, replaced by broadcaster.headImg whenever video info and broadcaster both
        // exist, whatever that value holds.
        String headPic = "http://img.alicdn.com/sns_logo/i3/TB1yeWeIFXXXXX5XFXXuAZJYXXX-210-210.png";
        if (LiveDataHolder.getVideoInfo() != null && LiveDataHolder.getVideoInfo().broadCaster != null) {
            headPic = LiveDataHolder.getVideoInfo().broadCaster.headImg;
        }


        // The name falls back to the fixed default unless video info, broadcaster and a non-empty
        // accountName are all present. For example, result -1 with accountName "A" gives the loss
        // prefix, a space, then "A".
        desc.append( LiveDataHolder.getVideoInfo() != null && LiveDataHolder.getVideoInfo().broadCaster != null && !TextUtils.isEmpty(LiveDataHolder.getVideoInfo().broadCaster.accountName) ? LiveDataHolder.getVideoInfo().broadCaster.accountName : "我方主播");

        nickText.setText(desc);
        avatarImage.setImageUrl(headPic);
        // resultLayout is shown here and never hidden in this class; start() hides only bgLayout.
        resultLayout.setVisibility(View.VISIBLE);
        bgLayout.setVisibility(View.VISIBLE);

        // bgLayout scales in over 300 ms straight away; the side images start after a 1000 ms
        // offset and finish at about 1300 ms.
        playScaleIn(bgLayout, 300, 0);
        playScaleIn(leftResultImage, 300, 1000);
        playScaleIn(rightResultImage, 300, 1000);

        if (connectingModel != null) {
            Map<String, String> props = new HashMap<>();
            props.put("pkid", vid);
            props.put("VideoCallPk", "1");
        }
    }

    @Override
    public void start() {
        // The null check covers a call made before decorate inflated the layout.
        if (bgLayout != null) {
            bgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void unregisterListener() {

    }


    /**
     * Grows the view from zero to full size about its own centre (pivots at half its width and
     * height) over duration ms with ease-in-out, after delay ms. startAnimation replaces any
     * animation already running on the view.
     */
    private void playScaleIn(final View view, int duration, long delay) {
        AnimationSet lSet = new AnimationSet(true);
        Animation lScale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        lSet.addAnimation(lScale);
        lSet.setDuration(duration);
        lSet.setInterpolator(new AccelerateDecelerateInterpolator());
        lSet.setAnimationListener(new Animation.AnimationListener() {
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
        lSet.setStartOffset(delay);
        view.startAnimation(lSet);
    }
}
