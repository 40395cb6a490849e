/*
 * Shows the hot videos section as a two-column grid. bind keeps the HotVideoList and attaches a
 * new grid adapter, and each card binds one video. A tap on a card opens that video's url and
 * sends a tracking event tagged with this section's source.
 */
package com.taobao.live4anchor.college.content;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.content.video.VideoHotItemVideoHolder;
import com.taobao.live4anchor.college.data.HotVideoList;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;

public class VideosHotViewHolder extends RecyclerView.ViewHolder{
    private View rootView;
    private RecyclerView hotVideosRecyclerView;
    private HotVideoList hotVideosData;

    public VideosHotViewHolder(View view){
        super(view);
        rootView = view;
        hotVideosRecyclerView = (RecyclerView) view.findViewById(R.id.hotvideos_recyclerview);
    }

    public void bind(HotVideoList hotVideos){
        this.hotVideosData = hotVideos;
        // Two spans filled vertically, so videos run left to right: indexes 0 and 1 share the
        // first row, and 2 and 3 the second.
        hotVideosRecyclerView.setLayoutManager(new GridLayoutManager(rootView.getContext(),2,GridLayoutManager.VERTICAL,false));
        hotVideosRecyclerView.setAdapter(new HotVideosAdapter());
    }

    private class HotVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoHotItemVideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_sub_hotvideo, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            ((VideoHotItemVideoHolder)holder).bind(hotVideosData.videos.get(position));
            ((VideoHotItemVideoHolder)holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the card is bound. The tap reads the url from the
                    // shared list at that index.
                    Nav.from(v.getContext()).toUri(hotVideosData.videos.get(position).url);

                    //UT埋点
                    HashMap<String,String> params = new HashMap<String,String>();
                    // VideosNewViewHolder sends the same page and event names with a different
                    // source value. This value is what tells the two sections apart.
                    params.put("source","热门推荐");
                    // The event is sent on every tap, right after navigation is requested.
                    UTTracker.sendExposureEvent("Page_college","button_videoCard",params);
                }
            });
        }

        @Override
        public int getItemCount() {
            return hotVideosData.videos.size();
        }
    }
}
