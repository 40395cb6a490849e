/*
 * Builds the cells of one page's icon grid from a list of ChatInputItemVO entries, one cell per
 * entry. getView picks the cell class by the entry's type (2 gives an icon-font cell, 0 an image
 * cell) and reuses convertView when the grid hands one back. It then fills in the icon, title,
 * new-tip badge and content description. When lifecyleListener is non-null, it is told when a cell
 * is created and just before and after each bind.
 */
package com.taobao.message.chat.component.chatinput.extend.expand;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.icon.ToolExpandIconFont;
import com.taobao.message.chat.component.chatinput.view.icon.ToolExpandImageView;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * 扩展图标
 */
public class ExtendIconAdapter extends BaseAdapter {

    /**
     * Backing list, held by reference as passed in; getCount and getItem read it live, so its
     * current size decides the cell count.
     */
    private List<ChatInputItemVO> mIconInfoList = null;

    private Context mContext = null;

    /**
     * Fixed cell width in pixels from a dimension resource; every cell gets this width and wraps
     * its content height.
     */
    private int mItemWidth = 0;

    private ExtendIconViewLifecyleListener lifecyleListener;

    public ExtendIconAdapter(Context context, List<ChatInputItemVO> icon) {
        mContext = context;
        mIconInfoList = icon;
        mItemWidth = context.getResources().getDimensionPixelSize(R.dimen.mp_chat_extend_item_width);
    }

    @Override
    public int getCount() {
        return mIconInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mIconInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every id is 0, so item ids cannot tell cells apart and callers must go by position.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // The grid keeps one recycle pool per view type, so each value getItemViewType returns
        // must lie in 0..2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type doubles as the recycle pool key, so a convertView handed back came from
        // an entry of the same type, which is what lets the casts below hold.
        return mIconInfoList.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = null;
        ChatInputItemVO chatInputItemVO = mIconInfoList.get(position);
        // convertView is null only when the grid has no recycled cell of this type; the created
        // callback therefore fires once per new cell, not on reuse.
        if (convertView == null) {
            // type 2: icon font item, type 0: image item
            if (chatInputItemVO.type == 2) {
                item = new ToolExpandIconFont(mContext);

            } else if (chatInputItemVO.type == 0) {
                item = new ToolExpandImageView(mContext);
            }
            item.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            if(lifecyleListener != null) {
                lifecyleListener.onViewCreated(position, item);
            }
        } else {
            item = convertView;
        }
        if (lifecyleListener != null) {
            lifecyleListener.onViewBindBefore(position, item);
        }
        TIconFontTextView iconView = null;
        TUrlImageView iconImage = null;
        TextView textView = null;
        ImageView newIcon = null;
        // Both branches pull the child views out of the cell so the shared steps below can fill
        // them without knowing the cell class.
        if (chatInputItemVO.type == 2) {
            ToolExpandIconFont iconFontItem = (ToolExpandIconFont) item;
            iconFontItem.setChatInputItem(chatInputItemVO);
            iconView = iconFontItem.iconFontTextView;
            textView = iconFontItem.textView;
            newIcon = iconFontItem.newIcon;
        } else if (chatInputItemVO.type == 0) {
            ToolExpandImageView imageItem = (ToolExpandImageView) item;
            imageItem.setChatInputItem(chatInputItemVO);
            iconImage = imageItem.tUrlImageView;
            textView = imageItem.textView;
            newIcon = imageItem.newIcon;
        }
        if (chatInputItemVO.type == 2) {
            // The same iconURL field is set as text on the icon-font view here, but is loaded as
            // an image URL for image cells.
            iconView.setText(chatInputItemVO.iconURL);
        } else if (chatInputItemVO.type == 0){
            iconImage.setImageUrl(chatInputItemVO.iconURL);
        }

        if (chatInputItemVO.showNewTip) {
            newIcon.setVisibility(View.VISIBLE);
        } else {
            // Both states must be set because a recycled cell may still show the previous entry's
            // badge; INVISIBLE keeps the badge's space so the layout does not shift.
            newIcon.setVisibility(View.INVISIBLE);
        }
        textView.setText(chatInputItemVO.title);
        item.setContentDescription(chatInputItemVO.contentDescription);
        if (lifecyleListener != null) {
            lifecyleListener.onViewBindAfter(position, item);
        }
        return item;
    }

    /**
     * Hooks around cell setup: onViewBindBefore runs once the cell exists but before any field is
     * filled, and onViewBindAfter runs after all fields are set.
     */
    public interface ExtendIconViewLifecyleListener{
        void onViewCreated(int position, View item);
        void onViewBindBefore(int position, View item);
        void onViewBindAfter(int position, View item);
    }
}
