/*
 * A RecyclerView adapter that shows one image per Paster, loaded with ImageFacade.loadPath from
 * the paster's image URL. Taps on the image are reported through an
 * AdapterView.OnItemClickListener with a null parent and the adapter position as both position and
 * id. getPaster maps that position back to the Paster.
 */
package com.taobao.taopai.business.image.edit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.facade.ImageFacade;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder>{

    private Context context;
    private LayoutInflater inflater;
    /**
     * The one-argument constructor keeps this empty list; the two-argument one holds the caller's
     * list directly, without copying.
     */
    private List<Paster> pasters = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;

    public StickerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public StickerAdapter(Context context, List<Paster> pasters) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.pasters = pasters;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l){
        itemClickListener = l;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View gridItemView = inflater.inflate(R.layout.taopai_bottom_sticker_item, parent, false);
        return new StickerViewHolder(gridItemView);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        Paster paster = pasters.get(position);
        ImageFacade.loadPath(holder.imageView, paster.getImgUrl());
    }

    @Override
    public int getItemCount() {
        return pasters.size();
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.sticker_imageView);
            // The click listener is set once per holder, not per bind, and reads the holder's
            // current adapter position when tapped.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener != null){
                        // The parent is null and the position is sent as the id too, so listeners
                        // must rely on position alone.
                        itemClickListener.onItemClick(null, view, getAdapterPosition(), getAdapterPosition());
                    }
                }
            });
        }
    }

    public Paster getPaster(int position){
        return pasters.get(position);
    }

}
