/*
 * Bottom popup offering PK type buttons; each button dismisses the popup, opens a
 * SearchLinkPopupWindow with its own argument pair and logs a click. The mOpenGiftPk flag, reset
 * on each content build, decides whether the gift option is visible, how tall the window is and
 * whether its exposure is logged. While started, the window listens on the event center and closes
 * itself when a link-mic request event arrives.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;
import com.taobao.pelrerix_opensdk.util.ConvertUtils;
import com.taobao.pelrerix_opensdk.util.UT;

public class PKTypePopupWindow extends BasePopupWindow implements IEventObserver  {

    private ConstraintLayout mContentView;
    private ITBOpenCallBack mTBOpenCallBack;
    private boolean mOpenGiftPk;

    public PKTypePopupWindow(Context context, ITBOpenCallBack TBOpenCallBack) {
        super(context);
        mTBOpenCallBack = TBOpenCallBack;
        // Dim amount 0 leaves the screen behind the popup undimmed.
        getWindow().setDimAmount(0);
    }

    @Override
    public View onCreateContentView() {
        // Reset here, so every newly built content view starts with the gift option off.
        mOpenGiftPk = false;
        mContentView = (ConstraintLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_pk_type_popup, null);
        //"加购来PK"按钮
        mContentView.findViewById(R.id.tv_add_cart).setOnClickListener(v -> {
            PKTypePopupWindow.this.dismiss();
            // Each button passes a distinct pair: (3, 1) here, (3, 2) for favor and (5, 3) for
            // gift.
            new SearchLinkPopupWindow(PKTypePopupWindow.this.mContext, 3, 1).show();
            UT.utButtonClick("Page_TaobaoLiveWatch_On","pkjglm_CLK");
        });
        //"刷收藏来PK"按钮
        mContentView.findViewById(R.id.tv_favor).setOnClickListener(v -> {
            PKTypePopupWindow.this.dismiss();
            new SearchLinkPopupWindow(PKTypePopupWindow.this.mContext, 3, 2).show();
            UT.utButtonClick("Page_TaobaoLiveWatch_On","pkdzlm_CLK");
        });
        //刷礼物来PK按钮
        mContentView.findViewById(R.id.tv_gift).setOnClickListener(v -> {
            PKTypePopupWindow.this.dismiss();
            new SearchLinkPopupWindow(PKTypePopupWindow.this.mContext, 5, 3).show();
            UT.utButtonClick("Page_TaobaoLiveWatch_On","pklwlm_CLK");
        });
        //礼物pk开关，false：关 true：开
        if(!mOpenGiftPk){
            // With the gift button and icon gone, the favor button takes the bottom-row
            // background.
            mContentView.findViewById(R.id.tv_favor).setBackgroundResource(R.drawable.bg_pk_type_bottom);
            mContentView.findViewById(R.id.tv_gift).setVisibility(View.GONE);
            mContentView.findViewById(R.id.tv_gift_icon).setVisibility(View.GONE);
        }

        return mContentView;
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics dm) {
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
        localLayoutParams.width = dm.widthPixels;
        // 260dp when the gift option is shown, 210dp without it; dp2px converts for the screen
        // density.
        float height = mOpenGiftPk ? 260.0F : 210.0F;
        localLayoutParams.height = ConvertUtils.dp2px(mContext, height);
        return localLayoutParams;
    }

    @Override
    public void show() {
        super.show();
        // The two always-visible options log exposure on every show; the gift option only when the
        // flag is on.
        UT.utShow2("Page_TaobaoLiveWatch_On","pkjglm_EXP",null);
        UT.utShow2("Page_TaobaoLiveWatch_On","pkdzlm_EXP",null);
        if(mOpenGiftPk){
            UT.utShow2("Page_TaobaoLiveWatch_On","pklwlm_EXP",null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregistering in onStop, so events only reach the window between start and
        // stop.
        PelreRixEventCenter.getInstance().registerObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }

    @Override
    public void onEvent(String event, Object object) {
        // Any other event is ignored; this is the only event listed in observeEvents.
        if("gardelix_anchor_link_mic_requested".equals(event)){
            this.dismiss();
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_link_mic_requested"
        };
    }
}
