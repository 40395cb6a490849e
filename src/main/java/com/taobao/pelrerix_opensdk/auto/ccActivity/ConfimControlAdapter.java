/*
 * Binds a list of CCData items to RecyclerView rows, each showing a cover image from picture, the
 * index text, a confirmed or pending label and a selection overlay. The adapter keeps the caller's
 * list reference and reads its size and elements on each call, so the caller must notify the
 * adapter after changing that list. Row taps are forwarded, by position, to an optional
 * CCInterface set through setCCInterface.
 */
package com.taobao.pelrerix_opensdk.auto.ccActivity;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class ConfimControlAdapter extends RecyclerView.Adapter{
    private List<CCData> mCCDataList;

    public ConfimControlAdapter(List<CCData> ccDataList){
        mCCDataList = ccDataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_cc, parent, false);
        return new ConfimControlViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ConfimControlViewHolder confimControlViewHolder = (ConfimControlViewHolder)holder;
        CCData ccData = mCCDataList.get(position);

        // Only status "1" counts as confirmed. null, "0", "2" and any other value fall to the
        // pending branch, and the selection icon drawable follows the same split.
        if("1".equals(ccData.status)){
            confimControlViewHolder.mGoodStateView.setText("已确认");
            confimControlViewHolder.mGoodStateView.setBackground(confimControlViewHolder.mContainer.getContext().getDrawable(R.drawable.shape_auto_cc_checked));
            confimControlViewHolder.mGoodSelectImageView.setImageResource(R.drawable.icon_cc_goods_checked_selected);
        } else{
            confimControlViewHolder.mGoodStateView.setText("待确认");
            confimControlViewHolder.mGoodStateView.setBackground(confimControlViewHolder.mContainer.getContext().getDrawable(R.drawable.shape_auto_cc_uncheck));
            confimControlViewHolder.mGoodSelectImageView.setImageResource(R.drawable.icon_cc_goods_uncheck_selected);
        }

        // Both branches set visibility because recycled holders keep whatever visibility an
        // earlier item left.
        if(ccData.select){
            confimControlViewHolder.mGoodSelectView.setVisibility(View.VISIBLE);
            confimControlViewHolder.mGoodSelectImageView.setVisibility(View.VISIBLE);
        }else{
            confimControlViewHolder.mGoodSelectView.setVisibility(View.GONE);
            confimControlViewHolder.mGoodSelectImageView.setVisibility(View.GONE);
        }

        confimControlViewHolder.mGoodIdView.setText(ccData.index);

        // A new listener is set on each bind. It captures the position passed to this bind, and a
        // click does nothing when no CCInterface is set.
        confimControlViewHolder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCCInterface != null){
                    mCCInterface.choose(position);
                }
            }
        });

        confimControlViewHolder.mGoodCoverView.setImageUrl(ccData.picture);
    }

    @Override
    public int getItemCount() {
        return this.mCCDataList.size();
    }

    /**
     * Optional receiver of row taps. It may be set or replaced at any time, because rows read it
     * at click time.
     */
    CCInterface mCCInterface;

    public void setCCInterface(CCInterface ccInterface){
        this.mCCInterface = ccInterface;
    }

    /**
     * Looks up the five child views once per inflated row so onBindViewHolder can reuse them.
     */
    public static class ConfimControlViewHolder extends RecyclerView.ViewHolder {
        public View mContainer;
        public TUrlImageView mGoodCoverView;
        public TextView mGoodIdView;
        public TextView mGoodStateView;
        public View mGoodSelectView;
        public ImageView mGoodSelectImageView;

        public ConfimControlViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView;
            mGoodCoverView =mContainer.findViewById(R.id.auto_cc_goods_cover);
            mGoodIdView = mContainer.findViewById(R.id.auto_cc_goods_id);
            mGoodStateView = mContainer.findViewById(R.id.auto_cc_goods_state);
            mGoodSelectView = mContainer.findViewById(R.id.auto_cc_goods_selected_view);
            mGoodSelectImageView = mContainer.findViewById(R.id.auto_cc_goods_selected_icon);
        }
    }

    public interface CCInterface{
        void choose(int position);
    }
}
