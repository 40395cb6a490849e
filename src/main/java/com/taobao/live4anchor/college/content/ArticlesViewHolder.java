/*
 * Shows a vertical nested list of article cards inside one outer list item. bind stores the list
 * and the wide flag in fields that the inner adapter reads. It then installs a fresh layout
 * manager and adapter, so every bind rebuilds the inner list. Each inner row is an
 * ArticleViewHolder that opens its article's redirect URL when tapped and sends a tracking event.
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
import com.taobao.live4anchor.college.data.ArticleList;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;

public class ArticlesViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView recyclerView;
    /**
     * ArticleAdapter2 reads this for both item count and binding, so it must be set, and its
     * articles list must be non-null, before the inner list lays out.
     */
    private ArticleList data;
    private boolean wide;
    private View rootView;


    public ArticlesViewHolder(@NonNull View itemView) {
        super(itemView);
        rootView = itemView;
        recyclerView = itemView.findViewById(R.id.articles_recyclerview);
    }

    /**
     * The width rule matches ArticleViewHolder's: screen width minus 130dp when wide, minus 20dp
     * otherwise, applied after a post. Here only the width changes, not the margin.
     */
    public void bind(ArticleList articles, boolean isWide) {
        this.wide = isWide;
        this.data = articles;
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new ArticleAdapter2());
        if (isWide) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int width = DensityUtil2.getScreenWidth(rootView.getContext()) - DensityUtil2.dp2px(rootView.getContext(), 130.0F);
                    ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                    params.width = width;
                    recyclerView.setLayoutParams(params);
                }
            });
        } else {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int width = DensityUtil2.getScreenWidth(rootView.getContext()) - DensityUtil2.dp2px(rootView.getContext(), 20.0F);
                    ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                    params.width = width;
                    recyclerView.setLayoutParams(params);
                }
            });
        }
    }

    private class ArticleAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_article, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            ArticleViewHolder viewHolder = (ArticleViewHolder) holder;
            // Passes the same wide flag down, so each card also resizes its own container.
            viewHolder.bind(data.articles.get(position), wide);
            // Setting a new listener on every bind replaces the one left from the holder's
            // previous position.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, so data.articles must still hold
                    // that index when the tap happens.
                    Nav.a(v.getContext()).b(data.articles.get(position).redirectUrl);
                    HashMap<String, String> propMap = new HashMap<>();
                    propMap.put("type", "1");
                    // Sends the tracking event with page "Page_tab", control "button_contentCard"
                    // and type "1"; KeChengsViewHolder sends the same values.
                    UTTracker.sendExposureEvent("Page_tab", "button_contentCard", propMap);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.articles.size();
        }
    }

}
