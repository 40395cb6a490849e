/*
 * Shows a product filter panel built from a fixed list of four categories, each offering mutually
 * exclusive options laid out three per line. An outer vertical list holds one row per category.
 * Each row gets its own grid adapter, which tracks a selected index and writes the chosen option's
 * key into the shared mFilterParams map under the category's key. The OK button hides the panel
 * and hands that map to the FilterListener, reset clears the map and rebinds the rows, and close
 * only hides the panel. onCreateView must run before any button or adapter exists.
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
import com.alipay.sdk.R;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.live4anchor.utils.ViewUtils;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 宝贝筛选
 */
public class SearchBabyFilterFrame extends BaseFrame {

    /**
     * These four strings are the map keys under which chosen option keys are stored in the params
     * passed to onFilter.
     */
    public static final String timeSearch = "timeSearch";
    public static final String goodItemSearch = "goodItemSearch";
    public static final String hotItemSearch = "hotItemSearch";
    public static final String sellerTypeSearch = "sellerTypeSearch";
    
    private Button mFilterOkBt;
    private Button mFilterResetBt;
    private TIconFontTextView mFilterCloseBt;
    private RecyclerView mFilterRecycler;
    private FilterAdapter mFilterAdapter;
    private FilterListener mFilterListener;
    /**
     * Shared by every category's item adapter, it holds only the categories the user has clicked.
     * An untouched category has no entry, while picking an option with an empty key stores an
     * empty string.
     */
    private Map<String, String> mFilterParams = new HashMap<>();

