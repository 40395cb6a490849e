/*
 * Binds a flat list of tool items to a RecyclerView, with one inflated cell per item showing a
 * title, an icon and an optional badge. Each bind also sends an exposure tracking event for the
 * item's id. Each cell's click goes through onItemClicked, which may hide the badge before passing
 * the item's id and action to the listener set by setClickListener. The adapter keeps the list by
 * reference and clicks change its badge objects, so a dismissed badge stays hidden when the same
 * list is bound again.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolItemAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Kept by reference; onItemClicked writes badge fields back into these item objects.
     */
    private List<ToolGroup.ToolItem> items;
    String spmCnt;
    /**
     * Null until setClickListener is called; clicks do nothing while it is null.
     */
    ToolClickListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder builds every holder and ignores the view
        // type.
        bindItem((ToolItemViewHolder) holder, position);
    }

    public ToolItemAdapter(Context context, List<ToolGroup.ToolItem> items, String spmCnt) {
        this.items = items;
        this.context = context;
        this.spmCnt = spmCnt;
    }

    public ToolItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View template = LayoutInflater.from(context).inflate(R.layout.kt_tool_assistant_item_layout,
                parent, false);
        return new ToolItemViewHolder(template);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which covers the null that ToolPanel.findSingleItems
        // returns when no group has the id "single".
        return items == null ? 0 : items.size();
    }

    /**
     * When the item is null, the recycled cell keeps whatever title, icon and badges it last
     * showed, but it still gets a new click handler.
     */
    public void bindItem(ToolItemViewHolder holder, final int position) {
        ToolGroup.ToolItem item = this.items.get(position);
        if (item != null) {
            holder.titleView.setText(item.title);
            // Badge cases: enabled and shown with text shows only the text view and leaves the
            // image badge's visibility unchanged. Enabled and shown with empty text shows the
            // image badge and hides the text. Every other case hides both. For example,
            // enable=true, show=true and text="" gives the image badge alone.
            if (item.badge != null && item.badge.enable) {
                if (!TextUtils.isEmpty(item.badge.text) && item.badge.show) {
                    holder.badgeText.setText(item.badge.text);
                    holder.badgeText.setVisibility(View.VISIBLE);
                } else if (item.badge.show ) {
                    holder.badgeImage.setVisibility(View.VISIBLE);
                    holder.badgeText.setVisibility(View.GONE);
                } else{
                    holder.badgeImage.setVisibility(View.GONE);
                    holder.badgeText.setVisibility(View.GONE);
                }
            } else {
                holder.badgeImage.setVisibility(View.GONE);
                holder.badgeText.setVisibility(View.GONE);
            }
            // An OutOfMemoryError thrown while starting the Phenix load is printed and swallowed,
            // so the rest of the bind still runs.
            try{
                com.taobao.phenix.intf.Phenix.instance().load(item.image).into(holder.iconView);
            }catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            // Exposure events fire on every bind, so a cell scrolled back into view reports again.
            // bbLink and pk send fixed event names with no args. Any other non-empty id sends
            // more_<id>_EXP (id "shop" gives more_shop_EXP) with the account, the live id when
            // live data exists, and a fixed spm-cnt instead of the spmCnt field.
            if ("bbLink".equals(item.id)) {
                UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On", "zhubolianmai_EXP", null);
            } else if ("pk".equals(item.id)) {
                UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On", "pklianmai_EXP", null);
            } else if (!TextUtils.isEmpty(item.id)) {
                Map<String,String> argsMap = new HashMap<>();
                argsMap.put("account_id", Login.getUserId());
                if (LiveDataManager.getInstance().getLiveData() != null) {
                    argsMap.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
                }
                argsMap.put("spm-cnt", "a21171.8904213");
                UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On", "more_"+item.id+"_EXP", argsMap);
            }
        }

        // The handler captures the position from this bind, and onItemClicked looks the item up
        // again by that index when the click happens.
        holder.rootView.setOnClickListener(view -> {
          onItemClicked(position, holder, view);
        });
    }

    /**
     * Does nothing unless a listener is set and the item at position is non-null; the instanceof
     * test then always holds. A non-permanent badge is dismissed at once: show becomes false,
     * priority becomes -1, and both badge views are hidden without a rebind. A permanent badge
     * keeps show true.
     */
    private void onItemClicked(int position, ToolItemAdapter.ToolItemViewHolder holder, View view) {
        if (clickListener != null && items.get(position) != null && items.get(position) instanceof ToolGroup.ToolItem) {
            ToolGroup.ToolItem item = items.get(position);
            if (item.badge != null) {
                item.badge.show = item.badge.permanent;
                if (!item.badge.show) {
                    item.badge.priority = -1;
                    holder.badgeImage.setVisibility(View.GONE);
                    holder.badgeText.setVisibility(View.GONE);
                }
            }
            clickListener.onItemClick(item.id, item.action);
        }
    }


    public void setClickListener(ToolClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ToolClickListener {
        void onItemClick(String id, String action);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow the slot rather than the item.
        return position;
    }

    public class ToolItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView iconView;
        TextView titleView;
        TextView badgeText;
        ImageView badgeImage;

        public ToolItemViewHolder(View v) {
            super(v);
            rootView = v.findViewById(R.id.tb_assistant_tools_root);
            titleView = (TextView) v.findViewById(R.id.tool_item_title);
            iconView = (ImageView) v.findViewById(R.id.tool_item_icon);
            badgeText = (TextView) v.findViewById(R.id.tool_item_badge_text);
            badgeImage = (ImageView) v.findViewById(R.id.tool_item_badge_img);
        }
    }

}
