/*
 * Shows a list of CCData items as item_auto_cc rows, each with a cover image, an index text, a
 * status badge and a selection overlay. onCreateViewHolder inflates a row and caches its views in
 * ConfimControlViewHolder. onBindViewHolder fills those views from the item at that position. A
 * status of "1" picks the checked badge and icon, and the select flag shows or hides the overlay.
 * A row click is passed to the CCInterface registered through setCCInterface.
 */
package com.taobao.pelrerix_opensdk.extend.auto.ccActivity;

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
import com.taobao.pelrerix_opensdk.auto.ccActivity.CCData;

public class ConfimControlAdapter extends RecyclerView.Adapter{

    /**
     * This is the caller's list, not a copy, and getItemCount and onBindViewHolder read it
     * directly, so changes appear only after the caller notifies the adapter.
     */
    private List<CCData> mCCDataList;
    /**
     * Null until setCCInterface is called; it is read at click time, not at bind time.
     */
    CCInterface mCCInterface;
    public ConfimControlAdapter(List<CCData> ccDataList){
        this.mCCDataList = ccDataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, and parent is
        // passed only so the row's layout params resolve.
        return new ConfimControlViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_cc,
                parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ConfimControlViewHolder confimControlViewHolder = (ConfimControlViewHolder)holder;
        CCData ccData = mCCDataList.get(position);

        // Calling equals on the literal gives no exception when status is null; null or any value
        // other than "1" takes the unchecked branch.
        if ("1".equals(ccData.status)){
            confimControlViewHolder.mGoodStateView.setText("已确认");
            confimControlViewHolder.mGoodStateView.setBackground(confimControlViewHolder.mContainer.getContext().getDrawable(R.drawable
                    .shape_auto_cc_checked));
            confimControlViewHolder.mGoodSelectImageView.setImageResource(R.drawable.icon_cc_goods_checked_selected);
        }else{
            confimControlViewHolder.mGoodStateView.setText("待确认");
            confimControlViewHolder.mGoodStateView.setBackground(confimControlViewHolder.mContainer.getContext().getDrawable(R.drawable
                    .shape_auto_cc_uncheck));
            confimControlViewHolder.mGoodSelectImageView.setImageResource(R.drawable.icon_cc_goods_uncheck_selected);
        }
        // The overlay and its icon always switch together; the icon's image was already chosen by
        // status above.
        if (ccData.select){
            confimControlViewHolder.mGoodSelectView.setVisibility(View.VISIBLE);
            confimControlViewHolder.mGoodSelectImageView.setVisibility(View.VISIBLE);
        }else{
            confimControlViewHolder.mGoodSelectView.setVisibility(View.GONE);
            confimControlViewHolder.mGoodSelectImageView.setVisibility(View.GONE);
        }
        confimControlViewHolder.mGoodIdView.setText(ccData.index);

        // Each bind sets a new listener that captures the position from this bind, not the
        // holder's current adapter position.
        confimControlViewHolder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is registered do nothing.
                if (mCCInterface !=null){
                    mCCInterface.choose(position);
                }
            }
        });

        confimControlViewHolder.mGoodCoverView.setImageUrl(ccData.picture);

    }

    @Override
    public int getItemCount() {
        return mCCDataList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so later binds reuse them without searching
     * the view tree.
     */
    public static class ConfimControlViewHolder extends RecyclerView.ViewHolder{

        public TUrlImageView mGoodCoverView;
        public TextView mGoodIdView;
        public TextView mGoodStateView;
        public View mContainer;
        public View mGoodSelectView;

        public ImageView mGoodSelectImageView;

        public ConfimControlViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView;
            mGoodCoverView = mContainer.findViewById(R.id.auto_cc_goods_cover);
            mGoodIdView = mContainer.findViewById(R.id.auto_cc_goods_id);
            mGoodStateView = mContainer.findViewById(R.id.auto_cc_goods_state);
            mGoodSelectView = mContainer.findViewById(R.id.auto_cc_goods_selected_view);
            mGoodSelectImageView = mContainer.findViewById(R.id.auto_cc_goods_selected_icon);


        }
    }

    /**
     * Already-bound rows pick up the new listener too, because their click handlers read the field
     * when clicked.
     */
    public void setCCInterface(CCInterface ccInterface){
        mCCInterface = ccInterface;
    }

    public interface CCInterface {
        public void choose(int position);
    }
}
