/*
 * Gives the base banner an adapter that makes one full-size image page per URL and reports taps by
 * position. The URL list and click listener are captured when createAdapter is called. Later
 * changes reach the pages only through that same list object.
 */
package com.taobao.tblive_opensdk.widget.carousets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.tblive_opensdk.widget.carousets.banner.RecyclerViewBannerAnchorBase;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/** The plain banner: each page one full-size image. */
public class RecyclerViewBannerAnchorNormal extends RecyclerViewBannerAnchorBase {

    public RecyclerViewBannerAnchorNormal(Context context) {
        super(context);
    }

    public RecyclerViewBannerAnchorNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView.Adapter createAdapter(final List<String> urls, final OnBannerClickListener listener) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each page is built in code to fill the banner, with its image cropped to cover
                // it.
                TUrlImageView image = new TUrlImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TUrlImageView) holder.itemView).setImageUrl(urls.get(position));
                // A new listener is set on every bind, replacing the one from the item's previous
                // position.
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Reads the position at tap time rather than at bind time, so it stays
                            // correct after items move. It can be NO_POSITION (-1) while an update
                            // is pending.
                            listener.onBannerClick(holder.getAdapterPosition());
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                // A null list gives an empty banner instead of failing.
                return urls == null ? 0 : urls.size();
            }
        };
    }
}
