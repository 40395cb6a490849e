/*
 * Observable list used as DataManager's store; it makes removeRange public to satisfy
 * ObservableTransmitList.
 */
package com.taobao.message.kit.dataprovider;

import android.databinding.ObservableArrayList;

public class ObservableArrayListEx<T> extends ObservableArrayList<T> implements ObservableTransmitList {

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
    }
}
