/*
 * RecyclerView adapter over a list of TypedObject items. getItemViewType maps each item's dataType
 * to a view type, ViewHolderFactory builds the matching BaseViewHolder, and onBindViewHolder
 * passes the item to that holder's bindData. The list is held by reference, not copied.
 */
package com.taobao.live4anchor.live.ad;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.taobao.live4anchor.live.business.TypedObject;

import java.util.ArrayList;

public class AdViewListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private ArrayList<TypedObject> mDataList;
    private Activity mHostActivity;

    public AdViewListAdapter(Activity activity) {
        this.mHostActivity = activity;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return ViewHolderFactory.createViewHolder(viewGroup, viewType, mHostActivity);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        // The holder's bindData checks the item's class itself and does nothing for a type it does
        // not handle.
        baseViewHolder.bindData(mDataList.get(position));
    }

    public void setDataList(ArrayList<TypedObject> dataList) {
        // Only the reference is replaced, with no notify call, so the RecyclerView learns of the
        // change only when the caller notifies the adapter.
        this.mDataList = dataList;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so RecyclerView asks for no view types or bindings
        // before setDataList is called.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        TypedObject obj = mDataList.get(position);
        // unknown types fall back to the introduction view
        int typeId = 1011;
        // Each of 1011 to 1015 passes through unchanged; any other value, such as 0, becomes 1011.
        switch (obj.dataType) {
            case 1011:
                typeId = 1011;
                break;
            case 1012:
                typeId = 1012;
                break;
            case 1013:
                typeId = 1013;
                break;
            case 1014:
                typeId = 1014;
                break;
            case 1015:
                typeId = 1015;
                break;
        }
        return typeId;
    }
}
