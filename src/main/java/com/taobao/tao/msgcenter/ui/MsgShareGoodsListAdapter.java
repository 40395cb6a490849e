/*
 * Turns a list of share goods data objects into list rows. view2Holder looks up a row view's child
 * views into a MsgShareGoodsViewHolder and sets them up by the two constructor flags:
 * single-choice mode hides the selection icon, while record-video mode shows the record button,
 * makes the thumbnail clickable and enabled, and gives the video icon the play drawable instead of
 * the tag drawable. bindViewHolder then lets each data object fill its own holder. changeData
 * swaps the backing list and clearData empties it, and each of them ends with
 * notifyDataSetChanged.
 */
package com.taobao.tao.msgcenter.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.msgcenter.ui.model.MsgCenterShareGoodsDataObject;
import com.taobao.tao.msgcenter.ui.viewholder.MsgShareViewHolders.MsgShareGoodsViewHolder;
import com.taobao.tao.msgcenter.widget.BaseListAdapter;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TPriceTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * 商品卡片列表
 */
public class MsgShareGoodsListAdapter extends BaseListAdapter<MsgShareGoodsViewHolder, MsgCenterShareGoodsDataObject> {

    private static String TAG = "msgcenter_share_list_adapter";

    /** 是否是单选列表 */
    private boolean isSingle = false;

    /** 是否显示录播按钮 */
    private boolean mShowRecordVideoBtn;

    /**
     * Both flags are set only here and read only in view2Holder, so they cannot change for the
     * life of the adapter.
     */
    public MsgShareGoodsListAdapter(Context context, int resource, List<MsgCenterShareGoodsDataObject> list, boolean isSingle, boolean showRecordVideoBtn) {
        super(context, resource, list);
        this.isSingle = isSingle;
        this.mShowRecordVideoBtn = showRecordVideoBtn;
    }

    @Override
    protected void bindViewHolder(MsgShareGoodsViewHolder viewHolder, MsgCenterShareGoodsDataObject item, int position) {
        // For non-null arguments of the declared types both checks always pass, so in effect they
        // only skip a null holder or item.
        if (viewHolder instanceof MsgShareGoodsViewHolder && item instanceof MsgCenterShareGoodsDataObject) {
            ((MsgCenterShareGoodsDataObject) item).bindView(viewHolder);
        }
    }

    @Override
    protected MsgShareGoodsViewHolder view2Holder(View convertView, int position) {
        // A null convertView yields a null holder.
        MsgShareGoodsViewHolder holder = null;
        if(convertView != null){
            holder = new MsgShareGoodsViewHolder();
            holder.isCheckView = (TIconFontTextView) convertView.findViewById(R.id.msgcenter_share_selectIcon);
            holder.ivAvatarView = (TUrlImageView) convertView.findViewById(R.id.msgcenter_share_iv_icon);
            // Only the avatar view is null-checked; isCheckView, btRecordVideo, ivAvatarView and
            // ivVideoView are used below without a check, so the row layout must contain them.
            if (holder.ivAvatarView != null){
                holder.ivAvatarView.setStrategyConfig(ImageStrategyConfig.newBuilderWithName("default",72).build());
            }

            holder.ivVideoView = (ImageView) convertView.findViewById(R.id.msgcenter_share_video_iv);
            holder.tvPriceView = (TPriceTextView) convertView.findViewById(R.id.msgcenter_share_tv_price);
            holder.ivBulk = (ImageView) convertView.findViewById(R.id.msgcenter_share_iv_bulk);
            holder.tvTitleView = (TextView) convertView.findViewById(R.id.msgcenter_share_tv_title);
            holder.btRecordVideo = (TextView) convertView.findViewById(R.id.msgcenter_share_record_video_bt);
            holder.vDisableLayer = convertView.findViewById(R.id.msgcenter_share_disable_layer);
            holder.tvGoodRule = (TextView)convertView.findViewById(R.id.msgcenter_goods_rules);
            holder.viewParent = convertView;
            if (isSingle){
                holder.isCheckView.setVisibility(View.GONE);
            }

            // Non-record rows make the thumbnail unclickable and disabled, so tapping it does
            // nothing there.
            if (mShowRecordVideoBtn) {//录播业务显示录制按钮
                holder.btRecordVideo.setVisibility(View.VISIBLE);
                holder.ivAvatarView.setClickable(true);
                holder.ivAvatarView.setEnabled(true);
                holder.ivVideoView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.video_play));
            } else {//非录播业务，不显示录制按钮
                holder.btRecordVideo.setVisibility(View.GONE);
                holder.ivAvatarView.setClickable(false);
                holder.ivAvatarView.setEnabled(false);
                holder.ivVideoView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.video_tag));
            }
        }
        return holder;
    }

    /**
     * The reference is stored, not copied, so later changes to the caller's list show up after the
     * next refresh.
     */
    public void changeData(List<MsgCenterShareGoodsDataObject> list){
        mDataList = list;
        notifyDataSetChanged();
    }
    public void clearData(){
        // clear empties the list object itself, which may be the list the caller passed to the
        // constructor or changeData; a null list is skipped without a refresh.
        if (mDataList != null ){
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

}
