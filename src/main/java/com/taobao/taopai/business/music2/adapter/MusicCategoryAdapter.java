/*
 * Shows music categories in a RecyclerView as logo-and-name cells and reports taps on a cell to a
 * registered listener. updateData replaces the whole backing list and rebinds every row.
 * getItemCount caps the rows shown at eight, even when more entries are held. Each bound cell
 * captures its position and entry, so the click callback reports the pair that was drawn.
 */
package com.taobao.taopai.business.music2.adapter;

import com.taobao.taopai.business.R;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.request.music.MusicCategoryModel;
import com.taobao.taopai.embed.ImageSupport;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryAdapter extends RecyclerView.Adapter<MusicCategoryAdapter.MusicTypeHolder> {

    private List<MusicCategoryModel.CategoryInfo> list = new ArrayList<>();
    private OnCategorySelectListener itemSelectedListener;

    public void setSelectedListener(OnCategorySelectListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void updateData(List<MusicCategoryModel.CategoryInfo> list) {
        // A null or empty update is ignored, so the categories already loaded stay on screen
        // rather than being cleared.
        if (list == null || list.size() == 0) {
            return;
        }

        if (this.list != null) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public MusicTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tp_music_category, parent, false);
        return new MusicTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(MusicTypeHolder holder, final int position) {
        final MusicCategoryModel.CategoryInfo categoryInfo = list.get(position);
        if (!TextUtils.isEmpty(categoryInfo.logo)) {
            ImageSupport.setImageUrl(holder.categoryLogo, categoryInfo.logo);
        }
        if (!TextUtils.isEmpty(categoryInfo.name)) {
            holder.categoryName.setText(categoryInfo.name);
        }
        // The listener field is read when the tap happens, so a listener set after binding still
        // receives it; the position is the one captured at bind time.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemSelectedListener) {
                    itemSelectedListener.categorySelected(position, categoryInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (this.list != null) {
            // Caps the visible count at eight: with 12 categories loaded, only indices 0 to 7 are
            // ever bound.
            size = this.list.size() > 8 ? 8 : this.list.size();
        }
        return size;
    }

    public static class MusicTypeHolder extends RecyclerView.ViewHolder {

        private ImageView categoryLogo;
        private TextView categoryName;
        private View view;

        public MusicTypeHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            categoryLogo = itemView.findViewById(R.id.category_logo);
            categoryName = itemView.findViewById(R.id.category_name);
            // Bold is set once when the holder is created, so every name bound into it renders
            // bold.
            categoryName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }
}
