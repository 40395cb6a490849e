/*
 * Builds the product card: a title plus a vertical list of product rows inflated from an item
 * layout. setData clears the list and rebuilds it from Product.list on each call, so repeated
 * calls do not duplicate rows; a null product or list leaves it empty. Each row opens its own
 * action on tap and logs a cooperation click when it has a track name.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ProductCardView extends BaseCardView4 {

    private TextView mTvTitle;
    private LinearLayout mProductLayout;

    public ProductCardView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_product, this, true);
        mTvTitle = (TextView) findViewById(R.id.title);
        mProductLayout = (LinearLayout) findViewById(R.id.product_layout);
    }


    @Override
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setData(AnchorHomePageObject.Product product) {
        // Clearing first means rebinding replaces the old rows instead of appending to them.
        mProductLayout.removeAllViews();
        if (product != null && product.list != null) {
            for (int i = 0; i < product.list.size(); i++) {
                // A one-pixel light gray divider goes before every row except the first, so three
                // products give five children: row, divider, row, divider, row.
                if (i != 0) {
                    View view = new View(getContext());
                    view.setBackgroundColor(0xffe6e6e6);
                    mProductLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                }
                final AnchorHomePageObject.ProductModel productModel = product.list.get(i);
                // Inflated with the parent for layout params but not attached, then added once its
                // fields are filled.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_item_product, mProductLayout, false);
                TUrlImageView ivCover = (TUrlImageView) view.findViewById(R.id.iv_cover);
                ivCover.asyncSetImageUrl(productModel.cover);
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                tvTitle.setText(productModel.title);
                TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
                tvDesc.setText(productModel.subtitle);
                // productModel is a fresh final local in each iteration, so each row's listener
                // keeps its own model.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.a(getContext()).b(productModel.action);
                        if (!TextUtils.isEmpty(productModel.trackName)) {
                            UTTracker.sendButtonClickEvent("Page_main", "cooperation-" + productModel.trackName);
                        }
                    }
                });
                mProductLayout.addView(view);
            }
        }
    }
}
