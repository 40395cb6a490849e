/*
 * Shows the dialog at the end of a PK. initView inflates the result layout from a ViewStub and
 * caches its child views. updatePKResultView then chooses the background, the win, lose or tie
 * badges and a greeting prefix from the result flag. It fills in the local broadcaster's avatar
 * and name from PelreRixGlobals, shows the layers and, unless the device is flagged low-end, plays
 * scale-in animations before reporting an exposure event through PKTrackUtil. The view fields are
 * set only inside initView on a ViewStub, so updatePKResultView must run after that inflation.
 */
package com.taobao.taolive.room.ui.pk;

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

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.linklive.BBConnectingModel;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;

import java.util.HashMap;
import java.util.Map;

public class PKResultController implements IPKViewLifeCycle {

    /**
     * Computed once in init. When true, updatePKResultView shows the dialog and badges at once,
     * without animation.
     */
    private boolean lowDevice = false;
    private View mContainer;
    private Context mContext;
    private RelativeLayout pkResultLayout;
    private RelativeLayout pkResultDialogLayout;
    private TextView pkResultAnchorNickView;
    private AliUrlImageView pkResultAnchorHeaderView;
    private TextView pkResultAnchorDescView;
    private AliUrlImageView pkResultBgView;
    private ImageView pkLeftResultImageView;
    private ImageView pkRightResultImageView;

    public PKResultController(Context context){
        this.mContext = context;
        init();
    }

    @Override
    public void init() {
        // The flag is true only when the device level from PelreRixGlobals is 2 and the PK
        // animation switch in TaoLiveConfig is off.
        lowDevice = PelreRixGlobals.getDeviceLevel() == 2 && !TaoLiveConfig.getEnablePkAnim();
    }

