package com.taobao.message.uikit.widget;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * MultiItem Type List Adapter
 * 需要继承 并实现 mapData2Id() 的方法
 * 作用： 根据业务数据转换得到的ID
 * 再根据ID映射到不同的的resource id 从而实现多Item Type
 *
 * @param <T> ViewHolder Type
 * @param <V> UserData Type
 */
public abstract class BaseMultiTypesListAdapter<T, V> extends BaseListAdapter<T, V> {

    // 系统的ItemView Type id 映射
    private SparseIntArray mTypeMap = new SparseIntArray();
    // 当前最大的系统ItemType值
    private int mMaxType = -1;

    // item type's counts
    private int mViewTypeCount;

    public BaseMultiTypesListAdapter(Context context, int viewTypeCount, List<V> dataList) {
        // Resource id 0 is never inflated; each row's layout comes from mapData2Id instead.
        super(context, 0, dataList);
        this.mViewTypeCount = viewTypeCount;
    }

    /**
     * 根据需要将数据ID映射到 RES ID
     * @param data UserData
     * @return
     */
    protected abstract int mapData2Id(V data);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V item = mDataList.get(position);
        T holder;

        if (convertView == null) {
            // The id from mapData2Id is used directly as the layout resource to inflate.
            convertView = inflateByResourceId(mapData2Id(item), parent);
            holder = view2Holder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (T) convertView.getTag();
        }

        bindViewHolder(holder, item, position);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataList.size() <= position) {
            return -1;
        }
        V data = mDataList.get(position);
        int orginId = mapData2Id(data);
        // Gives each distinct id a view type from 0 up in order of first use; more than
        // viewTypeCount distinct ids yields types out of the range the list allows.
        if (mTypeMap.get(orginId, -1) != -1) {
            return mTypeMap.get(orginId);
        } else {
            mMaxType ++;
            mTypeMap.put(orginId, mMaxType);
            return mMaxType;
        }
    }
}
