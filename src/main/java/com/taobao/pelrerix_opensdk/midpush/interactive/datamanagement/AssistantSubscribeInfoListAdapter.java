/*
 * Binds subscription requirement entries into RecyclerView rows, each showing a title, subtitle,
 * the viewer's own detail, and a requirement title and detail, with blank fields hidden. setItems
 * supplies the list and setExposureParams the tracking context; each bind then sends an exposure
 * event labelled with the entry title. Rows have no click handling.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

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
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssistantSubscribeInfoListAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * Held by reference; setItems does not notify RecyclerView, so the caller has to.
     */
    private List<AssistantManagerData.SubscibeRequireInfo> items;

    // UT
    private String liveId;
    private String pageName;
    private String spmCnt;
    private boolean enabled;


    public AssistantSubscribeInfoListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<AssistantManagerData.SubscibeRequireInfo> data) {
        this.items = data;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder always creates AssistantViewHolder.
        bindViewHolder((AssistantViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public AssistantViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kb_assistant_subscribeinfo_item, parent, false);
        return new AssistantViewHolder(view);
    }

    public void bindViewHolder(AssistantViewHolder holder, final int position) {
        // A null list or out-of-range position leaves the holder unchanged, so a recycled row
        // keeps its old contents.
        if(items!=null && items.size()>position){
            final AssistantManagerData.SubscibeRequireInfo item = items.get(position);
            if(item == null){
                return;
            }

            // Every field sets its visibility in both branches, so a recycled holder never shows a
            // value from a previous entry.
            if (!TextUtils.isEmpty(item.title)) {
                holder.titleView.setText(item.title);
                holder.titleView.setVisibility(View.VISIBLE);
            }else{
                holder.titleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.subTitle)) {
                holder.subtitleView.setText(item.subTitle);
                holder.subtitleView.setVisibility(View.VISIBLE);
            }else{
                holder.subtitleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.mineDetail)) {
                holder.mineDetailView.setText(item.mineDetail);
                holder.mineDetailView.setVisibility(View.VISIBLE);
            }else{
                holder.mineDetailView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.requireTitle)) {
                holder.requireTitleView.setText(item.requireTitle);
                holder.requireTitleView.setVisibility(View.VISIBLE);
            }else{
                // The two requirement fields use INVISIBLE and keep their layout space, while the
                // other fields collapse with GONE.
                holder.requireTitleView.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(item.requireDetail)) {
                holder.requireDetailView.setText(item.requireDetail);
                holder.requireDetailView.setVisibility(View.VISIBLE);
            } else{
                holder.requireDetailView.setVisibility(View.INVISIBLE);
            }

            // The tracking map is rebuilt on every bind; label_id takes the entry title, which may
            // be null, and HashMap accepts null values.
            Map<String, String> args = new HashMap<String, String>();
            args.put("account_id", Login.getUserId());
            args.put("user_id", Login.getUserId());
            args.put("live_id", liveId);
            args.put("spm-cnt", spmCnt);
            args.put("label_id", items.get(position).title);

            // Fires on each bind, including rebinds after scrolling, so the same entry can be
            // reported more than once.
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
     * Must run before binding for events to carry the live id, page name and spm value; otherwise
     * they are sent with nulls.
     */
    public void setExposureParams(String liveId, String pageName, String spmCnt, boolean enbaled) {
        this.liveId = liveId;
        this.pageName = pageName;
        this.spmCnt = spmCnt;
        this.enabled = enbaled;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so with stable ids on they would shift as entries move.
        return position;
    }

    public class AssistantViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private TextView mineDetailView;
        private TextView requireTitleView;
        private TextView requireDetailView;

        /**
         * Children are found once here so that binding only sets text and visibility.
         */
        public AssistantViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tb_assistant_ask_goods_title);
            subtitleView = view.findViewById(R.id.tb_assistant_ask_goods_subtitle);
            mineDetailView = view.findViewById(R.id.tb_assistant_ask_goods_mineDetail);
            requireTitleView = view.findViewById(R.id.tb_assistant_ask_goods_requiretitle);
            requireDetailView = view.findViewById(R.id.tb_assistant_ask_goods_requiredetail);
        }
    }

}
