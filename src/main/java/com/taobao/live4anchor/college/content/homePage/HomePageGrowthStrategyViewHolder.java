/*
 * Shows the growth strategy row as a horizontal list. bindData stores the GrowthStrategyData and
 * attaches a fresh LinearLayoutManager and GrowthStrategyAdapter to the inner RecyclerView. The
 * adapter inflates one HomePageSubGrowthStrategyViewHolder per entry of growthData.content.items
 * and binds the entry at the same index. No click handling is set in this row.
 */
package com.taobao.live4anchor.college.content.homePage;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.content.homePage.sub.HomePageSubGrowthStrategyViewHolder;
import com.taobao.live4anchor.college.data.home.GrowthStrategyData;

public class HomePageGrowthStrategyViewHolder extends RecyclerView.ViewHolder {

    private View                   rootView;
    private RecyclerView           recyclerView;
    private GrowthStrategyData growthData;

    public HomePageGrowthStrategyViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        recyclerView = itemView.findViewById(R.id.growth_strategy_recyclerview);
    }

    public void bindData(GrowthStrategyData data) {
        // Each bindData call replaces the data and installs a new adapter, so the list is rebuilt
        // from scratch rather than updated in place.
        growthData = data;
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new GrowthStrategyAdapter());
    }

    private class GrowthStrategyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return new HomePageSubGrowthStrategyViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_homepage_sub_growthstrategy, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            HomePageSubGrowthStrategyViewHolder subHolder = (HomePageSubGrowthStrategyViewHolder) holder;
            subHolder.bind(growthData.content.items.get(position));
        }

        @Override
        public int getItemCount() {
            // Reports zero entries while growthData is null, so the adapter shows an empty list
            // instead of reading content.
            return growthData == null ? 0 : growthData.content.items.size();
        }
    }
}
