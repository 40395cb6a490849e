/*
 * Shows tool entries in a RecyclerView and reports their exposure and clicks. setItems filters the
 * caller's list in place by item id, using remote config switches, extension capability checks,
 * the device model and a device score, then refreshes the view. Every row uses one layout:
 * bindItem sets the title, badge and icon, sends tracking events, and attaches a click handler
 * that clears a non-permanent badge and passes the item's id and action to the listener. The same
 * list instance is used by setItems, getItems, binding and clicks, so outside changes to it change
 * what is shown.
 */
package com.taobao.pelrerix_opensdk.widget.tool;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;
import com.taobao.taobaoavsdk.util.DeviceModelChecker;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.b.DeviceLevelCache;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.tblive_opensdk.guide.AiFunctionConfig;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolGroup;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 功能框adapter
 */
public class ToolFrameAdapter3 extends RecyclerView.Adapter {

    Context context;

    /**
     * Holds the list passed to setItems after filtering; null until setItems runs, in which case
     * getItemCount reports 0.
     */
    private List<ToolGroup.ToolItem> items;

    /**
     * Optional; when null, taps on rows do nothing.
     */
    ToolItemAdapter3.ItemClickListener itemClickListener;

    /**
     * Instance used for the instance-level capability checks; the other checks call static
     * ExtendsCompat methods.
     */
    ExtendsCompat compat = new ExtendsCompat();

