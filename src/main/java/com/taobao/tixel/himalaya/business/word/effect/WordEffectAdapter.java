/*
 * Feeds a mixed list of word items to a 4-column grid. Items of type 1 become effect cells, and
 * items of type 2 become full-row section titles whose text comes from the item's path field. The
 * type returned by getItemViewType decides both which view is created and how it is bound.
 * getSpanSize tells the grid how many columns each entry takes. Clicks on effect cells go to the
 * callback given at construction.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;
import com.taobao.tixel.himalaya.business.common.view.CommonDataAdapter;
import com.taobao.tixel.himalaya.business.common.view.ViewFactory;
import com.taobao.tixel.himalaya.business.fastcut.editor.CommonViewHolder;
import com.taobao.tixel.himalaya.business.word.WordItem;

import java.util.List;

public class WordEffectAdapter extends CommonDataAdapter<WordItem> {
    private WordEffectItemView.ItemClickListener itemClickListener;
    /**
     * A quarter of the screen width after five 10dp gaps, meaning four columns plus a gap at each
     * outer side; with a 1080 px screen and dp10 = 30 px this is (1080 - 150) / 4 = 232 px. It is
     * computed once, when the class loads.
     */
    private static final int itemWidth = (UiConstants.SCREEN_WIDTH - UiConstants.dp10 * 5) / 4;

    public WordEffectAdapter(List<WordItem> showItems,
        WordEffectItemView.ItemClickListener callback) {
        // The caller's list goes into the inherited items field by reference.
        items = showItems;
        itemClickListener = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case 1:
                WordEffectItemView itemView1 = new WordEffectItemView(parent.getContext(), itemClickListener);
                // A cell fills its grid column's width and uses itemWidth as its height.
                itemView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth));
                itemView = itemView1;
                break;
            case 2:
                TextView title = ViewFactory.createSingleLineTextView(parent.getContext(),
                        UiConstants.percent_50_white, 14);
                title.setGravity(Gravity.CENTER_VERTICAL);
                itemView = title;
                // Titles are 30dp tall and only as wide as their text, yet their span of 4 still
                // reserves a whole row.
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiConstants.dp30));
                break;
            default:
                break;
        }
        return new CommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        // Types other than 1 and 2 bind nothing.
        switch (getItemViewType(position)) {
            case 1:
                WordEffectItemView itemView = (WordEffectItemView) viewHolder.itemView;
                itemView.bindData(items.get(position));
                break;
            case 2:
                TextView title = (TextView) viewHolder.itemView;
                // For title entries the path field holds the text to display.
                title.setText(items.get(position).path);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    public int getSpanSize(int position) {
        int itemViewType = getItemViewType(position);
        // Type 2 takes all 4 columns, so each title starts its own row, and every other type takes
        // 1; types [2,1,1,1,1,1] become a title row, a row of four cells, then one cell on a new
        // row.
        if (itemViewType == 2) {
            return 4;
        } else {
            return 1;
        }
    }
}
