/*
 * Keeps a bounded list of at most 20 items for a RecyclerView and drops the oldest when new items
 * push it past that size. Creating and binding rows is handed to the OnHandlerItem callback given
 * at construction, so the adapter owns only the data list. addItem and addItems change the list
 * without notifying, so callers must call a notify method afterwards.
 */
package com.pelrerix.comments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class ChatAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private List<T> mList;
    private Context mContext;
    private OnHandlerItem<T, VH> mOnHandlerItem;
    /**
     * Cap on stored items; once it is exceeded, entries are removed from index 0, the oldest.
     */
    private int mMaxSize = 20;


    public ChatAdapter(Context context, ChatAdapter.OnHandlerItem<T, VH> onHandlerItem) {
        // Assert.assertNotNull throws AssertionFailedError on null, which matters because every
        // create and bind call goes through this callback.
        Assert.assertNotNull(onHandlerItem);
        mList = new ArrayList<>();
        mContext = context;
        mOnHandlerItem = onHandlerItem;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so all rows share one holder type.
        return mOnHandlerItem.onCreateViewHolder(mContext);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        mOnHandlerItem.onObtainData(holder, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public void addItem(T data) {
        if (data != null) {
            mList.add(data);
            // Example: with 20 items stored, adding a 21st removes index 0 and leaves 20, with the
            // new item last.
            if (mList.size() > mMaxSize) {
                mList.remove(0);
            }
        }
    }

    public void addItems(List<T> datas) {
        if (datas != null) {
            mList.addAll(datas);
            // A loop is needed because a batch can overflow by many: 15 stored plus 10 added gives
            // 25, so five are removed from the front. Null elements inside the batch are kept,
            // unlike in addItem.
            while (mList.size() > mMaxSize) {
                mList.remove(0);
            }
        }
    }

    /**
     * position must lie in 0..size-1, or List.get throws IndexOutOfBoundsException.
     */
    public T getItemData(int position) {
        return mList.get(position);
    }


    public interface OnHandlerItem<T, VH extends RecyclerView.ViewHolder> {
        VH onCreateViewHolder(Context context);

        void onObtainData(VH holder, T data);
    }

}
