/*
 * Binds a row of numbered segment thumbnails to a RecyclerView. The item count comes from
 * mSegments and the highlighted item from mSelectedPosition. Thumbnails come from
 * mSegmentCompleteMap, keyed by position. Taps on a thumbnail are forwarded to an
 * AdapterView.OnItemClickListener.
 */
package com.taobao.taopai.social.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.social.bean.TemplateSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateSegmentAdapter extends RecyclerView.Adapter<TemplateSegmentAdapter.SegmentViewHolder> {

    private Context mContext;
    private List<TaopaiParams.RecordingGuide> mSegments = new ArrayList<>();
    /**
     * Keys are adapter positions, and a position with no entry shows no thumbnail.
     */
    private Map<Integer, TemplateSegment> mSegmentCompleteMap = new HashMap<>();
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * The default of 0 highlights the first item until another position is set.
     */
    private int mSelectedPosition;

    public TemplateSegmentAdapter(Context context) {
        mContext = context;
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public SegmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SegmentViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.taopai_social_segment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SegmentViewHolder holder, int position) {

        // Labels are 1-based, so position 0 shows "1".
        holder.mIndexView.setText(String.valueOf(position + 1));

        // Both branches set the background and the selected state, so a recycled view never keeps
        // the highlight from its previous binding.
        if (position == mSelectedPosition) {
            holder.mImageView.setBackground(mContext.getResources().getDrawable(R.drawable.taopai_social_segment_selected));
            holder.mIndexView.setSelected(true);
        } else {
            holder.mIndexView.setSelected(false);
            holder.mImageView.setBackground(mContext.getResources().getDrawable(R.drawable.taopai_social_segment_unselected));
        }

        if (mSegmentCompleteMap.containsKey(position)) {
            TemplateSegment segment = mSegmentCompleteMap.get(position);
            holder.mImageView.setImageBitmap(segment.thumbnail);
        } else {
            // Clearing the bitmap stops a recycled holder from showing the thumbnail of the item
            // it last displayed.
            holder.mImageView.setImageBitmap(null);
        }

    }

    @Override
    public int getItemCount() {
        // The count follows mSegments alone, so thumbnails in the map beyond that size are never
        // shown.
        return mSegments.size();
    }

    public class SegmentViewHolder extends RecyclerView.ViewHolder {

        private TextView mIndexView;
        private ImageView mImageView;

        public SegmentViewHolder(View itemView) {
            super(itemView);
            mIndexView = itemView.findViewById(R.id.index);
            mImageView = itemView.findViewById(R.id.segment_image);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives a null parent and the adapter position as both
                    // position and id. The position can be RecyclerView.NO_POSITION (-1) while the
                    // item is being removed or a layout is pending.
                    int position = getAdapterPosition();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
        }
    }
}
