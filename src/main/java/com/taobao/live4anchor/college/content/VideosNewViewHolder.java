/*
 * Shows this month's new videos as a horizontal strip. bind keeps the NewVideoList and attaches a
 * new adapter; a tap on a card opens that video's url and sends a tracking event tagged with this
 * section's source. The scroll position lives in the static ArticleAdapter.unusedTypeSlotC:
 * saveScrollOffset writes the running offset there, and the first scroll event afterwards replays
 * it with scrollBy.
 */
package com.taobao.live4anchor.college.content;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.ArticleAdapter;
import com.taobao.live4anchor.college.content.video.VideoNewItemVideoHolder;
import com.taobao.live4anchor.college.data.NewVideoList;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;

public class VideosNewViewHolder extends RecyclerView.ViewHolder{
    private View rootView;
    private RecyclerView newVideosRecyclerView;
    private NewVideoList newVideosData;

    /**
     * Tells whether the stored offset has been replayed since the last save; saveScrollOffset
     * clears it.
     */
    private boolean scrollInitialized = false;
    /**
     * Running sum of the horizontal dx values seen since the last save.
     */
    private int scrollOffset;

    public VideosNewViewHolder(View view){
        super(view);
        rootView = view;
        newVideosRecyclerView = (RecyclerView) view.findViewById(R.id.newvideos_recyclerview);
        newVideosRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The flag is set before scrollBy so that a nested onScrolled call caused by that
                // scroll does not replay the offset again.
                if(!scrollInitialized){
                    scrollInitialized = true;
                    newVideosRecyclerView.scrollBy(ArticleAdapter.unusedTypeSlotC, 0);
                }
                scrollOffset += dx;
            }
        });
    }

    // 保存滚动位置
    public void saveScrollOffset(){
        // A static field keeps the offset after this holder is rebound or dropped. Clearing the
        // flag and the counter makes the next scroll event restore the offset and start counting
        // from zero.
        ArticleAdapter.unusedTypeSlotC = scrollOffset;
        scrollInitialized = false;
        scrollOffset = 0;
    }

    public void bind(NewVideoList newVideos){
        this.newVideosData = newVideos;
        // A new layout manager on each bind starts the strip at its first item until the saved
        // offset is replayed.
        newVideosRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(),LinearLayoutManager.HORIZONTAL,false));
        newVideosRecyclerView.setAdapter(new NewVideosAdapter());
    }

    private class NewVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoNewItemVideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_sub_newvideo, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            ((VideoNewItemVideoHolder)holder).bind(newVideosData.videos.get(position));
            ((VideoNewItemVideoHolder)holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the card is bound. The tap reads the url from the
                    // shared list at that index.
                    Nav.from(v.getContext()).toUri(newVideosData.videos.get(position).url);

                    //UT埋点
                    HashMap<String,String> params = new HashMap<String,String>();
                    // This source value separates these cards from the hot videos grid, which
                    // sends the same page and event names.
                    params.put("source","本月上新");
                    UTTracker.sendExposureEvent("Page_college","button_videoCard",params);
                }
            });
        }

        @Override
        public int getItemCount() {
            return newVideosData.videos.size();
        }
    }
}
