/*
 * Background thread that reports one uninstalled package to the cloud. It reads every stored scan
 * record and copies version, name, certificate and file-hash details from the first record whose
 * package name matches, ignoring case. It then stamps the uninstall time and sends the result
 * through CloudScanClient.reportUninstall. Only when that report succeeds does it pass the DAO a
 * list holding a single record that carries just the package name.
 */
package com.ali.money.shield.mssdk.receiver;

import android.content.Context;

import com.ali.money.shield.mssdk.bean.AppParameter;
import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.bean.Const;
import com.ali.money.shield.mssdk.cloud.CloudScanClient;
import com.ali.money.shield.mssdk.db.AppVirusDao;
import com.ali.money.shield.mssdk.util.SdkLog;

import java.util.ArrayList;
import java.util.List;

class AppRemoveTask extends Thread {

    /**
     * Supplies formatTime, so the install and uninstall times share the receiver's date format.
     */
    final PackageReceiver receiver;
    Context context;
    String packageName;

    public AppRemoveTask(PackageReceiver receiver,Context context, String packageName) {
        super();
        this.receiver = receiver;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        super.run();
        try {
            // 用当前时间作为卸载时间
            long uninstallTime = System.currentTimeMillis();
            // If no stored record matches, the report is still sent with this object's default
            // field values.
            AppParameter param = new AppParameter();
            List<AppVirusScanInfo> list = AppVirusDao.getInstance(context).queryAllScanInfos();
            SdkLog.w("MS-SDK", "before app remove,table size:" + list.size());
            if ((list == null) || (list.isEmpty())) {
                return;
            }
            // The loop breaks at the first match, so a later row with the same package name is
            // ignored.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).pkgName.equalsIgnoreCase(packageName)) {
                    param.version = list.get(i).verName;
                    param.appName = list.get(i).appName;
                    param.installTime = receiver.formatTime(list.get(i).latestUpdateTime);
                    param.certMd5 = list.get(i).sigMD5String;
                    param.appName = list.get(i).appName;
                    param.uninstallTime = receiver.formatTime(uninstallTime);
                    param.pkgName = packageName;
                    param.size = list.get(i).fileSize;
                    param.data = list.get(i).fileMD5String;
                    // The file MD5 placed in data is labelled as an APK MD5 hash scan type for the
                    // server.
                    param.type = Const.ScanType.APK_HASH_MD5;
                    break;
                }
            }
            List<AppVirusScanInfo> all = new ArrayList<AppVirusScanInfo>();
            // Only pkgName is set on this record; every other field keeps its default when saved.
            AppVirusScanInfo newInfo = new AppVirusScanInfo();
            newInfo.pkgName = packageName;
            all.add(newInfo);
            CloudScanClient scanClient = new CloudScanClient(context);
            boolean success = scanClient.reportUninstall(param);
            if(success){
                AppVirusDao.getInstance(context).saveScanInfoList(all);
                if (SdkLog.enabled) {
                    SdkLog.w("MS-SDK", "after app remove,table size:"
                            + AppVirusDao.getInstance(context).queryAllScanInfos().size());
                }
            }
        } catch (Exception e) {
            // Failures are only logged at info level, and the thread ends without a retry.
            SdkLog.i("MS-SDK", e.getLocalizedMessage());
        }

    }

}
