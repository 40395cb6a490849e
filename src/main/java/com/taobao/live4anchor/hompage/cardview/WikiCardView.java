/*
 * Shows a titled card with a four-column grid of entries, each an icon with a title that opens the
 * entry's action URI when tapped. init inflates the layout, gives the RecyclerView a vertical
 * GridLayoutManager and caches the title view. setData wraps the given list in a new ItemAdapter
 * and attaches it. ItemAdapter inflates one item view per holder and binds the title and image by
 * position. Each holder's click listener looks up the current entry through the adapter position
 * when it is tapped.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class WikiCardView extends BaseCardView {

    private RecyclerView mRecyclerView;
    private TextView mTitle;
    public WikiCardView(Context context) {
        super(context);
    }

    public WikiCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WikiCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_wiki, this, true);
        mRecyclerView = (RecyclerView)findViewById(R.id.wiki_recyclerview);
        // Four columns: for example, six entries fill one row of four and a second row of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // This tells the RecyclerView that adapter changes never alter its own size, so it can
        // skip a full relayout on item updates.
        mRecyclerView.setHasFixedSize(true);
        // With nested scrolling off, the grid does not pass its scroll events to an enclosing
        // scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mTitle = (TextView)findViewById(R.id.title);
    }
    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }
    public void setData(List<AnchorHomePageObject.NormalActionModel> data) {
        // Each call replaces the earlier adapter. Null data gives an empty grid because
        // getItemCount returns 0.
        ItemAdapter mItemAdapter = new ItemAdapter(data);
        mRecyclerView.setAdapter(mItemAdapter);
    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        private List<AnchorHomePageObject.NormalActionModel> mData;
        /**
         * The raw List is assigned without a check or a copy, so every element must be a
         * NormalActionModel (or null) or binding throws ClassCastException. Later changes the
         * caller makes to the list show up on the next bind.
         */
        public ItemAdapter(List data) {
            this.mData = data;
        }
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated against parent with attachToRoot false so the grid's layout
            // params apply while the RecyclerView does the attaching.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_wiki_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            AnchorHomePageObject.NormalActionModel normalActionModel = mData.get(position);
            // A null entry is skipped, so its holder is left unbound.
            if (normalActionModel != null) {
                holder.title.setText(normalActionModel.title);
                holder.icon.setImageUrl(normalActionModel.image);
            }

        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public TUrlImageView icon;
            public TextView title;
            public ItemViewHolder(View itemView) {
                super(itemView);
                icon = (TUrlImageView)itemView.findViewById(R.id.icon);
                title = (TextView)itemView.findViewById(R.id.title);
                // The listener is set once per holder. Because holders are recycled across
                // positions, it finds its entry at click time through getAdapterPosition instead
                // of keeping the position it was first bound to.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry is looked up and null-checked before the action URI is read
                        // from it.
                        if (mData != null && !mData.isEmpty() && mData.get(getAdapterPosition()) != null)
                            Nav.from(getContext()).toUri(mData.get(getAdapterPosition()).action);
                    }
                });
            }
        }
    }
}
