/*
 * Shows category tabs as a horizontal strip of tag labels with single selection, and carries the
 * strip's scroll offset across rebinds through the static RecommendAdapter.sItemSpacing. Selection
 * lives in each Tab's checked flag. Binding a checked tab records its position in selectedIndex. A
 * click on a different label reports the old and new positions to the listener, moves the checked
 * flag and refreshes both items. resetScrollState saves the accumulated dx, and the next scroll
 * event replays it once.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.RecommendAdapter;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendsCategorys;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.viewholder.subViewHolder.RecTagSubViewHolder;

public class RecTagsViewHolder extends RecyclerView.ViewHolder{

    private View rootView;
    private RecyclerView recyclerView;
    private RecommendsCategorys categorys;
    /**
     * Total horizontal scroll since the last reset; resetScrollState moves it into the shared
     * static field.
     */
    private int scrollOffset;
    private boolean scrollAdjusted =false;

    public RecTagsViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.recyclerView = itemView.findViewById(R.id.tags_recyclerview);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // restore the horizontal offset saved by resetScrollState on the first scroll event
                if(!scrollAdjusted){
                    // Flag set first because scrollBy below triggers a nested onScrolled, which
                    // must only count its dx, not scroll again.
                    scrollAdjusted=true;
                    // Example: if the strip had scrolled 300 px before reset, the first scroll
                    // after rebinding adds 300 px, and that movement is counted into the new
                    // scrollOffset.
                    RecTagsViewHolder.this.recyclerView.scrollBy(RecommendAdapter.sItemSpacing,0);
                }
                scrollOffset+=dx;
            }
        });
    }

    public void resetScrollState(){
        // Static, so every tags holder shares one stored offset, and the last to reset overwrites
        // it.
        RecommendAdapter.sItemSpacing=scrollOffset;
        scrollAdjusted=false;
        scrollOffset=0;
    }

    public void bindCategorys(RecommendsCategorys categorys) {
        this.categorys=categorys;
        // A new manager per bind starts at position zero, so the replayed offset above is what
        // restores the position.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.recyclerView.setAdapter(new TagsAdapter());
    }

    public void setOnTagsItemClickListener(OnTagsItemClickListener listener) {
        this.listener = listener;
    }

    OnTagsItemClickListener listener;
    /**
     * -1 means no checked tab has been bound yet; it changes only when a checked item is bound.
     */
    int selectedIndex=-1;

    private class TagsAdapter extends RecyclerView.Adapter{

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new RecTagSubViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_college_rec_sub_tag,viewGroup,false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int index) {
            RecTagSubViewHolder holder=(RecTagSubViewHolder) viewHolder;
            holder.bindTab(categorys.result.get(index));
            // Only sets selectedIndex and never clears it here; unchecked items leave it
            // unchanged.
            if(categorys.result.get(index).checked){
                selectedIndex=index;
            }
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener, clicks change nothing, and a click on the already selected
                    // label is ignored.
                    if(listener != null && selectedIndex!=index){
                        // Called before the flags change, so lastIndex is -1 when nothing was
                        // selected yet.
                        listener.onTagSelected(selectedIndex,index);
                        // Skipped when nothing is selected, which avoids get(-1).
                        if(selectedIndex!=-1){
                            // Example: with 2 selected and a click on 5, the listener gets (2, 5),
                            // tab 2 is unchecked and refreshed, then tab 5 is checked and
                            // refreshed, and its rebind sets selectedIndex to 5.
                            categorys.result.get(selectedIndex).checked=false;
                            notifyItemChanged(selectedIndex);
                        }
                        // selectedIndex is updated when the checked item is rebound
                        categorys.result.get(index).checked=true;
                        notifyItemChanged(index);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // categorys.result must be non-null before the adapter is attached.
            return categorys.result.size();
        }
    }

    /**
     * Receives the previous selected position (or -1) and the clicked position, before the checked
     * flags are updated.
     */
    public interface OnTagsItemClickListener{
        void onTagSelected(int lastIndex,int cuerreIndex);
    }
}
