/*
 * Shows the news row as a horizontal list of HomePageSubNewViewHolder cells, one per entry of
 * newsData.news. The constructor adds a scroll listener that applies
 * ArticleAdapter.newsScrollOffset once on the first scroll event and then sums horizontal deltas
 * into scrollOffset. bindData stores the NewsData and installs a new layout manager and
 * NewsAdapter. Clicking a cell sends a "new" event with its index under "order" and passes that
 * entry's linkUrl to Nav.a(context).b.
 */
package com.taobao.live4anchor.college.content.homePage;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.ArticleAdapter;
import com.taobao.live4anchor.college.content.homePage.sub.HomePageSubNewViewHolder;
import com.taobao.live4anchor.college.data.home.NewsData;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;

public class HomePageNewsViewHolder extends RecyclerView.ViewHolder {

    private View         rootView;
    private RecyclerView recyclerView;
    private int          scrollOffset;
    /**
     * Not reset by bindData, so the one-time shift applies once per holder instance, not once per
     * bind.
     */
    private boolean      initialScrollDone = false;
    private NewsData newsData;

    public HomePageNewsViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        recyclerView = itemView.findViewById(R.id.news_recyclerview);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // on the first scroll event, shift the list by the offset kept in ArticleAdapter
                if (!initialScrollDone) {
                    // Set before scrollBy, since scrollBy triggers onScrolled again and would
                    // otherwise apply the offset twice.
                    initialScrollDone = true;
                    HomePageNewsViewHolder.this.recyclerView.scrollBy(ArticleAdapter.newsScrollOffset, 0);
                }
                scrollOffset += dx;
            }
        });
    }

    public void bindData(NewsData data) {
        // Must be set before the adapter is attached below, because getItemCount and
        // onBindViewHolder read newsData.news directly.
        newsData = data;
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new NewsAdapter());
    }

    private class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new HomePageSubNewViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_homepage_sub_new, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            HomePageSubNewViewHolder subHolder = (HomePageSubNewViewHolder) holder;
            subHolder.bind(newsData.news.get(position));
            subHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> keyValues = new HashMap<>();
                    // position is fixed when the cell is bound, e.g. the first cell sends order
                    // "0".
                    keyValues.put("order", "" + position);
                    UTTracker.sendControlEvent("Page_selected", "new", keyValues);
                    Nav.a(rootView.getContext()).b(newsData.news.get(position).linkUrl);
                }
            });

        }

        @Override
        public int getItemCount() {
            return newsData.news.size();
        }
    }
}
