/*
 * Shows a filter panel for item search: four option groups appear in a vertical list, and each row
 * holds a three-column grid of choices. Tapping a choice records group key to option key in
 * mFilterParams, the one map shared by every row adapter. The OK button hides the panel and passes
 * that map to the FilterListener. Reset clears the map and rebinds the rows, which rebuilds each
 * grid with its first option highlighted. onCreateView must run with a stub before any button,
 * adapter or listener callback exists.
 */
package com.taobao.live4anchor.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.utils.ViewUtils;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.util.HashMap;
import java.util.Map;

public class SearchBabyFilterFrameAnchor extends AnchorBaseFrame {
    /**
     * These four names match the group keys built in initData, so they are the keys a
     * FilterListener can find in the map it receives.
     */
    public static final String goodItemSearch = "goodItemSearch";
    public static final String hotItemSearch = "hotItemSearch";
    public static final String sellerTypeSearch = "sellerTypeSearch";
    public static final String timeSearch = "timeSearch";
    private FilterAdapter mFilterAdapter;
    private TIconFontTextView mFilterCloseBt;
    private SearchBabyFilterFrameAnchor.FilterListener mFilterListener;
    /**
     * Holds one entry per group the user has tapped since the last reset; a group never tapped has
     * no entry at all, not a default value.
     */
    private Map<String, String> mFilterParams = new HashMap();
    private Button mFilterOkBt;
    private RecyclerView mFilterRecycler;
    private Button mFilterResetBt;

    public SearchBabyFilterFrameAnchor(Context context) {
        super(context);
    }

