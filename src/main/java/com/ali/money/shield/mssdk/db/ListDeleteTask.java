/*
 * Transaction body run by AppVirusDao.saveScanInfoList; it issues one delete per list item and
 * logs each removed-row count.
 */
package com.ali.money.shield.mssdk.db;

import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.util.SdkLog;

import java.util.Iterator;
import java.util.List;

// 事务任务：按包名删除列表中的扫描结果
class ListDeleteTask implements DbTask {
    final AppVirusDao owner;
    final List scanInfos;

    ListDeleteTask(AppVirusDao owner, List scanInfos) {
        this.owner = owner;
        this.scanInfos = scanInfos;
    }

    @Override
    public void execute(Object db) {
        // Deletes go through owner, which reuses the writable database inside the open
        // transaction. An element that is not an AppVirusScanInfo throws ClassCastException, which
        // rolls back every delete.
        Iterator iterator = scanInfos.iterator();
        int id;
        while (iterator.hasNext()) {
            AppVirusScanInfo scanInfo = (AppVirusScanInfo) iterator.next();
            id = owner.deleteRows("", "" + "=?", new String[]{scanInfo.pkgName});
            SdkLog.log("MS-SDK", "delete value " + id);
        }
    }
}
