/*
 * List-change callback for an ObservableList. On a range change it collects the changed items into
 * a set and passes them to notify with onItemRangeChanged; subclasses override notify to react.
 * The whole-list, insert, move and remove callbacks do nothing.
 */
package com.taobao.message.kit.dataprovider;

import android.databinding.ObservableList;

import java.util.HashSet;

public abstract class ObserverListBinder<SRC, DIST>
    extends ObservableList.OnListChangedCallback<ObservableList<SRC>> {
    private static final String TAG = "ObserverListBinder";

    protected void notify(OnListChangedType changedType, HashSet<SRC> changeList) {

    }

    /**
     * Reads the items from positionStart up to positionStart + itemCount - 1; for example, start 2
     * with count 3 gives items 2, 3 and 4. Equal items collapse into one entry in the HashSet.
     */
    private HashSet<SRC> getChangedListSet(ObservableList<SRC> list, int positionStart, int itemCount) {
        HashSet<SRC> changedSet = new HashSet<SRC>();
        for (int i = positionStart; i < positionStart + itemCount; i++) {
            changedSet.add(list.get(i));
        }
        return changedSet;
    }

    @Override
    public void onChanged(ObservableList<SRC> list) {
    }

    @Override
    public void onItemRangeChanged(ObservableList<SRC> list, int positionStart, int itemCount) {
        notify(OnListChangedType.onItemRangeChanged, getChangedListSet(list, positionStart, itemCount));
    }

    @Override
    public void onItemRangeInserted(ObservableList<SRC> list, int positionStart, int itemCount) {
    }

    @Override
    public void onItemRangeMoved(ObservableList<SRC> list, int fromPosition, int toPosition, int itemCount) {
    }

    @Override
    public void onItemRangeRemoved(ObservableList<SRC> list, int positionStart, int itemCount) {
    }
}
