/*
 * Binds a list of product items into RecyclerView rows showing image, title, subtitle, position
 * label, description and an action button whose look depends on whether the item already has a
 * time point. The host calls setItems and setExposureParams before binding, because every bind and
 * click reads the tracking fields. Tapping the action on an unmarked item builds a request URL,
 * hands it to ActionUtils with the context cast to an Activity, and sends a click event. Tapping
 * the image sends its own click event, and each bind sends an exposure event.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.AssistantManagerData;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssistantManagerListAdapter extends RecyclerView.Adapter{

    public interface AssistantItemListener {
    }

    /**
     * Used for inflation and, on action clicks, cast to Activity, so it has to be an Activity
     * context wherever the action button can be tapped.
     */
    private Context context;
    /**
     * Held by reference, not copied, so later edits to the caller's list show up on the next bind.
     */
    private List<AssistantManagerData.AssistantItemData> items;
    private AssistantItemListener listener;

    // UT
    private String liveId;
    private String pageName;
    private String spmCnt;
    /**
     * Compared against "topAsk" on action clicks to decide whether the reminder toast is shown.
     */
    private String source;
    private boolean enabled;


    public AssistantManagerListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list without notifying RecyclerView, so the caller has to notify it for rows to
     * refresh.
     */
    public void setItems(List<AssistantManagerData.AssistantItemData> data) {
        this.items = data;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder is the only source of holders and always
        // returns AssistantViewHolder.
        bindViewHolder((AssistantViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public AssistantViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.kb_assistant_hotgoods_item, parent, false);
        return new AssistantViewHolder(view);
    }

    public void bindViewHolder(AssistantViewHolder holder, final int position) {
        // With a null list or an out-of-range position the holder is left untouched, so a recycled
        // holder keeps its previous contents.
        if(items!=null && items.size()>position){
            final AssistantManagerData.AssistantItemData item = items.get(position);
            if(item == null){
                return;
            }
            // icon
            if (!TextUtils.isEmpty(item.image)) {
                holder.imageView.setImageUrl(item.image);
            }
            if (!TextUtils.isEmpty(item.title)) {
                holder.titleView.setText(item.title);
                holder.titleView.setVisibility(View.VISIBLE);
            }else{
                holder.titleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.subtitle)) {
                holder.priceView.setText(item.subtitle);
                holder.priceView.setVisibility(View.VISIBLE);
            }else{
                holder.priceView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.position)) {
                holder.numView.setText(item.position);
                holder.numView.setVisibility(View.VISIBLE);
            }else{
                holder.numView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.desc)) {
                holder.descView.setText(item.desc);
                holder.descView.setVisibility(View.VISIBLE);
            } else{
                // INVISIBLE rather than GONE keeps the description's space in the layout, while
                // the other text fields collapse when empty.
                holder.descView.setVisibility(View.INVISIBLE);
            }
            // Both branches set text, colour and background, so a recycled holder never carries
            // the other state over.
            if (!item.hasTimePoint) {
                holder.actionView.setText("标记讲解");
                holder.actionView.setTextColor(0xFFFF0040);
                holder.actionView.setBackgroundResource(R.drawable.kb_assistant_goods_topask_point_bg);
            } else {
                holder.actionView.setText("已标记");
                holder.actionView.setTextColor(0xFFC1C1C1);
                holder.actionView.setBackgroundResource(R.drawable.kb_assistant_goods_topask_unpoint_bg);
            }
            // A new listener replaces the old one on every bind, so it always captures this bind's
            // item and position.
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点亮看点
                    if (!item.hasTimePoint) {
                        // Reached only for unmarked items. The request parameters are a JSON
                        // object URL-encoded into one query value; for itemId 42 in live 7 it is
                        // {"genFrom":"1","itemId":"42","liveId":"7","contentType":"item"} before
                        // encoding. The live id here comes from LiveDataManager, not from the
                        // liveId tracking field.
                        String gotoUrl = "tblivehost://requestMtop?_apiMethod=mtop.mediaplatform.live.timemoving.gen" +
                                "&_apiVersion=1.0" +
                                "&_needAuth=true" +
                                "&_successMessage=标记看点成功" +
                                "&_errorMessage=标记看点失败" +
                                "&_requestParams=" + URLEncoder.encode("{\"genFrom\":\"1\",\"itemId\":\"" + item.id + "\",\"liveId\":\"" + LiveDataManager.getInstance().getLiveId() + "\",\"contentType\":\"item\"}");
                        // hasTimePoint is not changed here, so the button keeps the unmarked look
                        // until the data is updated and the row rebound.
                        ActionUtils.actionClick(gotoUrl, ((Activity) context));

                        if ("topAsk".equals(source)) {
                            // The count in the toast is the item's totalNumber as held at bind
                            // time.
                            ToastUtils2.showCustomToast(context, "通知成功\n" + item.totalNumber + "位预约该商品用户将收到提醒");
                        }

                        // 用户点击 标记讲解
                        Map<String, String> args = new HashMap<String, String>();
                        // account_id and user_id both carry the logged-in user id.
                        args.put("account_id", Login.getUserId());
                        args.put("user_id", Login.getUserId());
                        args.put("live_id", liveId);
                        args.put("spm-cnt", spmCnt);
                        args.put("item_id", item.id);
                        args.put("label_id", item.title);
                        // Clicks are sent with event id 2101; the exposure event below uses 2201.
                        UTTracker.sendCustomEvent(pageName, 2101, "itemexplanation_CLK", "", liveId, args);
                    }
                }
            });

            // 商品item的点击事件
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the list at click time through the captured position rather than the
                    // item captured at bind, so a replaced entry is picked up.
                    if(items==null || items.get(position)==null){
                        return;
                    }

                    if(listener!=null){
                        items.get(position);
                    }

                    Map<String, String> args = new HashMap<String, String>();
                    args.put("account_id", Login.getUserId());
                    args.put("live_id", liveId);
                    args.put("spm-cnt", spmCnt);
                    args.put("item_id", items.get(position).id);
                    args.put("label_id", items.get(position).title);

                    UTTracker.sendCustomEvent(pageName, 2101, "itempic_CLK","",liveId,args);
                }
            });

            // Sent on every bind, so a row scrolled off and back on sends its exposure again.
            Map<String, String> args = new HashMap<String, String>();
            args.put("account_id", Login.getUserId());
            args.put("user_id", Login.getUserId());
            args.put("live_id", liveId);
            args.put("spm-cnt", spmCnt);
            args.put("item_id", items.get(position).id);
            args.put("label_id", items.get(position).title);
            UTTracker.sendCustomEvent(pageName, 2201, "itempic_EXP", "", liveId, args);
        }
    }

    @Override
    public int getItemCount() {
        if(items==null)
            return 0;
        return items.size();
    }

    /**
     * Stores the tracking context that every later bind and click reads; call it before the list
     * first binds.
     */
    public void setExposureParams(String liveId, String pageName, String spmCnt, boolean enbaled, String source) {
        this.liveId = liveId;
        this.pageName = pageName;
        this.spmCnt = spmCnt;
        this.enabled = enbaled;
        this.source = source;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id; with stable ids turned on, ids would move whenever
        // items shift.
        return position;
    }

    /**
     * Looks up every child once at creation so binding needs no findViewById.
     */
    public class AssistantViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TUrlImageView imageView;
        private TextView numView;
        private TextView priceView;
        private TextView titleView;
        private View goodsView;
        private TextView descView;
        private TextView actionView;

        public AssistantViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.tb_assistant_goods_root);
            imageView = view.findViewById(R.id.tb_assistant_goods_img);
            numView = view.findViewById(R.id.tb_assistant_goods_num);
            priceView = view.findViewById(R.id.tb_assistant_goods_price);
            titleView = view.findViewById(R.id.tb_assistant_goods_title);
            goodsView = view.findViewById(R.id.tb_assistant_goods_view);
            descView = view.findViewById(R.id.tb_assistant_goods_desc);
            actionView = view.findViewById(R.id.tb_assistant_goods_action);

            goodsView.requestLayout();
        }
    }

}
