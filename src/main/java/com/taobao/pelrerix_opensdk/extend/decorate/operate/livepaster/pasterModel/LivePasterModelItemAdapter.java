/*
 * Shows a fixed-height preview image per template and forwards taps by position; which template
 * that is and what follows is left to the listener.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate.livepaster.pasterModel;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * The model popup's template grid: one preview image per template of the selected category; a tap
 * hands the template's position to the popup.
 */
public class LivePasterModelItemAdapter extends RecyclerView.Adapter<LivePasterModelItemAdapter.ViewHolder> {
    private final List<LivePasterModelItemData> mDataList;
    private OnPasterItemClickListener mListener;

    public LivePasterModelItemAdapter(List<LivePasterModelItemData> dataList) {
        mDataList = dataList;
    }

    public void setOnPasterItemClickListener(OnPasterItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TUrlImageView imageView = new TUrlImageView(parent.getContext());
        // Each cell spans the column's full width and is 72 dp tall, e.g. 216 px at density 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
                parent.getResources().getDisplayMetrics());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        // CENTER_INSIDE scales a large preview down to fit the cell without enlarging small ones
        // or cropping.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.previewView.setImageUrl(mDataList.get(position).previewUrl);
        // A new listener is set on each bind, so a recycled view reports the holder it now belongs
        // to.
        holder.previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time so the position matches the current list; taps at
                // NO_POSITION, or with no listener set, are ignored.
                int adaptPosition = holder.getAdapterPosition();
                if (mListener != null && adaptPosition != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(adaptPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        return mDataList == null ? 0 : mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TUrlImageView previewView;

        ViewHolder(TUrlImageView itemView) {
            super(itemView);
            previewView = itemView;
        }
    }

    public interface OnPasterItemClickListener {
        void onItemClick(int adaptPosition);
    }
}
