/*
 * Feeds an endlessly scrolling image banner. Whenever URLs exist it reports Integer.MAX_VALUE
 * items and folds each adapter position back onto the URL list with a modulo. Each bound item view
 * loads its image from that URL and reports clicks to the banner listener given at construction.
 */
package com.taobao.live4anchor.college.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.live4anchor.college.utils.banner.RecyclerViewBannerBase;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class NormalRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> urlList;
    private RecyclerViewBannerBase.OnBannerItemClickListener onBannerItemClickListener;

    public NormalRecyclerAdapter(Context context, List<String> mUrlList, RecyclerViewBannerBase.OnBannerItemClickListener onBannerItemClickListener) {
        this.urlList = mUrlList;
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new HomePageSubCarousetViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131427627, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (urlList != null && urlList.size() > 0) {
            HomePageSubCarousetViewHolder homePageSubCollectionsViewHolder = (HomePageSubCarousetViewHolder) viewHolder;
            // With three URLs, position 7 shows urlList.get(1), so the pictures repeat in order as
            // the user keeps scrolling.
            homePageSubCollectionsViewHolder.fillData(urlList.get(position % this.urlList.size()));
            ((HomePageSubCarousetViewHolder) viewHolder).mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The raw adapter position is passed to the listener, not the folded index, so
                    // a click on position 7 reports 7.
                    onBannerItemClickListener.onItemClick(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        if (urlList != null && urlList.size() != 0) {
            // A nonempty list claims the largest int count so scrolling practically never reaches
            // an end, while a null or empty list shows nothing.
            return Integer.MAX_VALUE;
        } else {
            return 0;
        }
    }


    public static class HomePageSubCarousetViewHolder extends RecyclerView.ViewHolder {

        private TUrlImageView mCarousetImageView;

        public View mContainer;

        public HomePageSubCarousetViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView;
            mCarousetImageView = (TUrlImageView) itemView.findViewById(2131296998);
        }

        public void fillData(String url) {
            // A null or empty URL skips setImageUrl, leaving the image view as it is.
            if (!TextUtils.isEmpty(url)) {
                mCarousetImageView.setImageUrl(url);
            }
        }
    }
}
