/*
 * Shows the standard PK result dialog on the anchor side. initView inflates the result layout into
 * a ViewStub and looks up its views. updatePKResultView then picks the background, headline and
 * side badges from the status and shows the logged-in anchor's score and head image. It then
 * reveals the dialog with scale-in animations and records an exposure event. initView must succeed
 * with a ViewStub before updatePKResultView runs, because the view fields stay null otherwise.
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

import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.pelrerix_opensdk.util.ConvertUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

public class PKResultController extends AbstractPKResultController {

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

    /**
     * When true, updatePKResultView skips all three scale animations; init resets it to false.
     */
    private boolean lowDevice = false;

    public PKResultController(Context context) {
        mContext = context;
        init();
    }

    public void init() {
        lowDevice = false;
    }

    @Override
    public View initView(View viewStub) {
        // Any other view type is ignored, so no views are bound and the current mContainer (null
        // on a first call) is returned.
        if (viewStub instanceof ViewStub) {
            ViewStub vs = (ViewStub) viewStub;
            vs.setLayoutResource(R.layout.tb_anchor_pk_result_layout);
            mContainer = vs.inflate();

            initPKResultView();
        }

        return mContainer;
    }


    private void initPKResultView() {
        pkResultLayout = mContainer.findViewById(R.id.taolive_pk_result_layout);
        pkResultDialogLayout = mContainer.findViewById(R.id.taolive_pk_result_bg_layout);
        pkResultBgView = mContainer.findViewById(R.id.taolive_pk_result_bg);
        pkResultAnchorNickView = mContainer.findViewById(R.id.taolive_linklive_pk_result_anchor_nick);
        pkResultAnchorHeaderView = mContainer.findViewById(R.id.taolive_linklive_pk_result_anchor_img);
        pkResultAnchorDescView = mContainer.findViewById(R.id.taolive_linklive_pk_result_anchor_desc);
        pkLeftResultImageView = mContainer.findViewById(R.id.taolive_linklive_pk_left_result);
        pkRightResultImageView = mContainer.findViewById(R.id.taolive_linklive_pk_right_result);

        ((RelativeLayout.LayoutParams)pkRightResultImageView.getLayoutParams()).leftMargin = DisplayUtils.getScreenWidth()/2 + ConvertUtils.dp2px(mContext,12);
    }


    @Override
    public void updatePKResultView(int status,
                                    PKGameModel pkGameModel,
                                    ConnectingModel connectingModel,
                                   String pkId) {
        String headPic;
        StringBuilder nameBuilder = new StringBuilder();

        String pkResultTips = "";

        // Both badges are reset to visible so that a previous unknown-status call, which hid them,
        // does not carry over.
        pkLeftResultImageView.setVisibility(View.VISIBLE);
        pkRightResultImageView.setVisibility(View.VISIBLE);
        // Status 1 puts the victory badge left and the fail badge right, -1 swaps them, and 0 puts
        // the tie badge on both sides; each case also sets its own remote background and headline.
        if (status == 1) {
            pkResultTips = "VideoCallPK-win";
            pkResultBgView.asyncSetImageUrl("https://gw.alicdn.com/tfs/TB198ZOkKH2gK0jSZJnXXaT1FXa-520-560.png");
            nameBuilder.append("恭喜！本轮我方获胜");
            pkLeftResultImageView.setImageResource(R.drawable.taolive_anchor_linklive_pk_vic_img);
            pkRightResultImageView.setImageResource(R.drawable.taolive_linklive_pk_fail_img);
        } else if (status == -1) {
            pkResultTips = "VideoCallPK-lose";
            pkResultBgView.asyncSetImageUrl("https://gw.alicdn.com/tfs/TB1GLIOkHj1gK0jSZFuXXcrHpXa-520-560.png");
            nameBuilder.append("很遗憾！本轮我方惜败");
            pkLeftResultImageView.setImageResource(R.drawable.taolive_linklive_pk_fail_img);
            pkRightResultImageView.setImageResource(R.drawable.taolive_anchor_linklive_pk_vic_img);
        } else if (status == 0) {
            pkResultTips = "VideoCallPK-draw";
            pkResultBgView.asyncSetImageUrl("https://gw.alicdn.com/tfs/TB1XBwLkQY2gK0jSZFgXXc5OFXa-520-560.png");
            nameBuilder.append("再接再厉，本轮平局");
            pkLeftResultImageView.setImageResource(R.drawable.taolive_linklive_pk_tie_img);
            pkRightResultImageView.setImageResource(R.drawable.taolive_linklive_pk_tie_img);
        }else {
            pkResultTips = "VideoCallPK-win";
            pkLeftResultImageView.setVisibility(View.GONE);
            pkRightResultImageView.setVisibility(View.GONE);
        }

        // Scores are keyed by user id; only the logged-in user's entry is shown, otherwise the
        // score line is hidden. pkGameModel, its gameResult and the score map must be non-null.
        if (pkGameModel.gameResult.score.containsKey(Login.getUserId())) {
            pkResultAnchorDescView.setVisibility(View.VISIBLE);
            pkResultAnchorDescView.setText("本轮PK得分"+String.valueOf(pkGameModel.gameResult.score.get(Login.getUserId())));
        }else {
            pkResultAnchorDescView.setVisibility(View.GONE);
        }

        // This default head image is replaced whenever video info and broadcaster exist, even if
        // the broadcaster's headImg is empty.
        headPic = "http://img.alicdn.com/sns_logo/i3/TB1yeWeIFXXXXX5XFXXuAZJYXXX-210-210.png";
        if (PelreRixGlobals.getVideoInfo()!= null
                && PelreRixGlobals.getVideoInfo().broadCaster != null) {
            headPic = PelreRixGlobals.getVideoInfo().broadCaster.headImg;
        }



        pkResultAnchorNickView.setText(nameBuilder);
        pkResultAnchorHeaderView.setImageUrl(headPic);

        pkResultLayout.setVisibility(View.VISIBLE);
        pkResultDialogLayout.setVisibility(View.VISIBLE);

        // The dialog scales in at once over 300 ms, while each badge waits 1000 ms before its own
        // 300 ms scale, so the badges appear after the dialog has settled.
        if (!lowDevice) {
            startPKBgViewAnimation(pkResultDialogLayout,300,0);
            startPKBgViewAnimation(pkLeftResultImageView,300,1000L);
            startPKBgViewAnimation(pkRightResultImageView,300,1000L);
        }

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
        // Hides only the dialog layout; pkResultLayout and the badges keep their visibility. The
        // null check covers calls made before initView.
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
        // Scales both axes from 0 to 1 around a pivot at 50% of the view's own width and height,
        // so the view grows out of its centre.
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
