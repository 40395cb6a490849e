/*
 * Shows FilterTag names as selectable text rows built from kb_item_filter_tag. Binding marks the
 * text selected from each tag's checked flag and remembers the position of a checked tag. Tapping
 * a tag saves its id in preferences under kb_filter_tag_id_ plus the current user id. Taps do not
 * change any checked flag or refresh any rows.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.FilterTag;

import java.util.List;

/**
 * 滤镜标签adapter
 */
public class FilterTagAdapter extends RecyclerView.Adapter {
    /**
     * Position of the most recently bound checked tag. If several tags are checked, the last one
     * bound wins.
     */
    private int selectedPos = 0;
    private List<FilterTag> tags;
    private Context context;
    OnTagSelectListener listener;

    public interface OnTagSelectListener {
    }

    public FilterTagAdapter(Context context, List<FilterTag> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindTagView((FilterTagViewHolder)holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTagViewHolder(parent, viewType);
    }

    @NonNull
    public FilterTagViewHolder createTagViewHolder(@NonNull ViewGroup parent, int viewType){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        FilterTagViewHolder viewHolder;
        View view;
        view = inflater.inflate(R.layout.kb_item_filter_tag, parent, false);
        viewHolder = new FilterTagViewHolder(view);
        return viewHolder;
    }

    public void bindTagView(@NonNull FilterTagViewHolder tagViewHolder, final int position){
        FilterTag item = tags.get(position);
        if (item == null) {
            return;
        }
        tagViewHolder.textView.setText(item.name);
        if (item.checked) {
            selectedPos = position;
        }
        // Set on every bind, so a recycled row never keeps the previous tag's selected look.
        tagViewHolder.textView.setSelected(item.checked);
        tagViewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id is saved when a listener is set or when the tapped tag is not the
                // remembered one. For example, with no listener and selectedPos 2, tapping row 2
                // saves nothing, while tapping row 3 saves its id.
                if (listener != null || selectedPos != position) {
                    int lastSelectedPos = selectedPos;
                    PreferenceUtils.putString(context, "kb_filter_tag_id_" + Login.getUserId(), String.valueOf(tags.get(position).id));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public class FilterTagViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FilterTagViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.filter_tag_textview);
        }
    }
}
