/*
 * Supplies a GridView with one cell per ToolGroup.ToolItem. getView builds a cell, or reuses one
 * through the ItemViewHolder in its tag, then fills in the title, icon and badge and sends an
 * exposure event on every bind. A tap updates the item's badge state in place and passes the
 * item's id and action to mItemClickListener. mTools is used by reference.
 */
package com.taobao.pelrerix_opensdk.widget.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolGroup;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolItemAdapter3 extends BaseAdapter {
    private List<ToolGroup.ToolItem> mTools;
    private LayoutInflater layoutInflater;
    /**
     * Set through setItemClick; taps are ignored while it is null.
     */
    ItemClickListener mItemClickListener;

    public ToolItemAdapter3(Context context, List<ToolGroup.ToolItem> tools) {
        mTools = tools;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mTools.size();
    }

    @Override
    public Object getItem(final int position) {
        return mTools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the layout root's params are not resolved against the
            // grid.
            convertView = layoutInflater.inflate(R.layout.kt_tool_item_layout, null);
            holder = new ItemViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tool_item_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.tool_item_icon);
            holder.badgeTextView = (TextView) convertView.findViewById(R.id.tool_item_badge_text);
            holder.badgeImageView = (ImageView) convertView.findViewById(R.id.tool_item_badge_img);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        ToolGroup.ToolItem item = mTools.get(position);
        if (null != item) {
            holder.titleView.setText(item.title);
            // A missing or disabled badge hides both views. A shown badge with text uses the text
            // view, and a shown badge without text uses the image and hides the text. An enabled
            // badge that is not shown hides both.
            if (item.badge != null && item.badge.enable) {
                if (!TextUtils.isEmpty(item.badge.text) && item.badge.show) {
                    holder.badgeTextView.setText(item.badge.text);
                    holder.badgeTextView.setVisibility(View.VISIBLE);
                } else if (item.badge.show) {
                    holder.badgeImageView.setVisibility(View.VISIBLE);
                    holder.badgeTextView.setVisibility(View.GONE);
                } else {
                    holder.badgeImageView.setVisibility(View.GONE);
                    holder.badgeTextView.setVisibility(View.GONE);
                }
            } else {
                holder.badgeImageView.setVisibility(View.GONE);
                holder.badgeTextView.setVisibility(View.GONE);
            }
            // An OutOfMemoryError while loading the icon is caught so that one image does not end
            // the whole bind.
            try {
                com.taobao.phenix.intf.Phenix.instance().load(item.image).into(holder.iconView);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            // Exposure events fire on every bind, so rebinding a cell repeats them. Two ids have
            // their own event names; any other non-empty id sends more_<id>_EXP with the account
            // and live ids.
            if ("bbLink".equals(item.id)) {
                UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On", "zhubolianmai_EXP", null);
            } else if ("pk".equals(item.id)) {
                UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On", "pklianmai_EXP", null);
            } else if (!TextUtils.isEmpty(item.id)) {
                Map<String, String> params = new HashMap<>();
                params.put("account_id", Login.getUserId());
                if (LiveDataManager.getInstance().getLiveData() != null) {
                    params.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
                }
                params.put("spm-cnt", "a21171.8904213");
                UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On", "more_" + item.id + "_EXP", params);
            }
        }


        // A new listener is set on every bind, so a reused view always captures its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null && getItem(position) != null && getItem(position) instanceof ToolGroup.ToolItem) {
                    ToolGroup.ToolItem item = (ToolGroup.ToolItem) getItem(position);
                    // A tap resets show to permanent. A permanent badge stays; otherwise priority
                    // drops to -1 and both badge views are hidden right away, without waiting for
                    // a rebind.
                    if (item.badge != null) {
                        item.badge.show = item.badge.permanent;
                        if (!item.badge.show) {
                            item.badge.priority = -1;
                            // The tag is the ItemViewHolder stored when the cell was inflated.
                            if (v.getTag() != null) {
                                ItemViewHolder viewHolder = (ItemViewHolder) v.getTag();
                                viewHolder.badgeImageView.setVisibility(View.GONE);
                                viewHolder.badgeTextView.setVisibility(View.GONE);
                            }
                        }
                    }
                    mItemClickListener.click(item.id, item.action);
                }
            }
        });

        return convertView;
    }

    public void setItemClick(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface ItemClickListener {
        void click(String id, String action);
    }

    /**
     * Caches a cell's child views so that reuse skips findViewById.
     */
    class ItemViewHolder {
        TextView titleView;
        ImageView iconView;
        TextView badgeTextView;
        ImageView badgeImageView;
    }
}
