/*
 * Shows one growth-strategy group as a vertical list nested inside a row of an outer list. bind
 * stores the group in a field that the inner adapter reads on every call, then installs a new
 * layout manager and adapter, so each rebind rebuilds the inner list from the new group. The inner
 * list starts with a title row, followed by one row per entry, and the final entry uses its own
 * bottom layout.
 */
package com.taobao.live4anchor.college.content.homePage.sub;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.content.homePage.sub.growthStrategy.HomePageSubItemViewHolder;
import com.taobao.live4anchor.college.content.homePage.sub.growthStrategy.HomePageSubTitleViewHolder;
import com.taobao.live4anchor.college.data.home.GrowthStrategyData;

public class HomePageSubGrowthStrategyViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private GrowthStrategyData.GrowthStrategyCategory.GrowthStrategyGroup strategy;
    private RecyclerView recyclerView ;

    /**
     * An inner class with no copy of the data, so all counts and lookups read the enclosing
     * holder's current strategy field.
     */
    private class GrowthStrategyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Only equality against these three codes matters; any other value falls into the plain
         * item layout in onCreateViewHolder.
         */
        private int titleViewType = 1;
        private int itemViewType = 2;
        private int bottomItemViewType = 3;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The bottom type gets a different layout but the same holder class as plain items, so
            // binding treats them alike.
            if(viewType == titleViewType){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_homepage_sub_gs_title,parent,false);
                return new HomePageSubTitleViewHolder(view);
            }else if( viewType == bottomItemViewType){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_homepage_sub_gs_item_bottom,parent,false);
                return new HomePageSubItemViewHolder(view);
            }else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_homepage_sub_gs_item,parent,false);
                return new HomePageSubItemViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // Dispatch goes by holder class, not by view type. Item and bottom rows both bind
            // entry position - 1 and show position as their number, so with three entries the rows
            // show 1, 2 and 3.
            if(holder instanceof  HomePageSubTitleViewHolder){
                ((HomePageSubTitleViewHolder)holder).bind(strategy.title);
            }else if(holder instanceof HomePageSubItemViewHolder){
                // position 0 is the title row, so entries are shifted by one
                ((HomePageSubItemViewHolder)holder).bind(position,strategy.items.get(position - 1));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The title check comes first. With an empty entry list the count is 1, and position 0
            // is still the title even though it also equals size.
            if(position == 0){
                return titleViewType ;
            }else if(position == strategy.items.size()){
                return bottomItemViewType ;
            }
            return itemViewType ;
        }

        @Override
        public int getItemCount() {
            // The extra row is the title. Three entries give four rows, and position 3 (equal to
            // size) is the bottom row.
            return strategy.items.size() + 1;
        }
    }

    public HomePageSubGrowthStrategyViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        recyclerView = itemView.findViewById(R.id.sub_growth_strategy_recyclerview);

    }

    public void bind(final GrowthStrategyData.GrowthStrategyCategory.GrowthStrategyGroup strategy) {
        this.strategy = strategy ;

        // A fresh adapter is made on each bind, so the inner list never diffs old and new groups.
        // It simply redraws from scratch.
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext(),RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        GrowthStrategyAdapter adapter = new GrowthStrategyAdapter();

        recyclerView.setAdapter(adapter);
    }
}