    @Override
    public View initView(View view) {
        // If the argument is not a ViewStub, nothing is inflated and the current mContainer is
        // returned unchanged, which is null on a first call, and the view fields stay unset.
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.taolive_pk_result_layout);
            mContainer = viewStub.inflate();
            initPKResultView();
        }
        return mContainer;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 初始化PK结果视图控件
     */
    private void initPKResultView() {
        this.pkResultLayout = (RelativeLayout) mContainer.findViewById(R.id.taolive_pk_result_layout);
        this.pkResultDialogLayout = (RelativeLayout) mContainer.findViewById(R.id.taolive_pk_result_bg_layout);
        this.pkResultAnchorNickView = (TextView) mContainer.findViewById(R.id.taolive_linklive_pk_result_anchor_nick);
        this.pkResultAnchorHeaderView = (AliUrlImageView) mContainer.findViewById(R.id.taolive_linklive_pk_result_anchor_img);
        this.pkResultAnchorHeaderView.setCircleView();
        this.pkResultBgView = (AliUrlImageView) mContainer.findViewById(R.id.taolive_linklive_pk_result_bg);
        this.pkResultAnchorDescView = (TextView) mContainer.findViewById(R.id.taolive_linklive_pk_result_anchor_desc);
        this.pkLeftResultImageView = (ImageView) mContainer.findViewById(R.id.taolive_linklive_pk_left_result);
        this.pkRightResultImageView = (ImageView) mContainer.findViewById(R.id.taolive_linklive_pk_right_result);
        // Places the right badge 12dp right of the screen's center. For example, on a
        // 1080-pixel-wide screen leftMargin is 540 plus what dip2px returns for 12. The params
        // object is changed in place, so the value applies on the next layout pass.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pkRightResultImageView.getLayoutParams();
        layoutParams.leftMargin = AndroidUtils.getScreenWidth() / 2 + AndroidUtils.dip2px(mContext, 12.0f);
    }

    /**
     * 更新flag,展示结果弹框
     * @param flag 1:胜 -1:负 0:平
     */
    public void updatePKResultView(int flag, BBConnectingModel pkDataModel, String linkType) {
        // The prefix chosen by flag is appended first and the broadcaster name after it, so the
        // nickname view reads the prefix followed by the name.
        StringBuilder anchorDescBuider = new StringBuilder();
        String enterBrout = "";
        Map properties = new HashMap();
        // Flag 1 uses the win background and hides the description line. The left badge shows
        // victory and the right badge defeat.
        if(flag == 1){
            pkResultBgView.asyncSetImageUrl("https://cdn.example/tfs/TB198ZOkKH2gK0jSZJnXXaT1FXa-520-560.png");
            anchorDescBuider.append("恭喜 ");
            pkResultAnchorDescView.setVisibility(View.GONE);
            pkLeftResultImageView.setImageResource(R.drawable.taolive_linklive_pk_vic_img);
            pkRightResultImageView.setImageResource(R.drawable.taolive_linklive_pk_fail_img);
            pkLeftResultImageView.setVisibility(View.VISIBLE);
            pkRightResultImageView.setVisibility(View.VISIBLE);
            enterBrout = "VideoCallPK-win";
        }else if(flag == -1){
            pkResultBgView.asyncSetImageUrl("https://cdn.example/tfs/TB1GLIOkHj1gK0jSZFuXXcrHpXa-520-560.png");
            anchorDescBuider.append("很遗憾 ");
            pkResultAnchorDescView.setVisibility(View.VISIBLE);
            pkLeftResultImageView.setImageResource(R.drawable.taolive_linklive_pk_fail_img);
            pkRightResultImageView.setImageResource(R.drawable.taolive_linklive_pk_vic_img);
            pkLeftResultImageView.setVisibility(View.VISIBLE);
            pkRightResultImageView.setVisibility(View.VISIBLE);
            enterBrout = "VideoCallPK-lose";
        }else if(flag == 0){
            pkResultBgView.asyncSetImageUrl("https://cdn.example/tfs/TB1XBwLkQY2gK0jSZFgXXc5OFXa-520-560.png");
            anchorDescBuider.append("很遗憾 ");
            pkResultAnchorDescView.setVisibility(View.VISIBLE);
            pkLeftResultImageView.setImageResource(R.drawable.taolive_linklive_pk_tie_img);
            pkRightResultImageView.setImageResource(R.drawable.taolive_linklive_pk_tie_img);
            pkLeftResultImageView.setVisibility(View.VISIBLE);
            pkRightResultImageView.setVisibility(View.VISIBLE);
            enterBrout = "VideoCallPK-draw";
        }else{
            pkLeftResultImageView.setVisibility(View.GONE);
            pkRightResultImageView.setVisibility(View.GONE);
            enterBrout = "VideoCallPK-win";
        }

        // The default PK icon is kept only when video info or its broadcaster is missing. A
        // broadcaster whose headImg is empty still replaces it, unlike the name on the next step,
        // which also falls back on empty text.
        String anchorHeadImg = TaoLiveConfig.getDefaultPKIcon();
        if(PelreRixGlobals.getVideoInfo()!=null && PelreRixGlobals.getVideoInfo().broadCaster!=null){
            anchorHeadImg = PelreRixGlobals.getVideoInfo().broadCaster.headImg;
        }

        anchorDescBuider.append((PelreRixGlobals.getVideoInfo()!=null && PelreRixGlobals.getVideoInfo().broadCaster!=null && !TextUtils.isEmpty(PelreRixGlobals.getVideoInfo().broadCaster.accountName))? PelreRixGlobals.getVideoInfo().broadCaster.accountName :"我方主播");


        pkResultAnchorNickView.setText(anchorDescBuider);
        pkResultAnchorHeaderView.setImageUrl(anchorHeadImg);
        // pkResultLayout is made visible here and nothing in this class hides it again.
        // hideResultDialog only hides pkResultDialogLayout.
        pkResultLayout.setVisibility(View.VISIBLE);
        pkResultDialogLayout.setVisibility(View.VISIBLE);
        // The dialog scales in over 0–300 ms. Both badges wait 1000 ms and then scale in over
        // 1000–1300 ms, so they pop in after the dialog is fully drawn.
        if(!lowDevice){
            startPKBgViewAnimation(pkResultDialogLayout, 300, 0);

            startPKBgViewAnimation(pkLeftResultImageView, 300, 1000);
            startPKBgViewAnimation(pkRightResultImageView, 300, 1000);

        }

        // Tracking is skipped when pkDataModel is null. Otherwise linkType is sent as pkid with a
        // fixed VideoCallPk marker, and the event name from the flag branch is reported with the
        // model's bUserId and bRoomId.
        if(pkDataModel != null) {
            properties.put("pkid", linkType);
            properties.put("VideoCallPk", "1");
            PKTrackUtil.exposeUserTrack(enterBrout, pkDataModel.bUserId, pkDataModel.bRoomId, properties);
        }
    }

    /**
     * 隐藏结果弹框
     */
    public void hideResultDialog(){
        // Does nothing before initView has inflated the layout, because the field is still null
        // then.
        if(pkResultDialogLayout != null){
            pkResultDialogLayout.setVisibility(View.GONE);
        }
    }


    private void startPKBgViewAnimation(View animView, int duration, long startOffset){
        // Grows the view from zero to full size around its center. Passing true shares the
        // accelerate-decelerate interpolator with the child scale, and startOffset delays the
        // start by the given milliseconds.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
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

        animView.startAnimation(animationSet);
    }
}
