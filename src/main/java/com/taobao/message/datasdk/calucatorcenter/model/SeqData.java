/*
 * Wraps a data item with an int order; equality and hashing look only at the data.
 */
package com.taobao.message.datasdk.calucatorcenter.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class SeqData<DATA> implements Serializable{

    private int order = 0;
    private DATA data;


    public SeqData(int order,DATA data){
        this.order = order;
        this.data = data;
    }

    /**
     * Compares only the wrapped data and ignores order; a null data field throws
     * NullPointerException.
     */
    public boolean equals(SeqData seqData){
        return data.equals(seqData.getData());

    }

    /**
     * Items holding the same data hash alike whatever their order; null data throws
     * NullPointerException.
     */
    @Override
    public int hashCode() {
        return data.hashCode();
    }

    public int getOrder() {
        return order;
    }

    public DATA getData() {
        return data;
    }


}
