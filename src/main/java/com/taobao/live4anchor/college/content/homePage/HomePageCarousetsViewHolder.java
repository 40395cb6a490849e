/*
 * Shows the banner carousel row of the college home page. bindData takes the BannerData, hands its
 * image URLs to the RecyclerViewBannerAnchorNormal found in the item view, and attaches a click
 * listener to it. A click sends a "Page_selected"/"banner" control event and passes the clicked
 * banner's linkUrl to Nav.a(context).b. The banner is found by position in the same banners list
 * the images came from.
 */
package com.taobao.live4anchor.college.content.homePage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.data.home.BannerData;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.tblive_opensdk.widget.carousets.RecyclerViewBannerAnchorNormal;
import com.taobao.tblive_opensdk.widget.carousets.banner.RecyclerViewBannerAnchorBase;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class HomePageCarousetsViewHolder extends RecyclerView.ViewHolder {

    private View                            rootView;

    /**
     * Set by bindData; the click listener reads the banners list from here when it fires.
     */
    private BannerData                        carouselData;

    private RecyclerViewBannerAnchorNormal bannerView;

    public HomePageCarousetsViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        bannerView = (RecyclerViewBannerAnchorNormal) itemView.findViewById(R.id.carousets_recyclerview);
    }

    public void bindData(BannerData data) {
        carouselData = data;
        // Image URLs are collected in item order, so a banner position maps back to
        // carouselData.banners by index.
        List<String> imgNames = new LinkedList<>();
        for (BannerData.BannerItem item : carouselData.banners) {
            imgNames.add(item.imageUrl);
        }
        bannerView.initBannerImageView(imgNames, new RecyclerViewBannerAnchorBase.OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                UTTracker.sendControlEvent("Page_selected", "banner", new HashMap<String, String>());
                // The modulo folds a position past the end back into the list, e.g. position 5
                // with 3 banners selects index 2.
                Nav.a(rootView.getContext()).b(carouselData.banners.get(position % carouselData.banners.size()).linkUrl);
            }
        });
    }
}