    /**
     * Inflates the panel into the stub and wires its controls; with a null stub nothing is created
     * and every view and adapter field stays null.
     */
    public void onCreateView(ViewStub stub) {
        if (stub != null) {
            stub.setLayoutResource(R.layout.taolive_search_baby_filter_layout);
            this.mContainer = stub.inflate();
            this.mFilterOkBt = (Button)this.mContainer.findViewById(R.id.filter_ok);
            this.mFilterOkBt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The panel is hidden before the listener runs, and the listener gets the live
                    // map rather than a snapshot, so later taps or a reset change what it holds.
                    SearchBabyFilterFrameAnchor.this.hide();
                    if (SearchBabyFilterFrameAnchor.this.mFilterListener != null) {
                        SearchBabyFilterFrameAnchor.this.mFilterListener.onFilter(SearchBabyFilterFrameAnchor.this.mFilterParams);
                    }

                }
            });
            this.mFilterResetBt = (Button)this.mContainer.findViewById(R.id.filter_cancel);
            this.mFilterResetBt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Clearing the map alone would leave old highlights on screen; clear() also
                    // rebinds every group row, which resets each grid to its first option.
                    SearchBabyFilterFrameAnchor.this.mFilterAdapter.clear();
                }
            });
            this.mFilterCloseBt = (TIconFontTextView)this.mContainer.findViewById(R.id.filter_close);
            this.mFilterCloseBt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SearchBabyFilterFrameAnchor.this.hide();
                }
            });
            this.mFilterRecycler = (RecyclerView)this.mContainer.findViewById(R.id.filter_recycler);
            this.mFilterAdapter = new SearchBabyFilterFrameAnchor.FilterAdapter();
            this.mFilterRecycler.setAdapter(this.mFilterAdapter);
            this.mFilterRecycler.setLayoutManager(new LinearLayoutManager(this.mContext, LinearLayoutManager.VERTICAL, false));
            // The groups are built in code, so adding or changing a filter means editing initData
            // and keeping the key constants in step.
            this.mFilterAdapter.setData(this.initData());
        }

    }

    public void setFilterListener(SearchBabyFilterFrameAnchor.FilterListener filterListener) {
        this.mFilterListener = filterListener;
    }

    /**
     * Builds four groups in the order time, rating, heat and seller type. Each has a title under
     * paraTip, the filter name under key, and a valueList whose first entry is the no-limit
     * choice. The heat and seller groups have three options and the others two.
     */
    private JSONArray initData() {
        JSONArray groups = new JSONArray();
        JSONObject group = new JSONObject();
        group.put("paraTip", "上架时间");
        group.put("key", "timeSearch");
        JSONArray values = new JSONArray();
        JSONObject value = new JSONObject();
        value.put("name", "不限");
        value.put("key", "");
        values.add(value);
        value = new JSONObject();
        value.put("name", "新品");
        value.put("key", "new");
        values.add(value);
        group.put("valueList", values);
        groups.add(group);
        group = new JSONObject();
        group.put("paraTip", "好评度");
        group.put("key", "goodItemSearch");
        values = new JSONArray();
        value = new JSONObject();
        value.put("name", "不限");
        value.put("key", "");
        values.add(value);
        value = new JSONObject();
        value.put("name", "好评宝贝");
        value.put("key", "good");
        values.add(value);
        group.put("valueList", values);
        groups.add(group);
        group = new JSONObject();
        group.put("paraTip", "热度");
        group.put("key", "hotItemSearch");
        values = new JSONArray();
        value = new JSONObject();
        value.put("name", "不限");
        value.put("key", "");
        values.add(value);
        value = new JSONObject();
        value.put("name", "火热");
        value.put("key", "hot");
        values.add(value);
        value = new JSONObject();
        value.put("name", "趋势");
        value.put("key", "trend");
        values.add(value);
        group.put("valueList", values);
        groups.add(group);
        group = new JSONObject();
        group.put("paraTip", "商家资质");
        group.put("key", "sellerTypeSearch");
        values = new JSONArray();
        value = new JSONObject();
        value.put("name", "不限");
        value.put("key", "");
        values.add(value);
        value = new JSONObject();
        value.put("name", "优质天猫商家");
        value.put("key", "taobao");
        values.add(value);
        value = new JSONObject();
        value.put("name", "优质淘宝商家");
        value.put("key", "tmall");
        values.add(value);
        group.put("valueList", values);
        groups.add(group);
        return groups;
    }

    /**
     * Lists one group's options in a grid, tracks which one is highlighted, and writes the chosen
     * option straight into the outer mFilterParams.
     */
    private class FilterItemAdapter extends RecyclerView.Adapter<SearchBabyFilterFrameAnchor.FilterItemHolder> {
        private JSONObject mData;
        private JSONArray mListData;
        /**
         * Starts at 0, so the first, no-limit option shows as chosen even though mFilterParams has
         * no entry for this group yet.
         */
        private int mSelectPosition = 0;

        public FilterItemAdapter() {
        }

        /**
         * Resetting mSelectPosition here is what makes a freshly bound group show its first option
         * again; if the group has no valueList, getItemCount sees null and shows nothing.
         */
        public void setData(JSONObject data) {
            this.mData = data;
            this.mListData = this.mData.getJSONArray("valueList");
            this.mSelectPosition = 0;
            this.notifyDataSetChanged();
        }

        public SearchBabyFilterFrameAnchor.FilterItemHolder onCreateViewHolder(ViewGroup group, int viewType) {
            return new SearchBabyFilterFrameAnchor.FilterItemHolder(LayoutInflater.from(group.getContext()).inflate(R.layout.taolive_filter_item_layout, group, false));
        }

        public void onBindViewHolder(SearchBabyFilterFrameAnchor.FilterItemHolder holder, final int position) {
            JSONObject item = this.mListData.getJSONObject(position);
            holder.mText.setText(item.getString("name"));
            // The listener captures this bind's position: in the heat group, tapping the third
            // option stores hotItemSearch mapped to trend and redraws the grid so only that option
            // is highlighted.
            holder.mText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    FilterItemAdapter.this.mSelectPosition = position;
                    FilterItemAdapter.this.notifyDataSetChanged();
                    JSONObject selected = FilterItemAdapter.this.mListData.getJSONObject(position);
                    SearchBabyFilterFrameAnchor.this.mFilterParams.put(FilterItemAdapter.this.mData.getString("key"), selected.getString("key"));
                }
            });
            // Selected state, text colour and background all follow mSelectPosition, and all three
            // are set on every bind so a recycled view drops its old look.
            holder.mText.setSelected(this.mSelectPosition == position);
            holder.mText.setTextColor(this.mSelectPosition == position ? Color.WHITE : -13421773);
            holder.mText.setBackground(SearchBabyFilterFrameAnchor.this.mContext.getResources().getDrawable(this.mSelectPosition == position ? R.drawable.taolive_filter_item_pressed_shape : R.drawable.taolive_filter_item_unpressed_shape));
        }

        public int getItemCount() {
            return this.mListData == null ? 0 : this.mListData.size();
        }
    }

    /**
     * Outer list with one row per group; each row shows the group title and hosts its own nested
     * option grid.
     */
    private class FilterAdapter extends RecyclerView.Adapter<SearchBabyFilterFrameAnchor.FilterHolder> {
        private JSONArray mData;

        public FilterAdapter() {
        }

        public void setData(JSONArray data) {
            this.mData = data;
            this.notifyDataSetChanged();
        }

        /**
         * Leaves mData untouched; the rebind it triggers makes onBindViewHolder create fresh item
         * adapters whose selection starts at 0.
         */
        public void clear() {
            SearchBabyFilterFrameAnchor.this.mFilterParams.clear();
            this.notifyDataSetChanged();
        }

        public SearchBabyFilterFrameAnchor.FilterHolder onCreateViewHolder(ViewGroup group, int viewType) {
            return new SearchBabyFilterFrameAnchor.FilterHolder(LayoutInflater.from(group.getContext()).inflate(R.layout.taolive_filter_layout, group, false));
        }

        public void onBindViewHolder(SearchBabyFilterFrameAnchor.FilterHolder holder, int position) {
            JSONObject group = this.mData.getJSONObject(position);
            JSONArray values = group.getJSONArray("valueList");
            // three options per row; a partial row still takes a full row's height
            int rowCount = values.size() / 3;
            // With two options, 2 / 3 gives 0 full rows and the remainder of 2 adds one, so the
            // group takes one row; four options would take two.
            int remainder = values.size() % 3;
            int extraRow = remainder > 0 ? 1 : 0;
            rowCount += extraRow;
            // Each row is given 42dp, so a three-option group is 42dp tall and a four-option group
            // would be 84dp; the nested grid gets this fixed height from the option count.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(SearchBabyFilterFrameAnchor.this.mContext, 42.0F) * rowCount);
            holder.mRecycler.setLayoutParams(params);
            // A new item adapter is created on every bind, which is what lets clear() reset the
            // highlights by rebinding.
            SearchBabyFilterFrameAnchor.FilterItemAdapter adapter = SearchBabyFilterFrameAnchor.this.new FilterItemAdapter();
            adapter.setData(group);
            holder.mRecycler.setAdapter(adapter);
            holder.mTitle.setText(group.getString("paraTip"));
        }

        public int getItemCount() {
            return this.mData == null ? 0 : this.mData.size();
        }
    }

    /**
     * Each option is drawn as a CheckBox whose selected state, colour and background are set by
     * FilterItemAdapter.
     */
    private class FilterItemHolder extends RecyclerView.ViewHolder {
        public CheckBox mText;

        public FilterItemHolder(View view) {
            super(view);
            this.mText = (CheckBox)view.findViewById(R.id.text);
        }
    }

    /**
     * Receives the group key to option key pairs when the OK button is pressed.
     */
    interface FilterListener {
        void onFilter(Map<String, String> params);
    }

    private class FilterHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public RecyclerView mRecycler;

        /**
         * Sets up the nested grid once per holder: three columns, 5dp spacing, and nested
         * scrolling turned off so the outer list does the scrolling.
         */
        public FilterHolder(View view) {
            super(view);
            this.mTitle = (TextView)view.findViewById(R.id.title);
            this.mRecycler = (RecyclerView)view.findViewById(R.id.filter_item);
            // Added in the constructor rather than on bind, so a recycled holder does not pile up
            // extra spacing decorations.
            this.mRecycler.addItemDecoration(new SearchBabyFilterFrameAnchor.FilterItemDecoration(ViewUtils.dip2px(SearchBabyFilterFrameAnchor.this.mContext, 5.0F)));
            GridLayoutManager manager = new GridLayoutManager(SearchBabyFilterFrameAnchor.this.mContext, 3);
            manager.setAutoMeasureEnabled(true);
            this.mRecycler.setLayoutManager(manager);
            this.mRecycler.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Spaces the grid cells so that the outer columns sit flush with the grid's left and right
     * edges.
     */
    private class FilterItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public FilterItemDecoration(int space) {
            this.space = space;
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // column index in the three-column grid; outer edges get no horizontal spacing
            int column = parent.getChildAdapterPosition(view) % 3;
            // With 5dp spacing, column 0 gets 5dp on the right only, column 1 gets 5dp on both
            // sides, and column 2 gets 5dp on the left only, so neighbouring cells end up 10dp
            // apart.
            if(column != 0) {
                outRect.left = this.space;
            }

            if(column != 2) {
                outRect.right = this.space;
            }

            // Every cell gets top and bottom spacing, so rows sit twice the space apart and there
            // is space above the first row and below the last, all inside the 42dp per row.
            outRect.top = this.space;
            outRect.bottom = this.space;
        }
    }
}
