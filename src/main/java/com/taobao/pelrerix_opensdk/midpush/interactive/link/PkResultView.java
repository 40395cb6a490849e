/*
 * Draws the standard PK result card. decorate inflates a fixed layout into a ViewStub, binds its
 * views and offsets the right result image. onPkGameStarted then sets a remote background, caption
 * and side images by result code, shows the current user's round score from beginModel, and scales
 * the card in. start() hides the background card. decorate must run before onPkGameStarted, which
 * uses the bound views and beginModel without null checks.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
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
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

public class PkResultView extends LinkGameCallback {
    private View rootView;

    private RelativeLayout resultLayout;
    private RelativeLayout bgLayout;
    private TUrlImageView bgImage;
    private TextView descText;
    private TextView nickText;
    private TUrlImageView avatarImage;
    private ImageView leftResultImage;
    private ImageView rightResultImage;

    /**
     * The scale-in animations play only while this is false; the constructor and reset() both set
     * it to false.
     */
    private boolean animated = false;
    private Context context;

    public PkResultView(Context context) {
        this.context = context;
        reset();
    }

    public void reset() {
        animated = false;
    }

    @Override
    public View decorate(View view) {
        // Any argument that is not a ViewStub inflates and binds nothing and returns the current
        // rootView.
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.tb_anchor_pk_result_layout);
            rootView = viewStub.inflate();
            bindViews();
        }
        return rootView;
    }

    private void bindViews() {
        resultLayout = (RelativeLayout) rootView.findViewById(R.id.taolive_pk_result_layout);
        bgLayout = (RelativeLayout) rootView.findViewById(R.id.taolive_pk_result_bg_layout);
        bgImage = (TUrlImageView) rootView.findViewById(R.id.taolive_pk_result_bg);
        nickText = (TextView) rootView.findViewById(R.id.taolive_linklive_pk_result_anchor_nick);
        avatarImage = (TUrlImageView) rootView.findViewById(R.id.taolive_linklive_pk_result_anchor_img);
        descText = (TextView) rootView.findViewById(R.id.taolive_linklive_pk_result_anchor_desc);
        leftResultImage = rootView.findViewById(R.id.taolive_linklive_pk_left_result);
        rightResultImage = rootView.findViewById(R.id.taolive_linklive_pk_right_result);

        // Edits the inflated layout params in place so the right image starts just past the
        // middle: half the screen width plus dip2px of 12. For example, width 1080 with dip2px
        // returning 36 gives a left margin of 576.
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightResultImage.getLayoutParams();
        rightParams.leftMargin = DisplayUtils.getScreenWidth() / 2 + DensityUtils.dip2px(context, 12f);
    }

    @Override
    public void onPkGameStarted(int result, PKGameModel beginModel, ConnectingModel connectingModel, String vid) {
        StringBuilder desc = new StringBuilder();
        // Both side images are shown first so that GONE left by an earlier unknown result does not
        // stick.
        leftResultImage.setVisibility(View.VISIBLE);
        rightResultImage.setVisibility(View.VISIBLE);
        // Result codes: 1 is a win with the victory image on the left, -1 is a loss with the
        // images swapped, and 0 is a tie with the tie image on both sides. Each code loads its
        // background asynchronously from a fixed URL.
        if (result == 1) {
            bgImage.asyncSetImageUrl("https://gw.alicdn.com/tfs/TB198ZOkKH2gK0jSZJnXXaT1FXa-520-560.png");
            desc.append("恭喜！本轮我方获胜");
            leftResultImage.setImageResource(R.drawable.taolive_anchor_linklive_pk_vic_img);
            rightResultImage.setImageResource(R.drawable.taolive_linklive_pk_fail_img);
        } else if (result == -1) {
            bgImage.asyncSetImageUrl("https://gw.alicdn.com/tfs/TB1GLIOkHj1gK0jSZFuXXcrHpXa-520-560.png");
            desc.append("很遗憾！本轮我方惜败");
            leftResultImage.setImageResource(R.drawable.taolive_linklive_pk_fail_img);
            rightResultImage.setImageResource(R.drawable.taolive_anchor_linklive_pk_vic_img);
        } else if (result == 0) {
            bgImage.asyncSetImageUrl("https://gw.alicdn.com/tfs/TB1XBwLkQY2gK0jSZFgXXc5OFXa-520-560.png");
            desc.append("再接再厉，本轮平局");
            leftResultImage.setImageResource(R.drawable.taolive_linklive_pk_tie_img);
            rightResultImage.setImageResource(R.drawable.taolive_linklive_pk_tie_img);
        } else {
            leftResultImage.setVisibility(View.GONE);
            rightResultImage.setVisibility(View.GONE);
        }

        // beginModel, its gameResult and its score must all be non-null. The score is keyed by
        // Login.getUserId(). For example, a map holding that id with 50 shows the fixed label
        // followed by 50, while a missing id hides descText.
        if (beginModel.gameResult.score.containsKey(Login.getUserId())) {
            descText.setVisibility(View.VISIBLE);
            descText.setText("本轮PK得分" + String.valueOf(beginModel.gameResult.score.get(Login.getUserId())));
        } else {
            descText.setVisibility(View.GONE);
        }

        // Default avatar, replaced by broadcaster.headImg whenever video info and broadcaster both
        // exist. Unlike the gift view, the anchor name is not added to the caption.
        String headPic = "http://img.alicdn.com/sns_logo/i3/TB1yeWeIFXXXXX5XFXXuAZJYXXX-210-210.png";
        if (LiveDataHolder.getVideoInfo() != null && LiveDataHolder.getVideoInfo().broadCaster != null) {
            headPic = LiveDataHolder.getVideoInfo().broadCaster.headImg;
        }


        nickText.setText(desc);
        avatarImage.setImageUrl(headPic);
        // resultLayout is never hidden in this class; start() hides only bgLayout.
        resultLayout.setVisibility(View.VISIBLE);
        bgLayout.setVisibility(View.VISIBLE);

        if (!animated) {
            // bgLayout scales in over 300 ms straight away; the side images start after 1000 ms
            // and finish at about 1300 ms.
            playScaleIn(bgLayout, 300, 0);
            playScaleIn(leftResultImage, 300, 1000);
            playScaleIn(rightResultImage, 300, 1000);
        }

        if (connectingModel != null) {
            Map<String, String> props = new HashMap<>();
            props.put("pkid", vid);
            props.put("VideoCallPk", "1");
        }
    }

    @Override
    public void start() {
        if (bgLayout != null) {
            bgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void unregisterListener() {

    }


    /**
     * Grows the view from zero to full size about its own centre over duration ms with
     * ease-in-out, after delay ms. startAnimation replaces any animation already running on the
     * view.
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
