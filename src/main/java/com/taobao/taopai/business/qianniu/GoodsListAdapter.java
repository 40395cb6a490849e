/*
 * Backs a RecyclerView of goods rows in either single- or multi-select mode, chosen at
 * construction. A click on a row's radio button goes through ItemOnClickImpl to performItemClick
 * or performMultiClick. These flip the model's selected flag, update mSelectedItem or
 * multiSelectedList, report both to the OnItemSelectedListener, and refresh rows. onBindViewHolder
 * draws the checked state from each model's selected flag, so that flag is the state on screen.
 * Multi-select stops at maxSelectedCount items.
 */
package com.taobao.taopai.business.qianniu;

import com.taobao.taopai.business.R;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.qianniu.view.IViewHolder;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.common.ITPImageAdapter;
import com.taobao.taopai.common.TPAdapterInstance;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter<GoodsListAdapter.GoodsItemViewHolder> {

    public interface OnItemSelectedListener {
        /**
         * Both values are always passed: in multi mode itemModel is mSelectedItem, which only
         * single-mode clicks set, and in single mode the list is whatever multiSelectedList holds.
         */
        void onItemSelected(GoodsListItemModel itemModel,ArrayList<GoodsListItemModel> multiItemList);
    }

    private List<GoodsListItemModel> mData;
    private Context context;

    private OnItemSelectedListener mItemSelectedListener;

    private GoodsListItemModel mSelectedItem;
    private boolean multiSelected = false;
    /**
     * Can be replaced with a caller's list by setMultiSelectedList; getMultiSelectedList returns
     * this live list, not a copy.
     */
    private ArrayList<GoodsListItemModel> multiSelectedList = new ArrayList<>();
    private int maxSelectedCount = 6; //默认支持选择最多六个

    public GoodsListAdapter(Context context,boolean multiSelected){
        mData = new ArrayList<>();
        this.context = context;
        this.multiSelected = multiSelected;
    }

    public void setMultiSelectedList(ArrayList<GoodsListItemModel> multiSelectedList){
        // Null or empty input is ignored, so this cannot clear a selection; clear() does that.
        if(multiSelectedList==null || multiSelectedList.size()==0){
            return;
        }

        // The models in the given list are not flagged selected here, so rows keep their old
        // checked state until their own flags change.
        this.multiSelectedList = multiSelectedList;
        if(mItemSelectedListener!=null){
            mItemSelectedListener.onItemSelected(mSelectedItem,multiSelectedList);
        }
    }

    public void setList(@NonNull List<GoodsListItemModel> data) {
        mData.clear();
        append(data);
    }

    public void setMaxSelectedCount(int maxSelectedCount){
        this.maxSelectedCount = maxSelectedCount;
    }

    public void append(@NonNull List<GoodsListItemModel> more) {
        int insertPos = mData.size();
        int insertCount = more.size();
        mData.addAll(more);
        // Appending 5 items to 10 yields notifyItemRangeInserted(10, 5); an empty adapter or an
        // empty batch falls back to a full refresh, which covers the first load after setList.
        if (insertPos > 0 && insertCount > 0) {
            notifyItemRangeInserted(insertPos, insertCount);
        } else {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mData.clear();
        // Empties the multi-select list as well, but mSelectedItem is left as it was.
        multiSelectedList.clear();

        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mItemSelectedListener = listener;
    }

    @Override
    public GoodsItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.taopai_listitem_goods_list, parent, false);
        final GoodsItemViewHolder holder = new GoodsItemViewHolder(v);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getIAdapterPosition();
                mData.get(pos);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(final GoodsItemViewHolder holder, final int position) {
        final GoodsListItemModel listItem = mData.get(position);
        holder.mTvItemTitle.setText(listItem.title);
        holder.mTvItemCategory.setText(listItem.category);
        // The checked state comes only from the model, so any change to selected needs a notify
        // before the row shows it.
        holder.mBtnSelect.setChecked(listItem.selected);

        ITPImageAdapter imageAdapter = TPAdapterInstance.mImageAdapter;
        if(imageAdapter!=null){
            imageAdapter.setImage(listItem.picUrl,holder.mImgItemPic);
        }
        // A new listener is attached on every bind and captures the item and its position at bind
        // time; performMultiClick uses that position for notifyItemChanged.
        holder.mBtnSelect.setOnClickListener(new ItemOnClickImpl(listItem,position));
    }

    @Override
    public int getItemCount() {
        return null == mData ? 0 : mData.size();
    }


    private class ItemOnClickImpl implements View.OnClickListener{

        GoodsListItemModel itemModel;
        int position;

        public ItemOnClickImpl(GoodsListItemModel itemModel, int position){
            this.itemModel = itemModel;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if(!multiSelected){
                performItemClick(itemModel);
            }else{
                performMultiClick(itemModel,position);
            }
        }
    }

    private void performMultiClick(GoodsListItemModel itemModel,int position){
        // Example: with maxSelectedCount 6 and six items chosen, a seventh tap shows the limit
        // toast and rebinds the row so the radio button, which checked itself on the tap, reverts
        // to the model's unselected state.
        if(!itemModel.selected){
            TPUTUtil.onGoodItemClicked(itemModel.itemId);
            if(multiSelectedList.size()==maxSelectedCount){
                Toast.makeText(context,context.getResources().getString(R.string.tp_share_bind_goods_limit_pre)+maxSelectedCount+context.getResources().getString(R.string.tp_share_bind_goods_limit_end),
                        Toast.LENGTH_SHORT).show();
                notifyItemChanged(position);
                return;
            }
            // The item is matched by identity in mData; if it is no longer there, nothing is
            // marked, yet the listener below is still notified.
            for(GoodsListItemModel listItem:mData){
                if(listItem==itemModel){
                    listItem.selected = true;
                    // The contains check keeps duplicates out, for example when the item already
                    // came in through setMultiSelectedList.
                    if(!multiSelectedList.contains(listItem)){
                        multiSelectedList.add(listItem);
                    }
                    break;
                }
            }
        }else {
            itemModel.selected = false;
            if(multiSelectedList.contains(itemModel)){
                multiSelectedList.remove(itemModel);
            }
        }

        if(mItemSelectedListener!=null){
            mItemSelectedListener.onItemSelected(mSelectedItem,multiSelectedList);
        }
        notifyItemChanged(position);
    }


    private void performItemClick(GoodsListItemModel itemModel) {
        // A tap on the selected item deselects it and leaves nothing selected; any other tap
        // selects it and unflags every other row.
        if (itemModel.selected) {
            itemModel.selected = false;
            mSelectedItem = null;
        } else {
            TPUTUtil.onGoodItemClicked(itemModel.itemId);
            for (GoodsListItemModel listItem : mData) {
                if (listItem == itemModel) {
                    listItem.selected = true;
                    mSelectedItem = listItem;
                } else {
                    listItem.selected = false;
                }
            }
        }

        if (mItemSelectedListener != null) {
            mItemSelectedListener.onItemSelected(mSelectedItem,multiSelectedList);
        }

        // A full refresh is needed because the previously selected row, wherever it is, may also
        // have changed.
        notifyDataSetChanged();
    }

    /** The selected item in single mode, null when none is. */
    public GoodsListItemModel getSelectedItem() {
        return mSelectedItem;
    }

    public ArrayList<GoodsListItemModel> getMultiSelectedList(){
        return multiSelectedList;
    }


    public class GoodsItemViewHolder extends IViewHolder {
        RadioButton mBtnSelect;
        ImageView mImgItemPic;
        TextView mTvItemTitle;
        TextView mTvItemCategory;
        View mRootView;


        public GoodsItemViewHolder(View itemView) {
            super(itemView);

            // Child views are looked up once per holder and reused on every bind.
            mBtnSelect = (RadioButton) itemView.findViewById(R.id.rbtn_taopai_goods_list_listitem_select_item);
            mImgItemPic = (ImageView) itemView.findViewById(R.id.img_taopai_goods_list_listitem_pic);
            mTvItemTitle = (TextView) itemView.findViewById(R.id.tv_taopai_goods_list_listitem_title);
            mTvItemCategory = (TextView) itemView.findViewById(R.id.tv_taopai_goods_list_listitem_category);

            mRootView = itemView;
        }

    }

}
