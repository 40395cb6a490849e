/*
 * Adapts a list of model objects for an Android AdapterView using the view-holder pattern. getView
 * inflates a row from the stored layout resource only when no recycled view is given, asks the
 * subclass's view2Holder to build a holder and stores it in the view's tag. Then, on every call,
 * it passes that holder and the model at the position to bindViewHolder.
 */
package com.taobao.tao.msgcenter.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, V> extends BaseAdapter {
    protected List<V> mDataList = new ArrayList<V>();
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected int mResourceId;

    /**
     * The caller's list is kept by reference, not copied; a null list leaves the empty list the
     * field starts with.
     */
    public BaseListAdapter(Context context, int itemId, List<V> dataList) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResourceId = itemId;
        mContext = context;
        if (dataList != null) {
            mDataList = dataList;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V model = mDataList.get(position);
        T viewHolder = null;

        if (convertView == null) {
            convertView = inflateByResourceId(mResourceId, parent);

            viewHolder = view2Holder(convertView, position);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view already carries the holder stored when it was inflated, so
            // view2Holder is not called again for it.
            viewHolder = (T) convertView.getTag();
        }

        bindViewHolder(viewHolder, model, position);
        return convertView;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected View inflateByResourceId(int resId, ViewGroup parent) {
        return mInflater.inflate(resId, parent, false/* attachToRoot */);
    }

    protected abstract T view2Holder(View v, int position);

    protected abstract void bindViewHolder(T viewHolder, V model, int position);

}
