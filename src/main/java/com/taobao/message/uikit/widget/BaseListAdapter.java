/*
 * List adapter that puts view recycling in one place. For a new row, getView inflates mResourceId,
 * builds a holder through view2Holder and stores it as the view's tag. A recycled row reuses the
 * holder from its tag. In both cases bindViewHolder then fills the holder with the item at that
 * position, so subclasses only say how to find subviews and how to bind data.
 */
package com.taobao.message.uikit.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 通用ListAdapter
 * 继承BaseAdapter 改造getView方法,通过View模型绑定到ViewHolder, 以达到抽象更好更快的写ListAdapter的目的
 *
 * @param <V> 单个Item的类型信息
 * @param <T> 单个Item ViewHolder的类型
 */
public abstract class BaseListAdapter<T, V> extends BaseAdapter {

    protected List<V> mDataList = new ArrayList<>();
    protected LayoutInflater mInflater;
    protected int mResourceId;
    protected Context mContext;

    /**
     * The given list is stored by reference, not copied; a null list leaves the empty ArrayList in
     * place.
     */
    public BaseListAdapter(Context context, int resourceId, List<V> dataList) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mResourceId = resourceId;
        this.mContext = context;
        if (null != dataList) {
            this.mDataList = dataList;
        }
    }

    @Override
    public int getCount() {
        // The field is protected, so a subclass may set it to null; the count then reads as 0.
        if (mDataList == null) {
            return 0;
        } else {
            return mDataList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (mDataList == null) {
            return null;
        } else {
            return mDataList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V item = mDataList.get(position);
        T holder;

        if (convertView == null) {
            convertView = inflateByResourceId(mResourceId, parent);
            holder = view2Holder(convertView, position);
            convertView.setTag(holder);
        } else {
            // This unchecked cast holds as long as every row view was inflated by this adapter and
            // tagged with a holder of type T.
            holder = (T) convertView.getTag();
        }

        bindViewHolder(holder, item, position);

        return convertView;
    }

    protected View inflateByResourceId(int resourceId, ViewGroup parent) {
        // Passing parent with attachToRoot false applies the parent's layout params without
        // attaching the view; the list adds the row itself.
        return mInflater.inflate(resourceId, parent, false);
    }

    /**
     * 把view 转换成holder
     *
     * @param convertView
     * @param position
     * @return
     */
    protected abstract T view2Holder(View convertView, int position);

    /**
     * 把数据绑定到 holder
     *
     * @param t
     * @param v
     * @param position
     */
    protected abstract void bindViewHolder(T t, V v, int position);
}
