/*
 * Adapter for the list of goods an anchor shared. view2Holder finds each row's child views once
 * and stores them in a holder; bindViewHolder sets the checkbox and failed-reason views from
 * adapter-wide state, then lets the data object fill the rest. changeData, setSingleMode and
 * setFailedReason each refresh all rows.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.MsgCenterShareGoodsDataObject;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.viewholder.MsgShareViewHolders.MsgShareGoodsViewHolder;
import com.taobao.tao.msgcenter.widget.BaseListAdapter;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TPriceTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;

/**
 *主播分享商品消息列表
 */
public class MsgShareGoodsListAdapter extends BaseListAdapter<MsgShareGoodsViewHolder, MsgCenterShareGoodsDataObject>{

    private static String TAG = "msgcenter_share_list_adapter";
    /**
     * When true, the selection icon is hidden on every row; set in the constructor and by
     * setSingleMode.
     */
    private boolean isSingle = false;
    /**
     * Maps a goods itemId to a failure message; null means no reasons are shown.
     */
    private HashMap<String, String> mFailedReasonMap;

    /**
     * Hands context, layout id and list to the base adapter and records single mode.
     */
    public MsgShareGoodsListAdapter(Context context, int resId, List<MsgCenterShareGoodsDataObject> dataList, boolean isSingle, boolean defaultSelected) {
        super(context, resId, dataList);
        this.isSingle = isSingle;
    }


    @Override
    protected void bindViewHolder(MsgShareGoodsViewHolder holder, MsgCenterShareGoodsDataObject data, int position) {

        if (holder != null && data != null) {

            holder.isCheckView.setVisibility(isSingle ? View.GONE : View.VISIBLE);//单选状态下不显示勾选框

            // Reset on each bind so that a reused row that once showed a reason does not keep it
            // for an item with none.
            holder.vFailedReasonLayout.setVisibility(View.GONE);

            //非法的 商品，显示错误原因
            if(mFailedReasonMap != null && data.getGoods() != null){
                // Keyed by itemId: with the map {"A": "off shelf"}, item A shows that text, while
                // item B, or A with an empty message, stays hidden.
                String failedReason = mFailedReasonMap.get(data.getGoods().itemId);
                if(!TextUtils.isEmpty(failedReason)){
                    holder.vFailedReasonLayout.setVisibility(View.VISIBLE);
                    holder.tvFailedReason.setText(failedReason);
                }
            }

            // Runs after the adapter's own settings, so the data object fills the remaining views
            // for this position.
            data.bindView(mContext, holder, position);
        }
    }


    @Override
    protected MsgShareGoodsViewHolder view2Holder(View view, int layoutId) {

        if (view == null) {
            return null;
        }

        // Child views are looked up once per created row and cached on the holder.
        MsgShareGoodsViewHolder vh = new MsgShareGoodsViewHolder();
        vh.isCheckView = (TIconFontTextView) view.findViewById(R.id.msgcenter_share_selectIcon);
        vh.ivAvatarView = (TUrlImageView) view.findViewById(R.id.msgcenter_share_iv_icon);
        vh.tvPriceView = (TPriceTextView) view.findViewById(R.id.msgcenter_share_tv_price);
        vh.ivBulk = (ImageView) view.findViewById(R.id.msgcenter_share_iv_bulk);
        vh.ivTcpCommission = (TextView) view.findViewById(R.id.msgcenter_share_tcpcommission);
        vh.ivAmount = (TextView) view.findViewById(R.id.msgcenter_share_amount);
        vh.tvDaiboIcon = view.findViewById(R.id.msgcenter_share_tv_daibo);
        vh.tvTitleView = (TextView) view.findViewById(R.id.msgcenter_share_tv_title);
        vh.tvMissionTimeView = (TextView) view.findViewById(R.id.msgcenter_share_tv_mission_time);
        vh.ivBenefit = (TUrlImageView) view.findViewById(R.id.msgcenter_share_iv_benefit);
        vh.vDisableLayer = view.findViewById(R.id.msgcenter_failed_reason_layout2);
        vh.layoutGoodRule = view.findViewById(R.id.msgcenter_goods_rules_layout);
        vh.tvGoodRuleIcon = (TIconFontTextView) view.findViewById(R.id.msgcenter_goods_rules_icon);
        vh.tvGoodRule = (TextView) view.findViewById(R.id.msgcenter_goods_rules);
        vh.tvGoodRule2 = (TextView) view.findViewById(R.id.tv_msgcenter_failed_reason2);
        vh.tvGoodRuleArrow = (TIconFontTextView) view.findViewById(R.id.msgcenter_goods_rules_arrow);
        vh.vFailedReasonLayout = view.findViewById(R.id.msgcenter_failed_reason_layout);
        vh.tvFailedReason = (TextView) view.findViewById(R.id.tv_msgcenter_failed_reason);

        vh.viewParent = view;

        return vh;
    }

    public void changeData(List<MsgCenterShareGoodsDataObject> dataList) {
        // Keeps the given list by reference, not as a copy, so a later clearData empties the
        // caller's list too.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void clearData() {
        if (mDataList != null) {
            // Clears the current list in place; when it is null, nothing happens and no refresh is
            // sent.
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    public void setSingleMode(boolean isSingle) {
        this.isSingle = isSingle;
        notifyDataSetChanged();
    }


    /**
     * The map is kept by reference; pass null to hide all reasons. Rows rebind at once to show or
     * hide them.
     */
    public void setFailedReason(HashMap<String, String> reasonMap) {
        mFailedReasonMap = reasonMap;
        notifyDataSetChanged();
    }
}
