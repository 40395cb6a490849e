/*
 * Splits a flat list of tool entries into pages of eight and supplies one page view per ViewPager
 * slot. Each page is a FrameLayout holding a four-column GridView sized for two rows, centered
 * vertically in the keyboard-high area. The grid is backed by an ExtendIconAdapter over that
 * page's slice of the list. A tap on a cell is dropped on rapid repeats or with no network,
 * otherwise reported to the listener with its index in the whole list. notifyDataSetChanged clears
 * the position map so every page is reported gone and rebuilt.
 */
package com.taobao.message.chat.component.chatinput.extend.expand;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.icon.ToolExpandIconFont;
import com.taobao.message.chat.component.chatinput.view.icon.ToolExpandImageView;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.message.uikit.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtendPageAdapter extends PagerAdapter {

    /**
     * Page count, ceil(size / 8); it is recomputed only in the constructor and setData, so changes
     * made through getData need setData to update it.
     */
    private int mCount = 0;

    public static final int EXTEND_TOOL_PAGE_SIZE = 8;

    public static final String TAG = "ExtendPageAdapter";

    private Context mContext = null;

    private List<ChatInputItemVO> mData = new ArrayList<>();
    /**
     * Keys are the page views made by instantiateItem, each mapped to -1, the value PagerAdapter
     * treats as POSITION_UNCHANGED.
     */
    private Map<Object,Integer> changedMap = new HashMap<>();
    private OnExtendToolselectedListener mListener = null;
    private final int mHeight;
    private final int mWidth;
    private final int mItemWidth;


    public ExtendPageAdapter(@NonNull Context context, @NonNull List<ChatInputItemVO> datas, OnExtendToolselectedListener listener) {
        mContext = context;
        mData = datas;
        mListener = listener;
        // The cast to double keeps the division from truncating; e.g. 19 entries give ceil(2.375)
        // = 3 pages, and 0 entries give 0 pages.
        mCount = (int)Math.ceil(mData.size() / (double)EXTEND_TOOL_PAGE_SIZE);
        float indicator_height = context.getResources().getDimension(R.dimen.mp_chat_extend_indicator_height);
        // Height left for the grid area: the keyboard height minus the page indicator strip.
        mHeight = (int)(UiUtils.getKeyBoardHeight() - indicator_height);
        mWidth = DensityUtil.getScreenWidth(context);
        mItemWidth = context.getResources().getDimensionPixelSize(R.dimen.mp_chat_extend_item_width);
    }

    public void setData(List<ChatInputItemVO> datas) {
        mData = datas;
        mCount = (int)Math.ceil(mData.size() / (double)EXTEND_TOOL_PAGE_SIZE);
    }

    public int getItemPosition (Object object){
        // Pages built since the last notifyDataSetChanged stay in place; any other page, including
        // every page right after a refresh, gets POSITION_NONE so the ViewPager destroys and
        // re-creates it.
        Integer pos = changedMap.get(object);
        if (pos != null) {
            return pos;
        }
        return POSITION_NONE;
    }

    @NonNull
    public List<ChatInputItemVO> getData() {
        return mData;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing before the super call matters: the ViewPager asks getItemPosition during this
        // call, and an empty map makes it drop all current pages.
        changedMap.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        FrameLayout extendPanel = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        extendPanel.setLayoutParams(layoutParams1);
        // Horizontal space left after four cells, a tenth of which becomes each side margin; e.g.
        // width 1080 and item width 200 leave 280, giving 28 per side.
        int other = mWidth - mItemWidth * 4;
        int difWidth = (other) / 10;
        int itemPadding = 2;
        final GridView gridView = new GridView(mContext);
        gridView.setGravity(Gravity.CENTER);
        gridView.setNumColumns(4);
        gridView.setVerticalScrollBarEnabled(false);
        int itemHeight = DensityUtil.dip2px(mContext, 85);
        // itemPadding is passed as the row count, so spacing is (mHeight - 2 * itemHeight) / 3;
        // e.g. mHeight 600 and itemHeight 255 give 30.
        int gridVerticalSpacing = calGridBetween(itemHeight, itemPadding, mHeight);
        gridView.setVerticalSpacing(gridVerticalSpacing);
        gridView.setSelector(R.drawable.mp_chat_extend_item_selector_bg);
        // Grid height is two rows plus one spacing, e.g. 255 * 2 + 30 = 540; centered in a page
        // mHeight tall, that leaves one spacing above and one below.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, gridVerticalSpacing + itemHeight * 2);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(difWidth, 0, difWidth, 0);
        gridView.setLayoutParams(layoutParams);
        if (gridView.getAdapter() == null) {
            int startIndex = position * EXTEND_TOOL_PAGE_SIZE;
            int endIndex;
            // The last page ends at the list size so a partial page holds only the remaining
            // entries; e.g. with 19 entries, page 2 takes indices 16 to 18.
            if (position == getCount() - 1) {
                endIndex = mData.size();
            } else {
                endIndex = (position + 1) * EXTEND_TOOL_PAGE_SIZE;
            }
            // subList is a view over mData, not a copy, so the list must not be structurally
            // changed while these pages live; setData followed by notifyDataSetChanged rebuilds
            // them over the new list.
            gridView.setAdapter(new ExtendIconAdapter(mContext, mData.subList(startIndex, endIndex)));
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    // Rapid repeat taps are dropped before the network check, so they raise no
                    // toast.
                    if (UiUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (!NetworkUtil.isNetworkAvailable()) {
                        Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The entry comes from this page's own adapter, so index is relative to the
                    // page.
                    ChatInputItemVO chatInputItem = ((ChatInputItemVO)gridView.getAdapter().getItem(index));
                    showHideNewTip(view, chatInputItem);
                    if (mListener != null) {
                        // Converts the page-relative index to the full-list index; e.g. page 1,
                        // cell 3 reports 11.
                        mListener.onExtendToolsSelected(position * EXTEND_TOOL_PAGE_SIZE + index, chatInputItem);
                    }
                }
            });
        }
        extendPanel.addView(gridView);
        container.addView(extendPanel);
        // Registers the new page so getItemPosition keeps it in place until the next refresh.
        changedMap.put(extendPanel, -1);
        return extendPanel;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed from the pager; its changedMap entry stays until
        // notifyDataSetChanged clears it.
        container.removeView((View)object);
    }

    private int calGridBetween(int itemHeight, int numRows,  int gridHeight) {
        // Splits the leftover height into numRows + 1 equal gaps (above, between and below the
        // rows); when the rows do not fit, the negative result is clamped to 0.
        int betweenGrid = (gridHeight - (itemHeight * numRows)) / (numRows+1);
        if (betweenGrid < 0) {
            betweenGrid = 0;
        }
        return betweenGrid;
    }

    /**
     * Re-applies the badge visibility of a tapped cell from the entry's current showNewTip flag; a
     * view of any other class is left alone.
     */
    private void showHideNewTip(View view, ChatInputItemVO chatInputItem) {
        ImageView newIcon = null;
        if (view instanceof ToolExpandIconFont) {
            newIcon = ((ToolExpandIconFont)view).newIcon;
        } else if (view instanceof ToolExpandImageView) {
            newIcon = ((ToolExpandImageView)view).newIcon;
        }
        if (newIcon != null) {
            if (chatInputItem.showNewTip) {
                newIcon.setVisibility(View.VISIBLE);
            } else {
                newIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    public interface OnExtendToolselectedListener {
        void onExtendToolsSelected(int index, ChatInputItemVO chatInputItem);
    }

}
