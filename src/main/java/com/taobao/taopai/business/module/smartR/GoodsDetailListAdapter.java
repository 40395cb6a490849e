/*
 * Binds the goods details held by a PublishModel to rows of a RecyclerView, one
 * GoodsDetailViewHolder per row. A list position maps directly to the model's goods index, and the
 * count is read from the model on every call. One ImageOptions with a rounded border radius is
 * built at construction and handed to each view holder when it is created, not on each bind.
 */
package com.taobao.taopai.business.module.smartR;

import com.taobao.taopai.business.R;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.business.request.share.GoodsDetail;
import com.taobao.taopai.business.share.PublishModel;

public class GoodsDetailListAdapter extends RecyclerView.Adapter<GoodsDetailViewHolder> {

    private final PublishModel model;
    private final ImageOptions imageOptions;

    public GoodsDetailListAdapter(Resources res, PublishModel model) {
        this.model = model;

        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setBorderRadius(res, R.dimen.taopai_item_filter_corner_radius);
        // The options are built once and shared by every holder this adapter creates.
        imageOptions = builder.build();
    }

    @Override
    public GoodsDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.taopai_item_goods_detail, parent, false);
        GoodsDetailViewHolder vh = new GoodsDetailViewHolder(view);
        vh.setImageOptions(imageOptions);
        return vh;
    }

    @Override
    public void onBindViewHolder(GoodsDetailViewHolder holder, int position) {
        // Binding asks the model for the entry at the same position each time, so the holder shows
        // whatever the model holds at that moment.
        GoodsDetail detail = model.getGoodsDetail(position);
        holder.onBind(detail);
    }

    @Override
    public int getItemCount() {
        return model.getGoodsDetailCount();
    }
}
