/*
 * Feeds a list of GiftViewModel items to a list view, building a count-down view for gift type 0
 * and a normal view for any other type, and filling each view with its model. One item can be
 * marked selected. getView gives it a highlight background only if its model is selectable, and
 * otherwise drops the selection back to -1. The view built for position 0 is cached and reused
 * whenever position 0 arrives without a recycled view. onDestroy empties the data list, refreshes
 * the list and calls onDestroy on the cached view.
 */
package com.taobao.taolive.room.gift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.taolive.room.R;
import com.taobao.taolive.room.gift.view.CountDownGiftView;
import com.taobao.taolive.room.gift.view.GiftView;
import com.taobao.taolive.room.gift.view.NormalGiftView;
import com.taobao.live4anchor.live.gift.viewmodel.CustomGiftInfoModel;
import com.taobao.live4anchor.live.gift.viewmodel.GiftViewModel;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends BaseAdapter {
    /**
     * Built the first time position 0 needs a fresh view, and kept until the adapter is destroyed.
     */
    private GiftView mGiftViewPosition0;
    private Context mContext;
    /**
     * -1 means nothing is selected; any value outside the data range also yields no selected
     * model.
     */
    private int mSelectedPosition = -1;

    public void setDataSource(List<GiftViewModel> dataSource) {
        // Keeps the caller's list itself, so later changes to it, and the clear in onDestroy, are
        // shared with the caller; no refresh happens here.
        mDataSource = dataSource;
    }

    public void setSelectedPosition(int mSelectedPosition) {
        this.mSelectedPosition = mSelectedPosition;
    }

     /**
      * Unlike getModelByPosition, this method and getCustomModelByPosition do no range check, so
      * the position must be valid.
      */
     public boolean isSelectable(int position) {
        return mDataSource.get(position).customGiftInfoModel.selectable;
    }

    public GiftViewModel getModelByPosition(int position){
        if(position >= 0 && position < mDataSource.size()){
            return mDataSource.get(position);
        }else{
            return null;
        }
    }
    public CustomGiftInfoModel getCustomModelByPosition(int position){
        return mDataSource.get(position).customGiftInfoModel;
    }
    public GiftViewModel getSelectedModel(){
        if(mSelectedPosition >= 0 && mSelectedPosition < mDataSource.size()){
            return mDataSource.get(mSelectedPosition);
        }else{
            return null;
        }
    }

    private List<GiftViewModel> mDataSource= new ArrayList<GiftViewModel>();

    public GiftListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewModel model = mDataSource.get(position);
        View view = convertView;

        if(view == null){
            if(0 == position){
                if(mGiftViewPosition0 == null){
                    mGiftViewPosition0 = makeView(model.getGiftType());
                }
                view = mGiftViewPosition0;
            }else{
                view = makeView(model.getGiftType());
            }
        }
        // A null view appears only if makeView returned null, and an empty placeholder is shown
        // then. Data is filled into every gift view that is returned.
        if(view == null){
            view = new View(mContext);
        }else{
            ((GiftView) view).fillData(model);
        }
        // A selection that lands on an unselectable item is cleared while drawing, so
        // getSelectedModel returns null afterwards.
        if(mSelectedPosition == position){
            if(model.customGiftInfoModel.selectable == true){
                view.setBackgroundResource(R.drawable.taolive_gift_list_item_selected);
            }else{
                view.setBackgroundColor(Color.WHITE);
                mSelectedPosition = -1;
            }
        }else{
            view.setBackgroundColor(Color.WHITE);
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return mDataSource.get(position).getGiftType();
    }
    private GiftView makeView(int viewType) {
        GiftView view = null;

        // type 0 is the count-down gift, every other type uses the normal view
        switch (viewType){
            case 0:
                view = new CountDownGiftView(mContext);
                break;
            case 1:
            default:
                view = new NormalGiftView(mContext);
                break;
        }

        return view;
    }


    public void onDestroy(){
        if(mDataSource != null){
            mDataSource.clear();
            notifyDataSetChanged();
        }
        if(mGiftViewPosition0 != null){
            mGiftViewPosition0.onDestroy();
        }
    }
}
