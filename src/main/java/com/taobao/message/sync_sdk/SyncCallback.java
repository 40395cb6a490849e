/*
 * Listener for sync progress per biz type, category and account: a begin event with the filtered
 * data types, one event per synced page, and a finish event. SyncData pairs a data type name with
 * a size and is compared by value so it can sit in the reported sets.
 */
package com.taobao.message.sync_sdk;

import java.util.HashSet;
import java.util.Set;

public interface SyncCallback {

    void onSyncBegin(int biztype, int category, String identifier, Set<String> filterDataTypeSet);

    void onSyncFinish(int biztype, int category, String identifier, Set<SyncData> datalist);

    /**
     * 每同步一页数据回调一次
     *
     * @param identifier 账号
     */
    void onSyncPageFinish(int biztype, int category, String identifier, Set<SyncData> datalist);


    class SyncData {
        public String syncDataType;
        public int dataSize;

        public SyncData(String syncDataType, int dataSize) {
            this.syncDataType = syncDataType;
            this.dataSize = dataSize;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The getClass check means a subclass instance never equals a SyncData.
            if (o == null || getClass() != o.getClass()) return false;

            SyncData syncData = (SyncData) o;

            // Both fields feed equals and hashCode, and they are public, so changing them while
            // the object sits in a HashSet can make it unfindable.
            if (dataSize != syncData.dataSize) return false;
            // syncDataType must be non-null; equals and hashCode both dereference it.
            return syncDataType.equals(syncData.syncDataType);

        }

        @Override
        public int hashCode() {
            int result = syncDataType.hashCode();
            result = 31 * result + dataSize;
            return result;
        }

        /**
         * Gives every type name a size of 0, for example {"a","b"} becomes {(a,0),(b,0)}; a null
         * element throws NullPointerException when hashCode runs.
         */
        public static Set<SyncData> obtain(Set<String> dataTypes) {
            Set<SyncData> syncDatas = new HashSet<>();
            for (String dataType : dataTypes) {
                syncDatas.add(new SyncData(dataType, 0));
            }
            return syncDatas;
        }
    }

}
