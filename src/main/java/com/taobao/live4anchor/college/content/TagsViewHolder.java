/*
 * Shows a list of tags inside an outer list row and reports tag clicks. bind stores the TagList
 * and attaches a fresh adapter; each item bind records the selected tag. A click on an unselected
 * tag calls the listener with the old and new positions, then moves the selected flag in the
 * shared TagList and redraws both items. The scroll position lives in the static
 * ArticleAdapter.unusedTypeSlotA: saveScrollOffset writes the running offset there, and the first
 * scroll event after that replays it with scrollBy.
 */
package com.taobao.live4anchor.college.content;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.ArticleAdapter;
import com.taobao.live4anchor.college.content.tag.TagItemViewHolder;
import com.taobao.live4anchor.college.data.TagList;

public class TagsViewHolder extends RecyclerView.ViewHolder{
    private View rootView;
    private RecyclerView tagsRecyclerView;
    private TagList tagsData;

    /**
     * Tells whether the stored offset has been replayed since the last save; saveScrollOffset
     * clears it.
     */
    private boolean scrollInitialized = false;
    /**
     * Running sum of the dx values seen by onScrolled since the last save.
     */
    private int scrollOffset;

    public TagsViewHolder(View view){
        super(view);
        rootView = view;
        tagsRecyclerView = (RecyclerView) view.findViewById(R.id.tags_recyclerview);

        tagsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The flag is set before scrollBy so that a nested onScrolled call caused by that
                // scroll does not replay the offset a second time.
                if(!scrollInitialized){
                    scrollInitialized = true;
                    tagsRecyclerView.scrollBy(ArticleAdapter.unusedTypeSlotA, 0);
                }
                scrollOffset += dx;
            }
        });
    }

    // 保存滚动位置
    public void saveScrollOffset(){
        // The offset goes into a static field so it outlives this holder. Resetting the flag and
        // the counter makes the next scroll event restore it and start counting again from zero.
        ArticleAdapter.unusedTypeSlotA = scrollOffset;
        scrollInitialized = false;
        scrollOffset = 0;
    }

    public void bind(TagList tagList){
        this.tagsData = tagList;
        // Reset here so the new adapter's item binds can recompute it from the tags' selected
        // flags.
        selectedPosition = -1;
        // A new layout manager and adapter on each bind drop the views of the previous list.
        tagsRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(),LinearLayoutManager.VERTICAL,false));
        tagsRecyclerView.setAdapter(new TagsAdapter());
    }

    int selectedPosition = -1;

    /**
     * lastTag is the previously selected position, or -1 when none is known; currentTag is the
     * clicked position.
     */
    public interface TagsItemClickListener{
        void onTagSelected(int lastTag, int currentTag);
    }

    TagsItemClickListener tagsClickListener;

    public void setOnTagsItemClickListener(TagsItemClickListener listener){
        tagsClickListener = listener;
    }

    private class TagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TagItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_sub_tag, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            ((TagItemViewHolder)holder).bind(tagsData.tags.get(position));

            // selectedPosition is only set when the selected item is bound, so it stays -1 until
            // that item has been bound.
            if(tagsData.tags.get(position).selected){
                selectedPosition = position;
            }

            ((TagItemViewHolder)holder).label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing without a listener or on the already selected tag. The
                    // listener runs before any flag changes.
                    if(tagsClickListener != null && selectedPosition!= position){
                        tagsClickListener.onTagSelected(selectedPosition, position );

                        // The old item is unflagged and redrawn. Redrawing the clicked item
                        // rebinds it, and its new selected flag then updates selectedPosition
                        // through the check above.
                        if(selectedPosition != -1 ){
                            tagsData.tags.get(selectedPosition).selected = false;
                            notifyItemChanged(selectedPosition);
                        }
                        tagsData.tags.get(position).selected = true;
                        notifyItemChanged(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return tagsData.tags.size();
        }
    }
}
