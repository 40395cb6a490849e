/*
 * Drives the intro shown when a PK starts. initView inflates the start layout from a ViewStub,
 * binds the anchor panels, the assist row and the P and K artwork, and loads their fixed images.
 * updatePkStyleViewData fills the left side with the local broadcaster from PelreRixGlobals and
 * the right side with the connected room's broadcaster, picks the assist icon by coin type and
 * shows the layout. startPkStyleAnimation then runs staggered translate, scale and fade animations
 * unless the device is flagged low-end. Every animation helper logs its start and end through the
 * TLog adapter under one tag.
 */
package com.taobao.taolive.room.ui.pk;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

public class PKStartAnimController implements IPKViewLifeCycle {

    /**
     * Set once in init: true when the device level is 2 and the TaoLiveConfig PK animation switch
     * is off. When true, startPkStyleAnimation starts no animation and the views simply stay where
     * the layout puts them.
     */
    private boolean lowDevice = false;
    private View mContainer;
    private Context mContext;

    private RelativeLayout pkStartLayout;
    private RelativeLayout pkLeftAnchorView;
    private TextView pkLeftAnchorNickView;
    private AliUrlImageView pkLeftAnchorHeaderView;
    private RelativeLayout pkRightAnchorView;
    private TextView pkRightAnchorNickView;
    private AliUrlImageView pkRightAnchorHeaderView;

    /**
     * The assist row is animated last. Its tips child is shown or hidden once, at bind time,
     * according to an adapter capability.
     */
    private LinearLayout pkAssistView;
    private ImageView pkAssistImagView;
    private TextView pkAssistDukeTips;
    private AliUrlImageView pkStartStlyeBgView;
    private AliUrlImageView pkStartStlyePView;
    private AliUrlImageView pkStartStlyeKView;


    public PKStartAnimController(Context context){
        this.mContext = context;
        init();
    }

    @Override
    public void init() {
        lowDevice = PelreRixGlobals.getDeviceLevel() == 2 && !TaoLiveConfig.getEnablePkAnim();
    }

