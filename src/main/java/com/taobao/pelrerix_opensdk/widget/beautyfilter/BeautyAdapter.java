/*
 * Shows beauty options as image-and-label rows and keeps at most one of them marked as chosen
 * through each item's choosed flag. Binding turns that flag into the activated and enabled states
 * and records the chosen row in selectedPosition. A tap on an unchosen image calls selectBeauty,
 * which moves the flag and asks RecyclerView to rebind the old and new rows.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBBeautyRes;

import java.util.ArrayList;

public class BeautyAdapter extends RecyclerView.Adapter {
    OnItemChosenListener listener;
    private ArrayList<KBBeautyRes> items = new ArrayList<KBBeautyRes>();

    private int selectedPosition;
    private volatile int clickedPosition;
    private Context context;
    /**
     * -1 means the layout's own text colour is kept; any other value is treated as a colour
     * resource id.
     */
    private int textColor = -1;
    public static final int INVALIED_RESID = Integer.MIN_VALUE;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilterViewHolder((FilterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kb_item_beauty, parent, false));
    }

    public void bindFilterViewHolder(FilterViewHolder holder, final int position) {

        KBBeautyRes beauty = items.get(position);
        // A null entry returns early, so the recycled holder keeps whatever it showed before.
        if (beauty == null) {
            return;
        }
        holder.imageView.setBackgroundResource(beauty.drawableId);
        holder.textView.setText(beauty.name);

        if (beauty.choosed) {
            holder.imageView.setActivated(true);
            holder.textView.setEnabled(true);
            // Binding also updates selectedPosition, so it follows the most recently bound chosen
            // row.
            selectedPosition = position;
        } else {
            holder.imageView.setActivated(false);
            holder.textView.setEnabled(false);
        }
        // A new listener is made on each bind and holds the position from that bind.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KBBeautyRes data = items.get(position);
                clickedPosition = position;
                // Tapping the chosen item does nothing, so it cannot be deselected by tapping it.
                if (data.choosed == true) {
                    return;
                } else {
                    selectBeauty(data, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Example: when row 2 is chosen and row 5 is tapped, row 2's flag is cleared, rows 5 and 2 are
     * rebound, and selectedPosition becomes 5. When both positions are the same, the flag stays
     * set and the same row is notified twice.
     */
    public void selectBeauty(KBBeautyRes beautyRes, int newPosition) {
        beautyRes.choosed = true;

        if (selectedPosition >= 0 && selectedPosition < items.size() && selectedPosition != newPosition) {
            items.get(selectedPosition).choosed = false;
        }

        notifyItemChanged(newPosition);
        notifyItemChanged(selectedPosition);

        selectedPosition = newPosition;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.beauty_imageview);
            textView = (TextView) itemView.findViewById(R.id.beauty_textview);
            // The colour is read when the holder is built, so a later change to textColor reaches
            // only holders created afterwards.
            if (textColor != -1)
                textView.setTextColor(ContextCompat.getColor(context, textColor));
        }
    }

    public interface OnItemChosenListener {

    }
}
