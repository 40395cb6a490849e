/*
 * Base class for gift tiles, with fillData as the entry point. fillData stores the view model and
 * creates one CustomGiftInfoModel per view on first use. It attaches that model to the view model,
 * so both sides share the same object, then calls the subclass's bindData. onDestroy drops all
 * three references, and CountDownGiftView calls it after its own cleanup.
 */
package com.taobao.live4anchor.live.gift.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.taobao.live4anchor.live.gift.viewmodel.CustomGiftInfoModel;
import com.taobao.live4anchor.live.gift.viewmodel.GiftViewModel;

// 展示礼物的view
public abstract class GiftView extends RelativeLayout{

    protected Context mContext;

    protected CustomGiftInfoModel mCustomModel;//倒计时需要的一些参数
    protected GiftViewModel mViewModel;

    public GiftView(Context context) {
        super(context);
        mContext = context;
    }

    public abstract void bindData(GiftViewModel model);

    public void fillData(GiftViewModel model){
        if(model == null)
            setVisibility(GONE);
        else{
            mViewModel = model;

            // Reused across later fillData calls, so the count it holds survives rebinding with a
            // new view model.
            if(mCustomModel == null)
                mCustomModel = new CustomGiftInfoModel();

            model.customGiftInfoModel = mCustomModel;

            bindData(mViewModel);
        }
    }

    public void onDestroy() {
        mContext = null;
        mCustomModel = null;
        mViewModel = null;
    }
}
