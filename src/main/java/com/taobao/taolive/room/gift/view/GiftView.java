/*
 * Base for gift tiles. fillData hides the tile on null; otherwise it keeps the model, creates one
 * CustomGiftInfoModel on first use and hands it out through viewModel.customGiftInfoModel. It then
 * calls bindData.
 */
package com.taobao.taolive.room.gift.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.taobao.live4anchor.live.gift.viewmodel.CustomGiftInfoModel;
import com.taobao.live4anchor.live.gift.viewmodel.GiftViewModel;

public abstract class GiftView extends RelativeLayout {
    protected Context mContext;
    protected CustomGiftInfoModel mCustomModel;
    protected GiftViewModel mViewModel;
    public GiftView(Context context) {
        super(context);
        mContext = context;
    }

    public void fillData(GiftViewModel viewModel) {
        if (viewModel == null) {
            setVisibility(GONE);
            return;
        }
        mViewModel = viewModel;
        // The same model is reused on rebinding, so counts kept in it carry over.
        if (mCustomModel == null) {
            mCustomModel = new CustomGiftInfoModel();
        }
        viewModel.customGiftInfoModel = mCustomModel;
        bindData(mViewModel);
    }
    public abstract void bindData(GiftViewModel viewModel);

    public void onDestroy(){
        mContext = null;
        mCustomModel = null;
        mViewModel = null;
    }
}
