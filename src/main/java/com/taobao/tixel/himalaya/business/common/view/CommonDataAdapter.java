/*
 * Base RecyclerView adapter over a list of BaseData items that tracks one current item through
 * each item's mIsCurValue flag.
 */
package com.taobao.tixel.himalaya.business.common.view;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.taobao.tixel.himalaya.business.edit.model.BaseData;

import java.util.List;

public abstract class CommonDataAdapter<T extends BaseData> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> items;

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Scans every item: cur ends as the last flagged item, select as the last item whose material
     * tid, as a string, equals tid, or for a null or empty tid the last item with no material
     * detail. Only when they differ is the old flag cleared and the new one set, each with a
     * change notification. Example: flag at 2, match at 5 refreshes rows 2 and 5; with no match,
     * row 2 is cleared and nothing is selected.
     */
    public void selectByTid(String tid) {
        if (null == items) {
            return;
        }

        int cur = -1;
        int select = -1;
        for (int i = 0; i < items.size(); i++) {
            BaseData data = items.get(i);
            if (data.mIsCurValue) {
                cur = i;
            }

            if (TextUtils.isEmpty(tid) && null == data.mMaterialDetail) {
                select = i;
            } else if (null != data.mMaterialDetail && String.valueOf(data.mMaterialDetail.getTid()).equals(tid)) {
                select = i;
            }
        }
        if (cur!=select){
            if (cur!=-1){
                items.get(cur).mIsCurValue=false;
                notifyItemChanged(cur);
            }
            if (select!=-1){
                items.get(select).mIsCurValue=true;
                notifyItemChanged(select);
            }
        }
    }
}
