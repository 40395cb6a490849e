/*
 * Shows a horizontal strip of video tags and reports tag clicks. bind stores the VideoTagList,
 * finds the selected tag by scanning the flags, and attaches a fresh horizontal adapter. A click
 * on an unselected tag calls the listener with the old and new positions, moves the selected flag
 * in the shared list and redraws both items. The first scroll event replays the offset stored in
 * the static ArticleAdapter.unusedTypeSlotB with scrollBy; this class only reads that field.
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
import com.taobao.live4anchor.college.content.video.VideoTagItemViewHolder;
import com.taobao.live4anchor.college.data.VideoTagList;

public class VideoTagsViewHolder extends RecyclerView.ViewHolder{
    private View rootView;
    private RecyclerView tagsRecyclerView;
    private VideoTagList tagsData;

    /**
     * Set by the first scroll event after it replays the stored offset. Nothing in this class
     * clears it again.
     */
    private boolean scrollInitialized = false;
    /**
     * Running sum of the horizontal dx values from onScrolled.
     */
    private int scrollOffset;

    public VideoTagsViewHolder(View view){
        super(view);
        rootView = view;
        tagsRecyclerView = (RecyclerView) view.findViewById(R.id.tags_recyclerview);

        tagsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The flag is set before scrollBy so that a nested onScrolled call caused by that
                // scroll does not replay the offset again.
                if(!scrollInitialized){
                    scrollInitialized = true;
                    tagsRecyclerView.scrollBy(ArticleAdapter.unusedTypeSlotB, 0);
                }
                scrollOffset += dx;
            }
        });
    }

    public void bind(VideoTagList tagList){
        this.tagsData = tagList;
        selectedPosition = -1;
        // The scan keeps the last selected index. For example, flags false, true, true give 2, and
        // with none selected the value stays -1.
        for(int i = 0; i < tagList.tags.size(); i++){
            if(tagList.tags.get(i).selected){
                selectedPosition = i;
            }
        }
        // Horizontal orientation, so the x offset passed to scrollBy moves the strip.
        tagsRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL,false));
        tagsRecyclerView.setAdapter(new VideoTagsAdapter());
    }

    /**
     * -1 means no tag is selected yet; it is set from the tags' selected flags on bind.
     */
    int selectedPosition = -1;

    /**
     * lastTag is the previous selection, or -1 if none; currentTag is the clicked position.
     */
    public interface VideoTagsItemClickListener{
        void onVideoTagSelected(int lastTag, int currentTag);
    }

    VideoTagsItemClickListener tagsClickListener;

    public void setOnVideoTagsItemClickListener(VideoTagsItemClickListener listener){
        tagsClickListener = listener;
    }

    private class VideoTagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoTagItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_sub_tag, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            ((VideoTagItemViewHolder)holder).bind(tagsData.tags.get(position));

            // Binding the selected item also updates selectedPosition, which keeps it in line with
            // the flags after notifyItemChanged.
            if(tagsData.tags.get(position).selected){
                selectedPosition = position;
            }

            ((VideoTagItemViewHolder)holder).label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing without a listener or on the selected tag. The listener gets
                    // the old position before anything changes.
                    if(tagsClickListener != null && selectedPosition!= position) {
                        tagsClickListener.onVideoTagSelected(selectedPosition, position);

                        // The old item is only unflagged when one exists, since -1 is not a valid
                        // list index.
                        if(selectedPosition != -1){
                            tagsData.tags.get(selectedPosition).selected=false;
                            notifyItemChanged(selectedPosition);
                        }
                        tagsData.tags.get(position).selected=true;
                        // Updated at once, so a second tap on the same tag is ignored even before
                        // the rebind happens.
                        selectedPosition = position;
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