    /**
     * sourceName is sent with each custom exposure event in bindItem; sourceId is only stored.
     */
    String sourceId;
    String sourceName;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row has the same holder type.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ToolItemViewHolder) viewHolder, position);
    }

    public ToolFrameAdapter3(Context context, String sourceId, String sourceName) {
        this.context = context;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
    }

    public void setItems(List<ToolGroup.ToolItem> items) {
        // The caller's list is kept and filtered in place, so it must be non-null and support
        // Iterator.remove, or this throws. Ids that match no branch below are always kept.
        this.items = items;
        Iterator<ToolGroup.ToolItem> iterator = this.items.iterator();
        //按开关和机型过滤
        while (iterator.hasNext()) {
            ToolGroup.ToolItem item = iterator.next();
            String toolItemName = item.id;
            //直播录屏
            if ("liveCap".equals(toolItemName)) {
                // Reads the "liveCapBlackList" key from the "taolive" namespace and falls back to
                // the built-in model list when the key is unset; the item survives only if the
                // model is not listed, the switch is on and live recording is enabled.
                String config = OrangeConfig.getInstance().getConfig("taolive", "liveCapBlackList", "[\"OPPO R9s\",\"MI 8 SE\",\"MI 6\",\"Redmi K30\",\"PACM00\",\"ANA-AN00\"]");
                if (DeviceModelChecker.isModelBlacklisted(Build.MODEL,config)) {
                    iterator.remove();
                } else if (TaoLiveOrangeConfig.isLiveCapEnabled() == false) {
                    iterator.remove();
                } else if (!compat.enableLiveRecord()) {
                    iterator.remove();
                }
                //绿幕
            } else if ("greenScreen".equals(toolItemName)) {
                if (TaoLiveOrangeConfig.isGreenScreenEnabled() == false) {
                    iterator.remove();
                }
                //本地直播&美妆&素材中心
            } else if ("localLive".equals(toolItemName) || "decorate".equals(toolItemName) || "materailCenter".equals(toolItemName)) {
                // These three ids share one gate: the decorate switch and the decorate capability
                // must both be on.
                if (TaoLiveOrangeConfig.isDecorateEnabled() == false) {
                    iterator.remove();
                } else if (!compat.enableDecorate()) {
                    iterator.remove();
                }
                //智能卡片
            } else if ("SmartProductCard".equals(toolItemName)) {
                if (!compat.enableAuto()) {
                    iterator.remove();
                }
                //氛围
            } else if ("atmosphere".equals(toolItemName)) {
                if (!compat.enableInteractiveCard()) {
                    iterator.remove();
                } else {
                    // Keeps the item only when the device score reaches the configured threshold;
                    // for example, a score of 60 against a threshold of 70 removes it.
                    if (DeviceLevelCache.getDeviceScore() < TaoLiveOrangeConfig.getInteractiveScore()) {
                        iterator.remove();
                    }
                }
            } else if ("multiLink".equals(toolItemName) || "bcLink".equals(toolItemName) || "bcIdentify".equals(toolItemName) || "bbLink".equals(toolItemName) || "pk".equals(toolItemName) || "metaGame".equals(toolItemName) || "lianmaiSwitch".equals(toolItemName)) {
                if (!ExtendsCompat.enableLinkLive()) {
                    iterator.remove();
                }
            }
            //分享微博判断
            else if ("shareWeibo".equals(toolItemName)) {
                if (!ExtendsCompat.enableShareToWeiBo()) {
                    iterator.remove();
                }
            }
            //AI功能引导
            else if ("AIFunctionGuide".equals(toolItemName)) {
                if(!AiFunctionConfig.isGuideEnabled()) {
                    iterator.remove();
                }
            }
        }
        // Redraws all rows because any number of items may have been removed.
        notifyDataSetChanged();
    }

    public ToolItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView =
            LayoutInflater.from(context).inflate(R.layout.kt_tool_item_layout3, parent, false);
        return new ToolItemViewHolder(itemView);
    }

    public class ToolItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleView;
        TUrlImageView iconView;
        TextView badgeTextView;
        ImageView badgeImageView;

        public ToolItemViewHolder(View root) {

            super(root);
            // The click handler in bindItem is set on this inner root view, not on the holder's
            // itemView.
            rootView = root.findViewById(R.id.tb_assistant_tools_root);
            titleView = (TextView) root.findViewById(R.id.tool_item_title);
            iconView = (TUrlImageView) root.findViewById(R.id.tool_item_icon);
            badgeTextView = (TextView) root.findViewById(R.id.tool_item_badge_text);
            badgeImageView = (ImageView) root.findViewById(R.id.tool_item_badge_img);
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public List<ToolGroup.ToolItem> getItems() {
        return items;
    }

    public void bindItem(ToolItemViewHolder viewHolder, int position) {

        // position indexes the filtered list.
        ToolGroup.ToolItem item = items.get(position);

        if(item != null) {
            viewHolder.titleView.setText(item.title);

            // A missing or disabled badge hides both badge views. Otherwise show decides whether a
            // badge appears, and a non-empty text picks the text badge over the image badge.
            if (item.badge == null || !item.badge.enable) {
                viewHolder.badgeImageView.setVisibility(View.GONE);
                viewHolder.badgeTextView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(item.badge.text) && item.badge.show) {
                    viewHolder.badgeTextView.setText(item.badge.text);
                    viewHolder.badgeTextView.setVisibility(View.VISIBLE);
                } else if (item.badge.show) {
                    viewHolder.badgeImageView.setVisibility(View.VISIBLE);
                    viewHolder.badgeTextView.setVisibility(View.GONE);
                } else {
                    viewHolder.badgeImageView.setVisibility(View.GONE);
                    viewHolder.badgeTextView.setVisibility(View.GONE);
                }
            }
            try {
                // The selected icon is used only when the item is selected and has a selected
                // image URL; otherwise the normal image is used.
                if(item.dvSelected && !TextUtils.isEmpty(item.selectedImage)){
                    viewHolder.iconView.asyncSetImageUrl(item.selectedImage);
                }else{
                    viewHolder.iconView.asyncSetImageUrl(item.image);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            //埋点控制
            if ("bbLink".equals(item.id)) {
                UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On", "zhubolianmai_EXP", null);
            } else if ("pk".equals(item.id)) {
                UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On", "pklianmai_EXP", null);
            }

            // Runs on every bind, so a row that scrolls back into view is reported again. live_id
            // is added only when live data exists.
            if(!TextUtils.isEmpty(item.id)) {
                Map<String,String> args = new HashMap<>();
                args.put("account_id", Login.getUserId());
                args.put("user_id", Login.getUserId());
                if(LiveDataManager.getInstance().getLiveData() != null) {
                    args.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
                }
                args.put("spm-cnt", "a21171.8904213");
                UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2201,  "Show-more_" + item.id + "_EXP", sourceName, LiveDataManager.getInstance().getLiveId(), args);
            }

        }
        // position is captured at bind time, and the item is read again from items when the tap
        // happens.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && items.get(position) != null && items.get(position) instanceof ToolGroup.ToolItem) {
                    ToolGroup.ToolItem data = items.get(position);
                    if (data.badge != null) {
                        // A tap resets show to permanent. A non-permanent badge then gets priority
                        // -1 and is hidden at once, without waiting for a rebind.
                        data.badge.show = data.badge.permanent;
                        if (!data.badge.show) {
                            data.badge.priority = -1;
                            viewHolder.badgeImageView.setVisibility(View.GONE);
                            viewHolder.badgeTextView.setVisibility(View.GONE);
                        }
                    }
                    itemClickListener.click(data.id, data.action);
                }
            }
        });
    }

    public void setItemClickListener(ToolItemAdapter3.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever setItems removes an item in front
        // of it.
        return position;
    }

}