    public SearchBabyFilterFrame(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // Without a stub there is nothing to inflate, and every view field stays null.
        if (viewStub == null) {
            return;
        }
        // Inflating replaces the stub, and mContainer becomes the root for every following view
        // lookup.
        viewStub.setLayoutResource(2131428254);
        mContainer = viewStub.inflate();

        mFilterOkBt = (Button) mContainer.findViewById(2131297444);
        mFilterOkBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides first, then, if a listener is set, passes it the mFilterParams map itself,
                // so later clicks change the same map the listener received.
                hide();
                if (mFilterListener != null) {
                    mFilterListener.onFilter(mFilterParams);
                }
            }
        });

        mFilterResetBt = (Button) mContainer.findViewById(2131297436);
        mFilterResetBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the map and rebinding the rows gives every row a new item adapter whose
                // selection starts again at the first option.
                mFilterAdapter.clear();
            }
        });

        mFilterCloseBt = (TIconFontTextView) mContainer.findViewById(2131297440);
        mFilterCloseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        mFilterRecycler = (RecyclerView) mContainer.findViewById(2131297445);
        mFilterAdapter = new FilterAdapter();
        mFilterRecycler.setAdapter(mFilterAdapter);
        mFilterRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The category list is set only once, here, and mFilterParams is not filled from it, so
        // the map starts empty.
        mFilterAdapter.setData(initData());
    }

    public void setFilterListener(FilterListener listener){
        this.mFilterListener = listener;
    }

    /**
     * Builds four category objects, each with paraTip as the heading, key as the param name and
     * valueList as name/key options, the first of which always has an empty key.
     */
    private JSONArray initData() {
        JSONArray jsonArray = new JSONArray();

        JSONObject item1 = new JSONObject();
        item1.put("paraTip", "上架时间");
        item1.put("key", timeSearch);
        JSONArray item1List = new JSONArray();
        JSONObject item1ListData0 = new JSONObject();
        item1ListData0.put("name", "不限");
        item1ListData0.put("key", "");
        item1List.add(item1ListData0);
        JSONObject item1ListData1 = new JSONObject();
        item1ListData1.put("name", "新品");
        item1ListData1.put("key", "new");
        item1List.add(item1ListData1);
        item1.put("valueList", item1List);
        jsonArray.add(item1);

        JSONObject item2 = new JSONObject();
        item2.put("paraTip", "好评度");
        item2.put("key", goodItemSearch);
        JSONArray item2List = new JSONArray();
        JSONObject item2ListData0 = new JSONObject();
        item2ListData0.put("name", "不限");
        item2ListData0.put("key", "");
        item2List.add(item2ListData0);
        JSONObject item2ListData1 = new JSONObject();
        item2ListData1.put("name", "好评宝贝");
        item2ListData1.put("key", "good");
        item2List.add(item2ListData1);
        item2.put("valueList", item2List);
        jsonArray.add(item2);

        JSONObject item3 = new JSONObject();
        item3.put("paraTip", "热度");
        item3.put("key", hotItemSearch);
        JSONArray item3List = new JSONArray();
        JSONObject item3ListData0 = new JSONObject();
        item3ListData0.put("name", "不限");
        item3ListData0.put("key", "");
        item3List.add(item3ListData0);
        JSONObject item3ListData1 = new JSONObject();
        item3ListData1.put("name", "火热");
        item3ListData1.put("key", "hot");
        item3List.add(item3ListData1);
        JSONObject item3ListData2 = new JSONObject();
        item3ListData2.put("name", "趋势");
        item3ListData2.put("key", "trend");
        item3List.add(item3ListData2);
        item3.put("valueList", item3List);
        jsonArray.add(item3);

        JSONObject item4 = new JSONObject();
        item4.put("paraTip", "商家资质");
        item4.put("key", sellerTypeSearch);
        JSONArray item4List = new JSONArray();
        JSONObject item4ListData0 = new JSONObject();
        item4ListData0.put("name", "不限");
        item4ListData0.put("key", "");
        item4List.add(item4ListData0);
        JSONObject item4ListData1 = new JSONObject();
        item4ListData1.put("name", "优质天猫商家");
        item4ListData1.put("key", "taobao");
        item4List.add(item4ListData1);
        JSONObject item4ListData2 = new JSONObject();
        item4ListData2.put("name", "优质淘宝商家");
        item4ListData2.put("key", "tmall");
        item4List.add(item4ListData2);
        item4.put("valueList", item4List);
        jsonArray.add(item4);
        return jsonArray;
    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterHolder> {

        private JSONArray mData;

        public void setData(JSONArray data) {
            this.mData = data;
            this.notifyDataSetChanged();
        }

        public void clear(){
            mFilterParams.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(2131428148, parent, false));
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, int position) {
            // Runs again for every row on each rebind, so any selection held by the row's previous
            // item adapter is discarded.
            JSONObject data = mData.getJSONObject(position);
            JSONArray listData = data.getJSONArray("valueList");
            // The grid shows three options per line, so the line count is the size divided by
            // three, rounded up: two or three options give one line, four would give two, and each
            // line gets 42 dp of height.
            int line = (listData.size() / 3 + (listData.size() % 3 > 0 ? 1 : 0));
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(mContext, 42.0F) * line);
            holder.mRecycler.setLayoutParams(linearLayoutParams);
            FilterItemAdapter adapter = new FilterItemAdapter();
            adapter.setData(data);
            holder.mRecycler.setAdapter(adapter);
            holder.mTitle.setText(data.getString("paraTip"));
        }

        @Override
        public int getItemCount() {
            // Returns zero until setData runs, so nothing is drawn before the categories are set.
            return mData == null ? 0 : mData.size();
        }
    }

    private class FilterItemAdapter extends RecyclerView.Adapter<FilterItemHolder> {

        private JSONObject mData;
        private JSONArray mListData;
        /**
         * Index of the highlighted option, starting at the first entry, which is each category's
         * empty-key option.
         */
        private int mSelectPosition = 0;

        public void setData(JSONObject data) {
            this.mData = data;
            this.mListData = mData.getJSONArray("valueList");
            mSelectPosition = 0;
            this.notifyDataSetChanged();
        }

        @Override
        public FilterItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterItemHolder(LayoutInflater.from(parent.getContext()).inflate(2131428147, parent, false));
        }

        @Override
        public void onBindViewHolder(FilterItemHolder holder, final int position) {
            holder.mText.setText(mListData.getJSONObject(position).getString("name"));
            holder.mText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the clicked index, redraws all options so only one shows as
                    // selected, then stores this option's key under the category key, replacing
                    // any earlier choice.
                    mSelectPosition = position;
                    notifyDataSetChanged();
                    JSONObject filerData = mListData.getJSONObject(position);
                    mFilterParams.put(mData.getString("key"), filerData.getString("key"));
                }
            });
            // The selected option gets the selected state, white text and the first background,
            // and every other option gets grey text (51, 51, 51) and the second background.
            holder.mText.setSelected(mSelectPosition == position);
            holder.mText.setTextColor(mSelectPosition == position ? Color.WHITE : Color.rgb(51, 51, 51));
            holder.mText.setBackground(mContext.getResources().getDrawable(mSelectPosition == position ? 2131232310 : 2131232311));
        }

        @Override
        public int getItemCount() {
            return mListData == null ? 0 : mListData.size();
        }
    }

    private class FilterHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public RecyclerView mRecycler;

        public FilterHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mRecycler = (RecyclerView) itemView.findViewById(2131297443);
            // The 5 dp spacing is added once per holder, in its constructor, so a recycled holder
            // does not stack further decorations.
            mRecycler.addItemDecoration(new FilterItemDecoration(ViewUtils.dip2px(mContext, 5.0F)));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            gridLayoutManager.setAutoMeasureEnabled(true);
            mRecycler.setLayoutManager(gridLayoutManager);
            // Nested scrolling is off, so the inner grid, sized to fit its lines, leaves scrolling
            // to the outer list.
            mRecycler.setNestedScrollingEnabled(false);
        }
    }

    private class FilterItemHolder extends RecyclerView.ViewHolder {
        public CheckBox mText;

        public FilterItemHolder(View itemView) {
            super(itemView);
            mText = (CheckBox) itemView.findViewById(R.id.text);
        }
    }

    private class FilterItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public FilterItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The column is the position mod 3, so the first column gets no left gap and the third
            // no right gap. Positions 0, 1 and 2 get right, left and right, and left gaps, and
            // every item gets the space above and below.
            int position = parent.getChildAdapterPosition(view);
            if (position % 3 != 0) {
                outRect.left = space;
            }
            if (position % 3 != 2) {
                outRect.right = space;
            }
            outRect.top = outRect.bottom = space;
        }
    }

    interface FilterListener{
        /**
         * Receives the map of category keys to option keys when the OK button is pressed.
         */
        void onFilter(Map<String, String> params);
    }
}
