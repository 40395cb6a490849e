/*
 * Shows the live-stream row: a horizontal list of lives plus a "more" text. The constructor wires
 * a scroll listener that applies a stored horizontal offset once, and makes the "more" text open
 * FriendsActivity and send a "live_more" event. bindData stores the HomePageLivesData and installs
 * a new LivesAdapter, which picks each cell's layout from the entry's viewType. Live entries bind
 * their data and pass their linkUrl to Nav.a(context).b. Any other entry becomes a "more" cell
 * that opens FriendsActivity just as the text does.
 */
package com.taobao.live4anchor.college.content.homePage;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.livecards.FriendsActivity;
import com.taobao.live4anchor.college.ArticleAdapter;
import com.taobao.live4anchor.college.content.homePage.sub.HomePageSubLiveMoreViewHolder;
import com.taobao.live4anchor.college.content.homePage.sub.HomePageSubLiveViewHolder;
import com.taobao.live4anchor.college.data.home.HomePageLivesData;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;

public class HomePageLivesViewHolder extends RecyclerView.ViewHolder {

    private View         rootView;
    private RecyclerView recyclerView;
    private TextView     moreView;
    /**
     * Running sum of horizontal scroll deltas seen by the listener, including the shift applied on
     * the first event.
     */
    private int          scrollOffset;
    /**
     * Belongs to this holder and is never reset by bindData, so the shift by
     * ArticleAdapter.livesScrollOffset happens at most once per holder instance, even if the
     * holder is rebound.
     */
    private boolean      initialScrollDone = false;
    private HomePageLivesData livesData;

    public HomePageLivesViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        recyclerView = itemView.findViewById(R.id.lives_recyclerview);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // on the first scroll event, shift the list by the offset kept in ArticleAdapter
                if (!initialScrollDone) {
                    // The flag is set before scrollBy because scrollBy itself fires onScrolled; if
                    // it were set afterwards, that nested call would shift the list a second time.
                    initialScrollDone = true;
                    HomePageLivesViewHolder.this.recyclerView.scrollBy(ArticleAdapter.livesScrollOffset, 0);
                }
                scrollOffset += dx;
            }
        });
        moreView = itemView.findViewById(R.id.lives_more_view);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(), FriendsActivity.class);
                rootView.getContext().startActivity(intent);
                UTTracker.sendControlEvent("Page_selected", "live_more", new HashMap<String, String>());
            }
        });
    }

    public void bindData(HomePageLivesData data) {
        livesData = data;
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new LivesAdapter());
    }

    private class LivesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Only TYPE_LIVE gets the live layout; every other viewType value falls through to the
            // "more" layout.
            if (viewType == HomePageLivesData.TYPE_LIVE) {
                return new HomePageSubLiveViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_homepage_sub_live, parent, false));
            } else {
                return new HomePageSubLiveMoreViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_homepage_sub_live_more, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof HomePageSubLiveViewHolder) {
                HomePageSubLiveViewHolder subHolder = (HomePageSubLiveViewHolder) holder;
                subHolder.bind(livesData.lives.get(position));
                subHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> keyValues = new HashMap<>();
                        // Records the cell's index as a string, e.g. the third cell sends order
                        // "2".
                        keyValues.put("order", "" + position);
                        UTTracker.sendControlEvent("Page_selected", "live", keyValues);
                        Nav.a(rootView.getContext()).b(livesData.lives.get(position).linkUrl);
                    }
                });
            } else if (holder instanceof HomePageSubLiveMoreViewHolder) {
                HomePageSubLiveMoreViewHolder subHolder = (HomePageSubLiveMoreViewHolder) holder;
                subHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UTTracker.sendControlEvent("Page_selected", "live_more", new HashMap<String, String>());
                        Intent intent = new Intent(rootView.getContext(), FriendsActivity.class);
                        rootView.getContext().startActivity(intent);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // Counts every entry, including any used as a "more" cell, since both kinds share the
            // lives list.
            return livesData.lives.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The type comes from each entry, so the list data decides where the "more" cell
            // appears.
            return livesData.lives.get(position).viewType;
        }
    }
}
