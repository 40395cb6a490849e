/*
 * Builds each cell in code as a padded, centred TextView, so no layout file is involved, and
 * colors it from the data's checked flag. The adapter never changes checked itself: the listener
 * it calls has to update the flags and refresh the list for the highlight to move.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate.livepaster.pasterModel;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The model popup's category strip: one name per category, the checked one highlighted. A tap
 * hands the previously checked position (-1 if none) and the tapped one to the popup.
 */
public class LivePasterModelCategoryAdapter extends RecyclerView.Adapter<LivePasterModelCategoryAdapter.ViewHolder> {
    private final List<LivePasterModelCategoryData> mDataList;
    private OnCategoryItemClickListener mListener;

    public LivePasterModelCategoryAdapter(List<LivePasterModelCategoryData> dataList) {
        mDataList = dataList;
    }

    public void setOnCategoryItemClickListener(OnCategoryItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // 12 dp turned into pixels; e.g. at density 3 it is 36 px, giving 36 px left and right and
        // 18 px top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                parent.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        LivePasterModelCategoryData data = mDataList.get(position);
        holder.nameView.setText(data.name);
        // Both colors are fully opaque: the checked name takes 0xFFFF0040, every other name white.
        holder.nameView.setTextColor(data.checked ? 0xFFFF0040 : 0xFFFFFFFF);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position read at click time, not the bound one, so inserts or moves since
                // binding do not misreport it; at NO_POSITION the item is being removed or not yet
                // laid out, and the tap is dropped.
                int adaptPosition = holder.getAdapterPosition();
                if (mListener == null || adaptPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                int preSelected = -1;
                // The first checked entry counts as the previous one; e.g. with entry 2 checked
                // and entry 4 tapped the listener gets (2, 4), and tapping the checked entry gives
                // two equal numbers.
                for (int i = 0; i < mDataList.size(); i++) {
                    if (mDataList.get(i).checked) {
                        preSelected = i;
                        break;
                    }
                }
                mListener.onItemClick(preSelected, adaptPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        ViewHolder(TextView itemView) {
            super(itemView);
            nameView = itemView;
        }
    }

    public interface OnCategoryItemClickListener {
        void onItemClick(int preSelected, int adaptPosition);
    }
}
