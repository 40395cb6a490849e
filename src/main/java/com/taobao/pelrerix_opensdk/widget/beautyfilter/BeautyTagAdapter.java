/*
 * Shows BeautyTag labels in a RecyclerView and reports taps to an OnItemChoosedListener as an
 * old/new index pair. The selected index is learned while binding, from whichever bound tag has
 * its selected flag set. A tap on any other tag also stores that tag's value under a per-user
 * preference key. The adapter never changes the selected flags itself, so the listener has to
 * update the models and refresh the list before the highlight and selectedIndex move.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.model.BeautyTag;

import java.util.List;

public class BeautyTagAdapter extends RecyclerView.Adapter {
    private List<BeautyTag> tags;
    private Context context;
    /**
     * Stays -1 until a selected tag is bound; after that it holds the position of the last
     * selected tag bound.
     */
    private int selectedIndex = -1;
    OnItemChoosedListener listener;

    public interface OnItemChoosedListener {
        void onItemChoosed(int oldIndex, int newIndex);
    }

    public BeautyTagAdapter(Context context, List<BeautyTag> beautyTags) {
        this.context = context;
        tags = beautyTags;
    }

    @NonNull
    @Override
    public FilterTagViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.kb_item_beauty_tag, viewGroup, false);
        return new FilterTagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        FilterTagViewHolder holder = (FilterTagViewHolder) viewHolder;
        final BeautyTag model = tags.get(i);
        // Null entries are skipped without setting text, selection or a click listener.
        if (model == null) {
            return;
        }
        holder.label.setText(model.text);
        if (model.selected) {
            selectedIndex = i;
        }
        holder.label.setSelected(model.selected);
        // The click handler keeps the position from this bind.
        holder.label.setOnClickListener(view -> onTagClicked(i, view));
    }

    private void onTagClicked(int position, View view) {
        // Taps on the current tag, or taps made with no listener set, do nothing. For example,
        // with tag 2 selected, tapping tag 5 calls onItemChoosed(2, 5) and saves tag 5's value.
        if (null != listener && selectedIndex != position) {
            listener.onItemChoosed(selectedIndex, position);
            PreferenceUtils.putString(context, "kb_beauty_tag_id_" + Login.getUserId(), tags.get(position).value);
        }
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public void selectDefaultTag() {
        String defaultValue = "";
        if (tags != null && !TextUtils.isEmpty(defaultValue)) {
            for (int i = 0; i < tags.size(); i++) {
                if (defaultValue.equals(tags.get(i).value)) {
                    listener.onItemChoosed(selectedIndex, i);
                    return;
                }
            }
        }

    }

    public class FilterTagViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public FilterTagViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.beauty_tag_textview);
        }
    }

    public void setOnItemChoosedListener(OnItemChoosedListener listener) {
        this.listener = listener;
    }
}
