/*
 * A plain gift tile that shows the picture, name and displayName from a GiftViewModel, with no
 * stock or countdown.
 */
package com.taobao.taolive.room.gift.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.taolive.room.R;
import com.taobao.live4anchor.live.gift.viewmodel.GiftViewModel;

public class NormalGiftView extends GiftView {
    private AliUrlImageView imgGift;
    private TextView tvName;
    private TextView tvPrice;

    public NormalGiftView(Context context) {
        super(context);
        View.inflate(context, R.layout.taolive_gift_normal_gif, this);
        imgGift = (AliUrlImageView) findViewById(R.id.img_gift);
        tvName = (TextView) findViewById(R.id.tv_gift_name);
        tvPrice = (TextView) findViewById(R.id.tv_gift_price);
    }

    @Override
    public void bindData(GiftViewModel viewModel) {
        // Null only arrives here through a direct call, since GiftView.fillData already hides the
        // tile on null.
        if (viewModel == null) {
            setVisibility(GONE);
            return;
        }
        imgGift.setImageUrl(viewModel.picUrl);
        tvName.setText(viewModel.name);
        tvPrice.setText(viewModel.displayName);
    }
}
