/*
 * Binds a list of TypedObject items to a RecyclerView. getItemViewType turns each item's dataType
 * into a view type, onCreateViewHolder passes that type and the host Activity to
 * ViewHolderFactory, and onBindViewHolder gives the item at that position to the holder's
 * bindData. Until a list is set, getItemCount reports zero, so nothing is bound.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.taobao.pelrerix_opensdk.business.TypedObject;

import java.util.ArrayList;

public class AdViewListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private ArrayList<TypedObject> mDataList;
    private Activity mHostActivity;

    public AdViewListAdapter(Activity hostActivity){
        super();
        mHostActivity = hostActivity;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return ViewHolderFactory.createViewHolder(viewGroup, viewType, mHostActivity);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        baseViewHolder.bindData(mDataList.get(position));
    }

    /**
     * Only the reference is stored and the RecyclerView is not notified, so the caller must call a
     * notify method after setting or changing the list.
     */
    public void setDataList(ArrayList<TypedObject> dataList){
        mDataList = dataList;
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        TypedObject obj = mDataList.get(position);
        // the view type equals the data type; unknown types fall back to the live intro head
        switch (obj.dataType){
            case 1011:{
                return 1011;
            }
            case 1012:{
                return 1012;
            }
            case 1013:{
                return 1013;
            }
            case 1014:{
                return 1014;
            }
            case 1015:{
                return 1015;
            }
        }
        // For example, dataType 1012 gives view type 1012, while a dataType of 2000 gives 1011.
        return 1011;
    }
}
