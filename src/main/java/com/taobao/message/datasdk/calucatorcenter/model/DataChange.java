/*
 * Describes one change to a data item: an int type, the item's id, the item, an untyped diff and a
 * new-data flag. The constructor is private, so instances come only from the nested Build. build
 * checks the fields before returning the object. A built DataChange has no setters.
 */
package com.taobao.message.datasdk.calucatorcenter.model;

import android.support.annotation.Keep;

import com.taobao.message.kit.util.TextUtils;

import java.io.Serializable;

@Keep
public class DataChange<DATA>  implements Serializable,Cloneable{
    /**
     * build rejects any negative type, so this -1 default never leaves the builder.
     */
    private int type = -1;
    private String dataId;
    private DATA data;
    private Object diff ;
    private boolean isNewData;

    private DataChange(int type){
        this.type = type;
    }


    public int getType() {
        return type;
    }



    public String getDataId() {
        return dataId;
    }

    public DATA getData() {
        return data;
    }

    public Object getDiff() {
        return diff;
    }

    public boolean isNewData() {
        return isNewData;
    }


    public static class Build<DATA>{
        private DataChange<DATA> dataChange;
        public Build(int type){
             dataChange = new DataChange<DATA>(type);

        }
        public Build data(DATA data){
            dataChange.data = data;
            return this;
        }
        public Build id(String id){
            dataChange.dataId = id;
            return this;
        }

        public Build diffData(Object param){
            dataChange.diff = param;
            return this;
        }
        /**
         * The Boolean is unboxed here, so passing null throws NullPointerException.
         */
        public Build newData(Boolean newData){
            dataChange.isNewData = newData;
            return this;
        }
        // Types 0..4 and 99 are accepted; type 4 needs no id, types 2 and 4 need no data.
        public DataChange<DATA> build(){
            // Example: new Build(0).data(x).build() throws for the missing id, while new
            // Build(4).build() succeeds with neither id nor data.
            if(TextUtils.isEmpty(dataChange.dataId)&& dataChange.type != 4){
                throw new RuntimeException(" dataId is null ");
            }
            // Types 5 through 98 and every type above 99 fail here.
            if(dataChange.type<0||(dataChange.type>4&&dataChange.type!= 99)){
                throw new RuntimeException(" type is not support " + dataChange.type);
            }
            // Example: new Build(2).id("a").build() passes without data, but the same call with
            // type 1 throws.
            if(dataChange.type!= 4&&dataChange.type!= 2&& dataChange.getData() == null){
                throw new RuntimeException(" data is not support null : " + dataChange.type);
            }
            return dataChange;
        }
    }
    @Override
    public String toString() {
        return "DataChange{" +
                "type=" + type +
                ", dataId='" + dataId + '\'' +
                ", isNewData=" + isNewData +
                '}';
    }
}
