/*
 * Fills one goods row with the product image loaded by URL, the title, and the price formatted
 * through a string pattern. setImageOptions is called once when the holder is created, and onBind
 * is called on each bind. Both look up their views with findViewById on every call.
 */
package com.taobao.taopai.business.module.smartR;

import com.taobao.taopai.business.R;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.business.request.share.GoodsDetail;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.util.NumberUtil;

public class GoodsDetailViewHolder extends RecyclerView.ViewHolder {

    public GoodsDetailViewHolder(View itemView) {
        super(itemView);
    }

    public void setImageOptions(ImageOptions options) {
        ImageView iv = (ImageView) itemView.findViewById(R.id.tp_goods_img);
        ImageSupport.setImageOptions(iv, options);
    }

    public void onBind( GoodsDetail detail) {

        Resources res = itemView.getResources();

        ImageView iv = (ImageView) itemView.findViewById(R.id.tp_goods_img);
        ImageSupport.setImageUrl(iv, detail.picUrl);

        TextView goodsDes = (TextView) itemView.findViewById(R.id.tp_goods_des);
        goodsDes.setText(detail.title);

        TextView tvPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);

        String price = detail.price;
        // NaN is the default passed for a price that cannot be parsed. When
        // NumberUtil.isIntegerValue accepts the parsed value, the text is replaced by its int
        // form, so "12.00" parses to 12.0 and is shown as "12". Otherwise the original string is
        // kept.
        float priceValue = NumberUtil.parseFloat(price, Float.NaN);
        if (NumberUtil.isIntegerValue(priceValue)) {
            price = Integer.toString((int) priceValue);
        }
        tvPrice.setText(res.getString(R.string.taopai_price_pattern, price));
    }
}