    @Override
    public View initView(View view) {
        // A non-ViewStub argument skips inflation and leaves every view field null.
        // updatePkStyleViewData dereferences those fields, so it depends on this inflation having
        // happened.
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.taolive_pk_start_style_layout);
            mContainer = viewStub.inflate();
            initPkStyleView();
        }
        return mContainer;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 初始化控件
     */
    private void initPkStyleView() {
        this.pkStartLayout = (RelativeLayout) mContainer.findViewById(R.id.taolive_pk_start_style_layout);

        this.pkLeftAnchorView = (RelativeLayout) mContainer.findViewById(R.id.taolive_pk_start_left_anchor_layout);
        // The two anchor background images are used only here, so they stay local. They start
        // loading as soon as the views are bound, before any data arrives.
        AliUrlImageView pkLeftAnchorBgView = (AliUrlImageView) mContainer.findViewById(R.id.taolive_pk_start_left_anchor_bg);
        pkLeftAnchorBgView.asyncSetImageUrl("https://cdn.example/imgextra/i2/O1CN01O9kbWx1eqK1Pm04rZ_!!6000000003922-2-tps-537-159.png");

        this.pkRightAnchorView = (RelativeLayout) mContainer.findViewById(R.id.taolive_pk_start_right_anchor_layout);
        AliUrlImageView pkRightAnchorBgView = (AliUrlImageView) mContainer.findViewById(R.id.taolive_pk_start_right_anchor_bg);
        pkRightAnchorBgView.asyncSetImageUrl("https://cdn.example/imgextra/i2/O1CN01tL7veh1bFH8bYDYZg_!!6000000003435-2-tps-537-159.png");

        this.pkLeftAnchorNickView = (TextView) mContainer.findViewById(R.id.taolive_pk_start_style_left_anchor_nick);
        this.pkRightAnchorNickView = (TextView) mContainer.findViewById(R.id.taolive_pk_start_style_right_anchor_nick);

        this.pkLeftAnchorHeaderView = (AliUrlImageView) mContainer.findViewById(R.id.taolive_pk_start_style_user_left_img);
        this.pkLeftAnchorHeaderView.setCircleView();
        this.pkRightAnchorHeaderView = (AliUrlImageView) mContainer.findViewById(R.id.taolive_pk_start_style_user_right_img);
        this.pkRightAnchorHeaderView.setCircleView();

        this.pkAssistView = (LinearLayout) mContainer.findViewById(R.id.taolive_pk_start_assist_layout);
        this.pkAssistImagView = (ImageView) mContainer.findViewById(R.id.taolive_pk_start_assist_img);
        this.pkAssistDukeTips = (TextView) mContainer.findViewById(R.id.taolive_pk_start_assist_duke_tips);
        // The assist tips text is hidden when the adapter reports the isPelreRixAPP capability, and
        // shown otherwise.
        if(TLiveAdapter.getInstance().isSupportFunction("isPelreRixAPP")){
            pkAssistDukeTips.setVisibility(View.GONE);
        }else {
            pkAssistDukeTips.setVisibility(View.VISIBLE);
        }

        this.pkStartStlyeBgView = (AliUrlImageView) mContainer.findViewById(R.id.taolive_pk_start_style_bg_img);
        pkStartStlyeBgView.asyncSetImageUrl("https://cdn.example/imgextra/i2/O1CN01UBV9eV1oQo7EwC2eu_!!6000000005220-2-tps-429-429.png");

        this.pkStartStlyePView = (AliUrlImageView) mContainer.findViewById(R.id.taolive_pk_start_p_img);
        pkStartStlyePView.setImageUrl("https://cdn.example/imgextra/i4/O1CN01FmDGYu1DOOF4nmGeK_!!6000000000206-2-tps-261-261.png");

        this.pkStartStlyeKView = (AliUrlImageView) mContainer.findViewById(R.id.taolive_pk_start_k_img);
        pkStartStlyeKView.setImageUrl("https://cdn.example/imgextra/i4/O1CN0171pQls1JaeXeDvHU6_!!6000000001045-2-tps-261-261.png");

    }

    /**
     * 更新信息
     */
    public void updatePkStyleViewData(VideoInfo connectedVideoInfo, String coinType){
        //左侧主播默认显示自己信息
        String broadCasterHeadImg = TaoLiveConfig.getDefaultPKIcon();
        String broadCasterNick = "我方主播";
        // The name and the avatar fall back separately: each is replaced only when that
        // broadcaster field is non-empty. A broadcaster with a name but an empty headImg therefore
        // gets its own name with the default icon.
        if(PelreRixGlobals.getVideoInfo() != null && PelreRixGlobals.getVideoInfo().broadCaster != null){
            if(!TextUtils.isEmpty(PelreRixGlobals.getVideoInfo().broadCaster.accountName)){
                broadCasterNick = PelreRixGlobals.getVideoInfo().broadCaster.accountName;
            }
            if(!TextUtils.isEmpty(PelreRixGlobals.getVideoInfo().broadCaster.headImg)) {
                broadCasterHeadImg = PelreRixGlobals.getVideoInfo().broadCaster.headImg;
            }
        }

        pkLeftAnchorNickView.setText(broadCasterNick);
        pkLeftAnchorHeaderView.setImageUrl(broadCasterHeadImg);

        //右侧默认显示对手主播的信息
        if(connectedVideoInfo == null || connectedVideoInfo.broadCaster == null || TextUtils.isEmpty(connectedVideoInfo.broadCaster.accountName)){
            // The opponent side falls back as a whole. If the name is missing, the placeholder
            // name and the default icon are both used even when headImg is set. If the name is
            // present, headImg is used as given, even when it is empty.
            pkRightAnchorNickView.setText("对方主播");
            pkRightAnchorHeaderView.setImageUrl(TaoLiveConfig.getDefaultPKIcon());
        }else{
            pkRightAnchorNickView.setText(connectedVideoInfo.broadCaster.accountName);
            pkRightAnchorHeaderView.setImageUrl(connectedVideoInfo.broadCaster.headImg);
        }

        // Only a coinType equal to "1" selects the goods-package icon. Any other value, including
        // null, keeps the favor icon, because TextUtils.equals accepts null.
        int res = R.drawable.taolive_linklive_pk_favor;
        if(TextUtils.equals(coinType,"1")){
            res = R.drawable.taolive_icon_goods_package;
        }
        pkAssistImagView.setImageDrawable(mContext.getResources().getDrawable(res));
        // The layout is shown only after both sides and the assist icon are set, so the first
        // frame already has the new data.
        pkStartLayout.setVisibility(View.VISIBLE);
    }

    /**
     * PK动画
     * 左侧主播头像和昵称从左往右出场
     * 右侧主播头像和昵称从右往左出场
     * PK背景从中心放大出现
     * P、K图片从两侧滑入
     * PK助攻最后淡入
     * 低端设备不播放动画
     */
    public void startPkStyleAnimation(){
        // This log line is written on every call, including on low-end devices where no animation
        // follows.
        TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ","pk startPkStyleAnimation ");
        //主播头像、主播昵称动画
        if(!lowDevice) {
            // Timeline in milliseconds: the anchor panels slide in from 500 to 1100 and the
            // background scales in from 800 to 1300. The P and K images slide from 1200 to 1600,
            // and the assist row fades in from 1400 to 1600.
            startAnchorViewAnimation(pkLeftAnchorView, 1, 600, 500);
            startAnchorViewAnimation(pkRightAnchorView, 2, 600, 500);

            startPKBgViewAnimation(pkStartStlyeBgView, 500, 800);
            startPKViewAnimation(pkStartStlyePView, 1, 400, 1200);
            startPKViewAnimation(pkStartStlyeKView, 2, 400, 1200);
            startPKAsssistViewAnimation(pkAssistView, 200, 1400);
        }
    }

    /**
     * 显示pk字
     * @param from 1:从左->右 2:从右->左
     */
    private void startPKViewAnimation(View animView,int from,int duration,long startOffset){
        TranslateAnimation translateAnimation = null;
        // animW is two thirds of the screen width, for example 720 on a 1080-pixel screen. With
        // from equal to 1 the view moves from -720 to +30 pixels relative to its layout position.
        // Any other value of from moves it from +720 to -30. Because fillAfter is not set, the
        // view returns to its layout position when the animation ends.
        float animW = (AndroidUtils.getScreenWidth()*2)/3;
        if(from == 1){
            //从左侧滑入
            translateAnimation = new TranslateAnimation(-animW, 30, 0, 0);
        }else{
            //从右侧滑入
            translateAnimation = new TranslateAnimation(animW, -30, 0, 0);
        }
        translateAnimation.setDuration(duration);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ","pk startPKViewAnimation start ");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ","pk startPKViewAnimation finish ");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateAnimation.setStartOffset(startOffset);
        animView.startAnimation(translateAnimation);
    }

    /**
     * 左右主播view动画
     */
    private void startAnchorViewAnimation(View anchorView, int from, int time, long startOffset){
        TranslateAnimation translateAnimation = null;
        // animW is half the screen width, for example 540 on a 1080-pixel screen. With from equal
        // to 1 the panel starts 540 pixels to the left, and any other value starts it 540 pixels
        // to the right. Both end exactly at the layout position.
        float animW = AndroidUtils.getScreenWidth()/2;
        if(from == 1){
            //主播1动画
            translateAnimation = new TranslateAnimation(-animW, 0, 0, 0);
        }else{
            //主播2动画
            translateAnimation = new TranslateAnimation(animW, 0, 0, 0);
        }
        translateAnimation.setDuration(time);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ","pk startAnchorViewAnimation start ");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ","pk startAnchorViewAnimation finish ");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateAnimation.setStartOffset(startOffset);
        anchorView.startAnimation(translateAnimation);
    }

    private void startPKBgViewAnimation(View animView, int duration, long startOffset){
        // This is the same center-anchored scale from zero to full size used for the result
        // dialog. Here it is applied to the start background.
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
                TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ","pk startPKBgViewAnimation start ");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ","pk startPKBgViewAnimation finish ");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationSet.setStartOffset(startOffset);

        animView.startAnimation(animationSet);
    }

    /**
     * Unlike the other helpers this method is static and uses no controller state. It fades the
     * view from transparent to opaque, and fillAfter keeps the final alpha once the fade ends.
     */
    public static void startPKAsssistViewAnimation(View pkAssistView, long time, long startOffset) {
        AlphaAnimation alphaAnimation;
        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(time);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ","pk startPKAsssistViewAnimation start ");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ","pk startPKAsssistViewAnimation finish ");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnimation.setStartOffset(startOffset);
        pkAssistView.startAnimation(alphaAnimation);
    }

    public void hidePkStyleAnimation(){

    }


}
