/*
 * Shows a course collections row. bindData stores the CollectionData, sets a four-column vertical
 * grid with a CollectionsAdapter on the inner RecyclerView, and makes the "more" text send a
 * "course_more" event and pass collectionsData.action to Nav.a(context).b. The adapter binds at
 * most four categories into HomePageSubCollectionsViewHolder cells. Clicking a cell sends a
 * "course" event carrying the category title under "class" and passes that category's linkUrl to
 * Nav.a(context).b. Both listeners read collectionsData when clicked, so they follow the last
 * bound data.
 */
package com.taobao.live4anchor.college.content.homePage;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.content.homePage.sub.HomePageSubCollectionsViewHolder;
import com.taobao.live4anchor.college.data.home.CollectionData;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;

public class HomePageCollectionsViewHolder extends RecyclerView.ViewHolder {

    private View            rootView;
    private TextView        moreView;
    private RecyclerView    recyclerView;
    /**
     * Set by bindData; the adapter and both click listeners read it, so bindData must run before
     * the grid lays out.
     */
    private CollectionData collectionsData;

    public HomePageCollectionsViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        recyclerView = itemView.findViewById(R.id.collections_recyclerview);
        moreView = itemView.findViewById(R.id.collections_more_view);
    }

    public void bindData(CollectionData data) {
        collectionsData = data;
        // Four columns match the four-item cap in getItemCount, so the shown categories fill at
        // most one row.
        recyclerView.setLayoutManager(new GridLayoutManager(rootView.getContext(), 4, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new CollectionsAdapter());
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTTracker.sendControlEvent("Page_selected", "course_more", new HashMap<String, String>());
                Nav.a(rootView.getContext()).b(collectionsData.action);
            }
        });
    }

    private class CollectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HomePageSubCollectionsViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_homepage_sub_collection, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            HomePageSubCollectionsViewHolder subHolder = (HomePageSubCollectionsViewHolder) holder;
            // Position indexes collectionsData.categories directly; getItemCount keeps it below four
            // and below the list size.
            subHolder.bind(collectionsData.categories.get(position));
            subHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> keyValues = new HashMap<>();
                    // position is the index captured when the cell was bound; the title and link
                    // are read from the list at click time.
                    keyValues.put("class", collectionsData.categories.get(position).title);
                    UTTracker.sendControlEvent("Page_selected", "course", keyValues);
                    Nav.a(rootView.getContext()).b(collectionsData.categories.get(position).linkUrl);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Caps the count at four: six categories give 4 cells, two give 2, and an empty list
            // gives none.
            return collectionsData.categories.size() > 4 ? 4 : collectionsData.categories.size();
        }
    }
}
