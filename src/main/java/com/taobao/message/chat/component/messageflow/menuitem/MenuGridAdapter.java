/*
 * Adapts a list of menu items to grid cells. Each getView call inflates a new cell, sets an
 * icon-font glyph looked up from the item's icon name, and sets the item's name as its text.
 * setData replaces the whole list, and a RecyclerView holder with the same two view lookups is
 * nested here.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.util.ArrayList;
import java.util.List;

class MenuGridAdapter extends BaseAdapter {

    private static final String TAG = "MenuGridAdapter";

    protected Context mContext;
    protected LayoutInflater mInflater;

    private List<MessageMenuItem> data = new ArrayList<>();

    public MenuGridAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Null input keeps the current list and triggers no refresh; otherwise the caller's list is
     * held by reference, so later changes to it appear on the next redraw.
     */
    public void setData(List<MessageMenuItem> itemData) {
        if (itemData == null) {
            return;
        } else {
            data = itemData;

        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id matches the same item only while the list stays
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new cell is inflated on every call.
        View rootView = mInflater.inflate(R.layout.alimp_message_menu_item, parent, false);
        TextView text = (TextView) rootView.findViewById(R.id.menu_item_text);
        TIconFontTextView icon = (TIconFontTextView) rootView.findViewById(R.id.menu_item_icon);
        icon.setTextSize(DisplayUtil.dip2px(8));
        // An empty icon name is rewritten to "add" on the item itself, so the fallback stays on
        // that shared item for later calls.
        if (TextUtils.isEmpty(data.get(position).icon)) {
            data.get(position).icon = "add";
        }
        try {
            // Icon names map to string resources named uik_icon_<icon>; for example icon "copy"
            // looks up uik_icon_copy. A result of 0 means no such resource, and the lookup falls
            // back to uik_icon_add.
            int resId = Env.getApplication().getResources().getIdentifier("uik_icon_" + data.get(position).icon, "string", Env.getApplication().getPackageName());
            if (resId == 0) {
                resId = Env.getApplication().getResources().getIdentifier("uik_icon_add", "string", Env.getApplication().getPackageName());
            }
            // The glyph is set only when some id resolved; otherwise the icon view keeps its
            // layout text. A lookup exception is logged, and the name text is still set.
            if (Env.getApplication() != null && resId != 0) {
                icon.setText(Env.getApplication().getString(resId));
            }
        } catch (Exception e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }
        text.setText(data.get(position).name);
        return rootView;
    }

    public static class MenuGridViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public TIconFontTextView icon;

        public MenuGridViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.menu_item_text);
            icon = (TIconFontTextView) itemView.findViewById(R.id.menu_item_icon);
        }
    }

}
