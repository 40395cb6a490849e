/*
 * Builds the PK start banner. decorate inflates a fixed layout into a ViewStub and binds its
 * views. showStart fills the left side with the own anchor from LiveDataHolder and the right side
 * with the opponent from connectingModel, then makes the banner visible. playEntrance runs a
 * staggered set of slide, scale and fade animations. decorate must run before showStart or
 * playEntrance, which use the bound views without null checks.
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

import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class PkStartView implements LinkComponent {


    private View rootView;

    private RelativeLayout styleLayout;
    private RelativeLayout leftAnchorLayout;
    private RelativeLayout rightAnchorLayout;
    private TextView leftNickText;
    private TextView rightNickText;
    private TUrlImageView leftAvatar;
    private TUrlImageView rightAvatar;
    private LinearLayout assistLayout;
    private TUrlImageView bgImage;
    private TUrlImageView pImage;
    private TUrlImageView kImage;


    private Context context;

    /**
     * playEntrance animates only while this is false; only reset() changes it, and the constructor
     * calls reset().
     */
    private boolean animated = false;

    public PkStartView(Context context) {
        this.context = context;
        reset();
    }

    public void reset() {
        animated = false;
    }

    @Override
    public void unregisterListener() {

    }

    @Override
    public View decorate(View view) {
        // Any argument that is not a ViewStub inflates and binds nothing and returns the current
        // rootView. A ViewStub can be inflated only once.
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.tb_anchor_pk_start_style_layout);
            rootView = viewStub.inflate();
            bindViews();
        }
        return rootView;
    }

    /**
     * The casts assume each id maps to a view of the named type in the inflated layout.
     */
    private void bindViews() {
        styleLayout = (RelativeLayout) rootView.findViewById(R.id.taolive_pk_start_style_layout);
        leftAnchorLayout = (RelativeLayout) rootView.findViewById(R.id.taolive_pk_start_left_anchor_layout);
        rightAnchorLayout = (RelativeLayout) rootView.findViewById(R.id.taolive_pk_start_right_anchor_layout);
        leftNickText = (TextView) rootView.findViewById(R.id.taolive_pk_start_style_left_anchor_nick);
        rightNickText = (TextView) rootView.findViewById(R.id.taolive_pk_start_style_right_anchor_nick);
        leftAvatar = (TUrlImageView) rootView.findViewById(R.id.taolive_pk_start_style_user_left_img);
        rightAvatar = (TUrlImageView) rootView.findViewById(R.id.taolive_pk_start_style_user_right_img);
        assistLayout = (LinearLayout) rootView.findViewById(R.id.taolive_pk_start_assist_layout);

        bgImage = (TUrlImageView) rootView.findViewById(R.id.taolive_pk_start_style_bg_img);
        pImage = (TUrlImageView) rootView.findViewById(R.id.taolive_pk_start_p_img);
        kImage = (TUrlImageView) rootView.findViewById(R.id.taolive_pk_start_k_img);

    }


    public void showStart(ConnectingModel connectingModel, int apkType) {

        // Fallbacks for the left side; each one is replaced separately, and only by a non-empty
        // broadcaster value.
        String nick = "我方主播";
        String avatar = "http://img.alicdn.com/sns_logo/i3/TB1yeWeIFXXXXX5XFXXuAZJYXXX-210-210.png";

        if (LiveDataHolder.getVideoInfo() != null && LiveDataHolder.getVideoInfo().broadCaster != null) {
            if (!TextUtils.isEmpty(LiveDataHolder.getVideoInfo().broadCaster.accountName)) {
                nick = LiveDataHolder.getVideoInfo().broadCaster.accountName;
            }
            if (!TextUtils.isEmpty(LiveDataHolder.getVideoInfo().broadCaster.headImg)) {
                avatar = LiveDataHolder.getVideoInfo().broadCaster.headImg;
            }

        }


        leftNickText.setText(nick);
        leftAvatar.setImageUrl(avatar);

        // A non-empty bNick selects the opponent's nick and bAvatar together, even if bAvatar is
        // empty; otherwise both fall back to defaults.
        if (connectingModel != null && !TextUtils.isEmpty(connectingModel.bNick)) {
            rightNickText.setText(connectingModel.bNick);
            rightAvatar.asyncSetImageUrl(connectingModel.bAvatar);
        } else {
            rightNickText.setText("对方主播");
            rightAvatar.asyncSetImageUrl("http://img.alicdn.com/sns_logo/i3/TB1yeWeIFXXXXX5XFXXuAZJYXXX-210-210.png");
        }

        int logo = apkType == 1 ? R.drawable.taolive_icon_goods_package : R.drawable.taolive_anchor_linklive_pk_favor;

        // Only styleLayout is made visible here; the entrance animations run separately in
        // playEntrance.
        styleLayout.setVisibility(View.VISIBLE);
    }

    public void playEntrance() {
        // Timeline in ms: both anchor panels slide from 500 to 1100, the background scales from
        // 800 to 1300, pImage and kImage slide from 1200 to 1600, and the assist row fades in from
        // 1400 to 1600.
        if(!animated){
            slideFromRight(leftAnchorLayout, 1, 600, 500);
            slideFromRight(rightAnchorLayout, 2, 600, 500);
            scaleIn(bgImage, 500, 800);
            slideFromLeft(pImage, 1, 400, 1200);
            slideFromLeft(kImage, 2, 400, 1200);
            fadeIn(assistLayout, 200, 1400);
        }
    }

    private void slideFromLeft(View view, int type, final int duration, long delay) {

        // The screen width is an integer, so 2 / 3 truncates; for example, width 1080 gives 720
        // px.
        float margin = DisplayUtils.getScreenWidth() * 2 / 3;

        Animation side;
        // Type 1 moves from margin px to the left to 30 px to the right of the laid-out position.
        // Any other type mirrors it, from margin px to the right to 30 px to the left. Offsets are
        // absolute pixels.
        if (type == 1) {
            side = new TranslateAnimation(-margin, 30, 0, 0);
        } else {
            side = new TranslateAnimation(margin, -30, 0, 0);
        }
        side.setDuration(duration);
        side.setInterpolator(new AccelerateDecelerateInterpolator());
        side.setAnimationListener(new Animation.AnimationListener() {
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

        // The offset delays the slide; startAnimation replaces any animation already on the view.
        side.setStartOffset(delay);

        view.startAnimation(side);
    }

    private void slideFromRight(final View view, int type, final int duration, long delay) {

        // Integer division; for example, width 1080 gives 540 px and width 1081 also gives 540.
        float margin = DisplayUtils.getScreenWidth() / 2;

        Animation side;
        // Type 1 starts margin px to the left and any other type starts margin px to the right;
        // both end at the laid-out position.
        if (type == 1) {
            side = new TranslateAnimation(-margin, 0, 0, 0);
        } else {
            side = new TranslateAnimation(margin, 0, 0, 0);
        }
        side.setDuration(duration);
        side.setInterpolator(new AccelerateDecelerateInterpolator());
        side.setAnimationListener(new Animation.AnimationListener() {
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

        side.setStartOffset(delay);

        view.startAnimation(side);
    }

    /**
     * Grows the view from zero to full size about its own centre over duration ms with
     * ease-in-out, after delay ms.
     */
    private void scaleIn(final View view, int duration, long delay) {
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


    /**
     * Fades v from transparent to opaque over duration ms after a start offset of time ms;
     * fillAfter keeps it opaque once done. Being public and static, it needs no instance.
     */
    public static void fadeIn(View v, long duration, long time) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        alphaAnimation.setStartOffset(time);
        v.startAnimation(alphaAnimation);
    }
}
