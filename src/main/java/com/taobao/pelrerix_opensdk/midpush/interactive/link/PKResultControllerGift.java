/*
 * Gift-PK variant of the result dialog. It inflates its own layout into a ViewStub and binds the
 * "_g" views. Per result it sets a local drawable background, a headline prefix, a fixed
 * description line and badges. It reveals the dialog with scale animations and records an exposure
 * event. Unlike the standard dialog it shows no score, builds the headline from the anchor's
 * account name, and always animates. initView must run first, because the view fields stay null
 * until then.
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

import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

public class PKResultControllerGift extends AbstractPKResultController {

    private Context mContext;
    private View mContainer;

    private RelativeLayout pkResultLayout;
    private RelativeLayout pkResultDialogLayout;
    private TUrlImageView pkResultBgView;
    private TextView pkResultAnchorNickView;
    private TUrlImageView pkResultAnchorHeaderView;
    private TextView pkResultAnchorDescView;
    private ImageView pkLeftResultImageView;
    private ImageView pkRightResultImageView;


    public PKResultControllerGift(Context context) {
        mContext = context;
        init();
    }

    public void init() {
    }

    @Override
    public View initView(View viewStub) {
        // Any other view type is ignored, so no views are bound and the current mContainer (null
        // on a first call) is returned.
        if (viewStub instanceof ViewStub) {
            ViewStub vs = (ViewStub) viewStub;
            vs.setLayoutResource(R.layout.tb_anchor_pk_result_gift_layout);
            mContainer = vs.inflate();

            initPKResultView();
        }

        return mContainer;
    }


    private void initPKResultView() {
        // The gift layout's own "_g" ids are used; the right badge keeps its layout position, with
        // no runtime margin change.
        pkResultLayout = mContainer.findViewById(R.id.taolive_pk_result_layout_g);
        pkResultDialogLayout = mContainer.findViewById(R.id.taolive_pk_result_bg_layout_g);
        pkResultBgView = mContainer.findViewById(R.id.taolive_pk_result_bg_g);
        pkResultAnchorNickView = mContainer.findViewById(R.id.taolive_linklive_pk_result_anchor_nick_g);
        pkResultAnchorHeaderView = mContainer.findViewById(R.id.taolive_linklive_pk_result_anchor_img_g);
        pkResultAnchorDescView = mContainer.findViewById(R.id.taolive_linklive_pk_result_anchor_desc_g);
        pkLeftResultImageView = mContainer.findViewById(R.id.taolive_linklive_pk_left_result_g);
        pkRightResultImageView = mContainer.findViewById(R.id.taolive_linklive_pk_right_result_g);

    }


    @Override
    public void updatePKResultView(int status, 
                                    PKGameModel pkGameModel,
                                   ConnectingModel connectingModel,
                                   String pkId) {
        String headPic;
        StringBuilder nameBuilder = new StringBuilder();

        String pkResultTips = "";

        // Both badges are reset to visible so that an earlier unknown-status call that hid them
        // does not persist.
        pkLeftResultImageView.setVisibility(View.VISIBLE);
        pkRightResultImageView.setVisibility(View.VISIBLE);
        // Status 1 sets the victory background and the congratulation prefix with the win badge on
        // the left; -1 swaps the badges and uses the regret prefix; 0 uses the tie badge on both
        // sides but still the congratulation prefix.
        if (status == 1) {
            pkResultTips = "VideoCallPK-win";
            // Context.getDrawable requires API level 21 or later.
            pkResultBgView.setBackground(mContext.getDrawable(R.drawable.taolive_pk_result_vic_img));
            nameBuilder.append("恭喜 ");
            pkResultAnchorDescView.setText("获得本场PK胜利！");
            pkLeftResultImageView.setImageResource(R.drawable.taolive_linklive_pk_vic_gift_img);
            pkRightResultImageView.setImageResource(R.drawable.taolive_linklive_pk_fail_gift_img);

        } else if (status == -1) {
            pkResultTips = "VideoCallPK-lose";
            pkResultBgView.setBackground(mContext.getDrawable(R.drawable.taolive_pk_result_fail_img));
            nameBuilder.append("很遗憾 ");
            pkResultAnchorDescView.setText("在本场PK中失败");
            pkLeftResultImageView.setImageResource(R.drawable.taolive_linklive_pk_fail_gift_img);
            pkRightResultImageView.setImageResource(R.drawable.taolive_linklive_pk_vic_gift_img);

        } else if (status == 0) {
            pkResultTips = "VideoCallPK-draw";
            pkResultBgView.setBackground(mContext.getDrawable(R.drawable.taolive_pk_result_equal_img));
            nameBuilder.append("恭喜 ");
            pkResultAnchorDescView.setText("旗鼓相当，下次再战！");
            pkLeftResultImageView.setImageResource(R.drawable.taolive_linklive_pk_tie_gift_img);
            pkRightResultImageView.setImageResource(R.drawable.taolive_linklive_pk_tie_gift_img);
        }else {
            // Any other status is tracked as a win and hides both badges, but keeps the previous
            // background and description, so the headline holds only the anchor name.
            pkResultTips = "VideoCallPK-win";
            pkLeftResultImageView.setVisibility(View.GONE);
            pkRightResultImageView.setVisibility(View.GONE);
        }

        // Headline is prefix plus account name, and "我方主播" is used when video info, the
        // broadcaster or a non-empty account name is missing; status 1 with account name "A" gives
        // "恭喜 A".
        nameBuilder.append(PelreRixGlobals.getVideoInfo()!= null
                && PelreRixGlobals.getVideoInfo().broadCaster != null
                && !TextUtils.isEmpty(PelreRixGlobals.getVideoInfo().broadCaster.accountName)
                ?PelreRixGlobals.getVideoInfo().broadCaster.accountName:"我方主播");
        // Unlike the name, the head image falls back only when video info or the broadcaster is
        // missing; an empty headImg is passed through unchanged.
        headPic = PelreRixGlobals.getVideoInfo()!= null
                && PelreRixGlobals.getVideoInfo().broadCaster != null
                ?PelreRixGlobals.getVideoInfo().broadCaster.headImg:"http://img.alicdn.com/sns_logo/i3/TB1yeWeIFXXXXX5XFXXuAZJYXXX-210-210.png";

        pkResultAnchorNickView.setText(nameBuilder);
        pkResultAnchorHeaderView.setImageUrl(headPic);

        pkResultLayout.setVisibility(View.VISIBLE);
        pkResultDialogLayout.setVisibility(View.VISIBLE);

        // The dialog scales in at once over 300 ms and the badges follow after a 1000 ms delay;
        // there is no low-device switch here.
        startPKBgViewAnimation(pkResultDialogLayout,300,0);
        startPKBgViewAnimation(pkLeftResultImageView,300,1000L);
        startPKBgViewAnimation(pkRightResultImageView,300,1000L);

        // exposure tracking of the pk result
        if (connectingModel != null) {
            Map<String,String> extraMap = new HashMap<>();
            extraMap.put("pkid",pkId);
            extraMap.put("VideoCallPk","1");
            PKTrackUtil.exposeUserTrack(pkResultTips,connectingModel.bUserId,connectingModel.bRoomId,extraMap);
        }
    }


    /**
     * 隐藏结果界面
     */
    @Override
    public void hideResultDialog(){
        // Hides only the dialog layout; the outer result layout stays visible. The null check
        // covers calls made before initView.
        if (pkResultDialogLayout != null) {
            pkResultDialogLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Builds a fresh scale-in animation for one view; the offset delays its start, and the empty
     * listener means nothing is chained after it.
     */
    private void startPKBgViewAnimation(View view,int duration,long startOffset) {

        AnimationSet animationSet = new AnimationSet(true);
        // Scales both axes from 0 to 1 around the view's own centre, with ease-in-out timing set
        // below.
        ScaleAnimation s = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animationSet.addAnimation(s);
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
        view.startAnimation(animationSet);
    }
}
