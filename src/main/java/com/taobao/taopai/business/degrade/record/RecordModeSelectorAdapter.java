/*
 * Shows record modes in a RecyclerView with a spacer before the first mode and after the last.
 * Positions 0 and items.size()+1 are view type 2, Space views whose width is half of screen width
 * minus one mode item width, the gap that centers a single mode on screen. Positions in between
 * are type 1 TextViews bound to items[position-1]. The label whose value equals selectedKey is
 * white and the rest dark gray, and a click passes the clicked view, tagged with its item value,
 * to the listener.
 */
package com.taobao.taopai.business.degrade.record;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.DensityUtil2;

import java.util.List;

public class RecordModeSelectorAdapter extends RecyclerView.Adapter<RecordModeSelectorVH> {

    private Context context;

    private List<RecordModeItem> items;

    /**
     * Only read while binding, so changing it affects rows bound afterwards; callers need to
     * notify the adapter to recolor visible rows.
     */
    private String selectedKey;

    private RecordModeClickListener listener;

    public RecordModeSelectorAdapter(Context context, List<RecordModeItem> items, RecordModeClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void setSelectedKey(String key) {
        this.selectedKey = key;
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    @Override
    public RecordModeSelectorVH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            TextView layoutView = (TextView) LayoutInflater.from(context).inflate(R.layout.taopai_item_record_mode, parent, false);
            return new RecordModeSelectorVH(layoutView);
        } else {
            Space space = new Space(context);
            // With a 1080 pixel screen and a 200 pixel mode width, each spacer is (1080 - 200) / 2
            // = 440 pixels wide.
            space.setLayoutParams(new RecyclerView.LayoutParams(
                    (DensityUtil2.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.taopai_record_mode_width))/2,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecordModeSelectorVH(space);
        }
    }

    @Override
    public void onBindViewHolder(RecordModeSelectorVH holder, int position) {
        // Skips the two spacer positions, whose views are Space and not TextView; position 1 maps
        // to items[0].
        if (position > 0 && position <= items.size()) {
            final TextView textView = (TextView) holder.itemView;
            final RecordModeItem item = items.get(position - 1);
            if (item == null){
                return;
            }

            // The listener receives only the view, so the item value travels as its tag.
            textView.setTag(item.value);

            textView.setText(item.label);

            textView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRecordModeClicked(v);
                }
            });

            if (item.value.equals(selectedKey)) {
                textView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            } else {
                textView.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all; otherwise two spacers are added, so 3 modes give 5
        // rows.
        return items != null ?  items.size() + 2 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 modes, positions 0 and 4 are spacers and positions 1 to 3 are labels.
        if (position == 0 || (items !=  null && position > items.size())) {
            return 2;
        }
        return 1;
    }

    public interface RecordModeClickListener {
        void onRecordModeClicked(View view);
    }
}
