/*
 * Transaction body run by AppVirusDao.saveScanInfoMap; it upserts each map value and logs the
 * resulting row id.
 */
package com.ali.money.shield.mssdk.db;

import android.content.ContentValues;

import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.util.SdkLog;

import java.util.Iterator;
import java.util.Map;

// 事务任务：插入或更新Map中的扫描结果
class MapInsertTask implements DbTask {
    final AppVirusDao owner;
    final Map scanInfoMap;

    MapInsertTask(AppVirusDao owner, Map scanInfoMap) {
        this.owner = owner;
        this.scanInfoMap = scanInfoMap;
    }

    @Override
    public void execute(Object db) {
        Iterator it = scanInfoMap.entrySet().iterator();
        long id;
        while (it.hasNext()) {
            Map.Entry<String, AppVirusScanInfo> entry = (Map.Entry<String, AppVirusScanInfo>) it.next();
            entry.getKey();
            AppVirusScanInfo scanInfo = entry.getValue();
            // Null values convert to null and are skipped without failing the batch.
            ContentValues values = owner.toContentValues(scanInfo);
            if (values != null) {
                // A -1 result is only logged, so the transaction still commits the other rows;
                // only a thrown exception rolls the batch back.
                id = owner.upsertRow("", values);
                SdkLog.log("MS-SDK", "insert value " + id);
            }
        }
    }
}
