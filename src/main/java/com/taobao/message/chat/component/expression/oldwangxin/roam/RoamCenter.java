/*
 * Keeps a user's expression packages and their ordering in step between the local database and a
 * remote roaming service. The work is done in two layers: a directory (the ordered list of
 * packages) and the expression contents of each package. Public entry points check that roaming is
 * supported and switched on for the account, then queue their work on a serial thread pool. A
 * directory sync reads the server copy, merges it with local rows, writes the result to the
 * database and then syncs each listed package. Local edits are pushed with a version check: code
 * 107 returns the server copy, which is merged locally and uploaded again only if it differs. A
 * last-success timestamp map and a static minimum interval are shared across calls to throttle
 * repeated requests.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionMainDal;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionPkgMainDal;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ExpressionUtils;
import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.RoamPackageList;
import com.taobao.message.chat.component.expression.oldwangxin.roam.config.RoamConfigManager;
import com.taobao.message.chat.component.expression.oldwangxin.roam.exception.DefaultRoamFailHandler;
import com.taobao.message.chat.component.expression.oldwangxin.roam.parse.RoamParser;
import com.taobao.message.chat.component.expression.oldwangxin.roam.transfer.ShopExpressionProxy;
import com.taobao.message.datasdk.ext.wx.config.ConfigUtils;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.kit.callback.CallBack2;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RoamCenter {
    private static final String TAG = "cbq@emotion";

    /**
     * Prefix for the directory throttle key in lastRoamTime; the full key is this text followed by
     * the account lid.
     */
    public static final String lazySyncRoamDir = "lazySyncRoamDir";
    /**
     * Prefix for per-package keys written after a package syncs; the key is this text, the package
     * roamId and then the lid.
     */
    public static final String lazySyncRoamPackage = "lazySyncRoamPackage_";

    /**
     * Created eagerly and reached only through getInstance(), because the constructor is private.
     */
    private static RoamCenter instance = new RoamCenter();

    /**
     * Minimum gap in ms between repeated roams, 30000 by default. Each public entry point
     * overwrites it from config for its account, and because it is static the last value read
     * applies to every account.
     */
    private static long minRoamSkip = 30*1000; //少于30秒重复的就不播游了 ，去打印错误就可以了

    public static RoamCenter getInstance(){
        return  instance;
    }

    /**
     * Server calls, packing and parsing, and the package and expression tables are all reached
     * through these four members.
     */
    private RoamServerImp roamServer = new RoamServerImp();
    private RoamParser roamParser = new RoamParser();
    private ExpressionPkgMainDal expressionPkgMainDao = new ExpressionPkgMainDal();
    private ExpressionMainDal expressionMainDao = new ExpressionMainDal();
    /**
     * Maps generateKey(action, lid) to the wall-clock ms of the last successful roam.
     * writeRoamTime fills it and isRoamFrequently reads it.
     */
    private HashMap<String,Long> lastRoamTime = new HashMap<>(); // 防止短时间重复漫游
    /**
     * While true, throttling is active. When false, isRoamFrequently always answers false and
     * writeRoamTime records nothing; the shown code never changes it.
     */
    private boolean avoidRoamFrequent = true;

    private RoamCenter() {}

    /**
     * 懒漫游目录，目录同步完成后再逐个同步表情包
     */
    public void lazySyncRoamDir(final Account account,final RoamCenter.SyncCallback syncCallback){

        //1.判断当前漫游地址是否遍漫游数据入口
        if (!ExpressionUtils.isSupportRoam()){
            // Unsupported roaming ends the call here without touching the callback, so a caller
            // waiting on it gets no reply.
            return;
        }

        // Refreshed before queuing so the throttle check inside the runnable uses this account's
        // configured interval.
        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());


        // All checks and the server read run inside this runnable, off the caller's thread.
        BaseRunnable runnable = new BaseRunnable() {
            @Override
            public void execute() {
                final SyncCallback innerSyncCallback;
                // A null callback is swapped for a no-op one so that later code can call it
                // without null checks.
                if (syncCallback == null) {
                    innerSyncCallback = new RoamCenter.EmptySyncCallback();
                } else {
                    innerSyncCallback = syncCallback;
                }
                // 漫游保险开关表情
                if (ConfigUtils.disableExpressionRoam(account.getLid())){
                    // The global kill switch and the per-account roam switch both report 1008 with
                    // the same message.
                    innerSyncCallback.onError(1008,IRoamServer.MESSAGE.ROAM_CLOSE);
                    return;
                }

                if (!RoamConfigManager.getIsRoamOpen(account.getLid())){
                    innerSyncCallback.onError(1008,IRoamServer.MESSAGE.ROAM_CLOSE);
                    return;
                }
                // Rejects with 1009 if a directory sync for this lid succeeded within minRoamSkip
                // ms. For example, a success at T followed by a request at T+20000 with the 30000
                // default is refused.
                if (isRoamFrequently(lazySyncRoamDir,account.getLid())){
                    innerSyncCallback.onError(1009,IRoamServer.MESSAGE.REQ_FREQUENT);
                    return;
                }
                MessageLog.e("BaseRunnable","lazySyncRoamDir() 开始懒漫游目录");
                roamServer.getRoamDir(account, new IRoamServer.RoamServerCallback() {
                    @Override
                    public void onSuccess(String content, Object... extra) {
                        // The server's result code arrives as the only element of extra; any other
                        // shape is treated as a malformed package, code 1010.
                        if (extra == null || extra.length != 1) {
                            onError(1010, IRoamServer.MESSAGE.PACKAGE_EROOR);
                            return;
                        }
                        int roamCode = (int) extra[0];
                        // Code 0 means the server has newer directory data, which is unpacked and
                        // merged into the local rows.
                        if (roamCode == 0) {
                            // 1. 发生了数据更新
                            MessageLog.e("BaseRunnable","lazySyncRoamDir() 服务端数据更新");
                            RoamPackageList roamPackageList = roamParser.unpackDir(content);
                            roamPackageList = updateRoamDirLocal(account, roamPackageList);
                            // updateRoamDirLocal returns null only when the database write reports
                            // failure. By then it has already reset the directory timestamp.
                            if (roamPackageList == null) {
                                MessageLog.e("BaseRunnable","lazySyncRoamDir() 服务端数据更新 懒漫游目录失败 code = [1004], message = ["+IRoamServer.MESSAGE.LOCAL_SYNC_ERROR+"]");
                                AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir",
                                        "", "");
                                innerSyncCallback.onError(1004,
                                        IRoamServer.MESSAGE.LOCAL_SYNC_ERROR);


                                DefaultRoamFailHandler.getInstance().handleFail(1004, IRoamServer.MESSAGE.LOCAL_SYNC_ERROR);
                                return;
                            }
                            MessageLog.e("BaseRunnable","lazySyncRoamDir() 服务端数据更新 懒漫游目录成功");
                            // Package syncing starts from the merged list, so packages added by
                            // the server are fetched as well.
                            lazySyncRoamPackage(account, roamPackageList, innerSyncCallback);
                            // The time is recorded only on this success path, so a failed read
                            // never blocks an immediate retry.
                            writeRoamTime(lazySyncRoamDir,account.getLid());

                        }else if (roamCode == 110) {
                            // 2. 没有数据更新(已经获取过数据了)
                            MessageLog.e("BaseRunnable","lazySyncRoamDir() 已经获取过数据 懒漫游目录成功");
                            writeRoamTime(lazySyncRoamDir,account.getLid());
                            // Code 110 means the directory is unchanged, so every local package is
                            // checked against the server individually.
                            RoamPackageList roamPackageList = new RoamPackageList();
                            RoamPackageList aa = new RoamPackageList();
                            aa.list.addAll(expressionPkgMainDao.queryAllLocalPackages(account.getIdentity()));
                            roamPackageList.list.addAll(aa.list);
                            lazySyncRoamPackage(account, roamPackageList, innerSyncCallback);
                        } else if (roamCode == 102 ||
                                roamCode == 112) {
                            // 3. 没有数据
                            MessageLog.e("BaseRunnable","lazySyncRoamDir() 服务端数据不存在 code="+roamCode);
                            // Codes 102 and 112 mean the server has no directory, so the local one
                            // is uploaded. The throttle time is written only once the upload
                            // completes.
                            setRoamDirRemote(account, new SyncCallback() {
                                @Override
                                public void onComplete() {
                                    writeRoamTime(lazySyncRoamDir,account.getLid());
                                    innerSyncCallback.onComplete();
                                }

                                @Override
                                public void onData(ExpressionPkg expressionPkg) {
                                    innerSyncCallback.onData(expressionPkg);

                                }

                                @Override
                                public void onError(int code, String errMessage) {
                                    innerSyncCallback.onError(code, errMessage);

                                }
                            });

                        } else {
                            // 4. 异常情况
                            onError(1010, IRoamServer.MESSAGE.PACKAGE_EROOR);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Read failures are logged, reported to monitoring, passed to the caller
                        // and then handed to the shared failure handler, in that order.
                        MessageLog.e("BaseRunnable","lazySyncRoamDir() 懒漫游目录 向服务端读目录失败 code = ["+code+"], message = ["+message+"]");
                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                        innerSyncCallback.onError(code, message);
                        DefaultRoamFailHandler.getInstance().handleFail(code, message);
                    }
                });
            }
        };


        // The serial queue keeps this runnable from overlapping with other work queued the same
        // way.
        ThreadPoolManager.getInstance().doSerialAsyncRun(runnable);
    }

    /**
     * Pushes the local directory to the server without a callback and without the frequency check.
     */
    public void lazyCheckRoamDir(Account account){

        //1.判断当前漫游地址是否遍漫游数据入口
        if (!ExpressionUtils.isSupportRoam()){
            return;
        }

        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());
        BaseRunnable runnable = new BaseRunnable() {
            @Override
            public void execute() {
                // 漫游保险开关表情
                if (ConfigUtils.disableExpressionRoam(account.getLid())){
                    return;
                }
                if (!RoamConfigManager.getIsRoamOpen(account.getLid())){
                    return;
                }
                // A null callback means results are only logged and reported to monitoring.
                setRoamDirRemote(account, null);
            }
        };

        ThreadPoolManager.getInstance().doSerialAsyncRun(runnable);
    }

    /**
     * Uploads one package. Only getPid() of the argument is used to find the stored copy.
     */
    public void lazyCheckRoamPackage(final Account account, final ExpressionPkg expressionPkg){
        //1.判断当前漫游地址是否遍漫游数据入口

        if (!ExpressionUtils.isSupportRoam()){
            return;
        }
        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());
        BaseRunnable runnable = new BaseRunnable() {
            @Override
            public void execute() {
                if (ConfigUtils.disableExpressionRoam(account.getLid())){
                    return;
                }
                if (!RoamConfigManager.getIsRoamOpen(account.getLid())){
                    return;
                }
                // Re-reads the package by pid so the upload carries the stored fields and
                // expressions rather than the possibly partial object passed in.
                ExpressionPkg expressionPkgWithAllData = expressionPkgMainDao.queryPackageById(account.getIdentity(), expressionPkg.getPid());
                setRoamPackageRemote(account, expressionPkgWithAllData);
            }
        };

        ThreadPoolManager.getInstance().doSerialAsyncRun(runnable);
    }

    //仅用于本地匹配以及把本地数据更新到服务端
    private synchronized void setRoamDirRemote(final Account account, final SyncCallback callback) {


        // Uses the query without expression lists, since a directory upload describes packages,
        // not their contents.
        RoamPackageList roamPackageListFromLocal = new RoamPackageList();
        RoamPackageList aa = new RoamPackageList();
        aa.list.addAll(expressionPkgMainDao.queryAllLocalPackagesWithoutList(account.getIdentity()));
        roamPackageListFromLocal.list.addAll(aa.list);
        // A single null package, empty roamId, or shop_ package with shopId -1 aborts the whole
        // upload. Nothing is sent and the callback is not called.
        for (int i = 0; i < roamPackageListFromLocal.list.size(); i ++){
            ExpressionPkg expressionPkg = roamPackageListFromLocal.list.get(i);
            if (expressionPkg == null){
                return;
            }
            if (TextUtils.isEmpty(expressionPkg.getRoamId())){
                // 存在异常数据时不上传目录
                return;
            }
            if (expressionPkg.getRoamId().startsWith("shop_") && expressionPkg.getShopId() == -1){
                // 存在异常数据时不上传目录
                return;
            }
        }


        // The validated local list is serialized as it is, in query order.
        String roamDirLocalStr = roamParser.packDir(roamPackageListFromLocal);

        MessageLog.e(TAG,"setRoamDir() 开始设置漫游目录 local=size:"+roamPackageListFromLocal.list.size()+",content:"+roamDirLocalStr);
        AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);
        // One upload is counted in monitoring before it is sent, whatever the outcome.
        roamServer.setRoamDir(account, roamDirLocalStr, new IRoamServer.RoamServerCallback() {
            @Override
            public void onSuccess(String content, Object... extra) {
                MessageLog.e(TAG,"setRoamDir() 设置漫游目录 成功");
                AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncDir");
                // On success each local package is reported through onData, in order, followed by
                // one onComplete.
                if (callback != null) {
                    for (int i = 0; i < roamPackageListFromLocal.list.size(); i++) {
                        callback.onData(roamPackageListFromLocal.list.get(i));
                    }
                    callback.onComplete();
                }
            }

            // For code 107 the message holds the server's current directory instead of error text.
            @Override
            public void onError(int code, String message) {
                // 版本号不匹配
                if (code == 107) {
                    //这里服务端的版本号不匹配，新的服务端信息，需要比较本地和新的服务端信息是否一样。
                    // 版本不一致
                    RoamPackageList roamPackageListFromServer = roamParser.unpackDir(message);
                    //msgRoamPackage本地更新之后的
                    RoamPackageList msgRoamPackage = updateRoamDirLocal(account,
                            roamPackageListFromServer);//两个信息一样，就可以退出了，不一样才需要去更新服务端
                    // A failed local write stops here; updateRoamDirLocal has already reset the
                    // directory timestamp.
                    if (msgRoamPackage == null){
                        // 更新本地数据失败
                        return;
                    }
                    // If the merged result matches the server copy, there is nothing to push.
                    if (!checkShouldUpdateServer(msgRoamPackage, roamPackageListFromServer)) {
                        // 不需要更新远端
                        return;
                    }
                    // The second upload sends the merged directory, not the original local one.
                    roamServer.setRoamDir(account, roamParser.packDir(msgRoamPackage), new IRoamServer.RoamServerCallback() {
                        @Override
                        public void onSuccess(String content, Object... extra) {
                            MessageLog.e(TAG, "setRoamDir() 漫游目录 成功");
                            AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncDir");

                            if (callback != null) {
                                // What gets reported is the local list captured before the merge,
                                // not msgRoamPackage.
                                for (int i = 0; i < roamPackageListFromLocal.list.size(); i++) {
                                    callback.onData(roamPackageListFromLocal.list.get(i));
                                }
                                callback.onComplete();
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            MessageLog.e(TAG, "setRoamDir() 漫游目录 向服务端写目录失败 code=" + code + ",message=" + message);
                            AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");

                            DefaultRoamFailHandler.getInstance().handleFail(code, message);
                            if (callback != null) {
                                callback.onError(code, message);
                            }
                        }
                    });
                } else {

                    // Any code other than 107 goes to monitoring, the shared failure handler and
                    // then the caller.
                    MessageLog.e(TAG, "setRoamDir() 漫游目录 向服务端写目录失败 code=" + code + ",message=" + message);
                    AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                    DefaultRoamFailHandler.getInstance().handleFail(code, message);
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                }
            }
        });
    }

    /**
     * Merges a server directory into the local package rows and returns the merged, reordered
     * list, or null when the database write fails.
     */
    private synchronized RoamPackageList updateRoamDirLocal(Account account, RoamPackageList msg) {


        MessageLog.e(TAG,"syncRoamDir() 漫游目录 服务端数据更新");
        //需要获取去掉本地表情包
        RoamPackageList roamPackageListFromLocal = new RoamPackageList();
        // Includes expression lists, so the merge and the diff see full packages.
        RoamPackageList aa = new RoamPackageList();
        aa.list.addAll(expressionPkgMainDao.queryAllLocalPackages(account.getIdentity()));
        roamPackageListFromLocal.list.addAll(aa.list);
        RoamPackageList roamPackageListFromLocalCopy = new RoamPackageList();
        // Entries that are null, have an empty roamId, or are shop_ with shopId -1 are left out of
        // the merge input. The unfiltered list is still used for the diff below.
        for (int i = 0; i < roamPackageListFromLocal.list.size(); i++) {

            ExpressionPkg expressionPkg = roamPackageListFromLocal.list.get(i);
            if (expressionPkg == null) {
                continue;
            }
            if (TextUtils.isEmpty(expressionPkg.getRoamId())){
                //这里请过滤掉，太诡异了
                continue;
            }
            if (expressionPkg.getRoamId().startsWith("shop_") && expressionPkg.getShopId() == -1){
                //这里请过滤掉，太诡异了
                continue;
            }
            roamPackageListFromLocalCopy.list.add(expressionPkg);
        }


        MessageLog.e(TAG,"syncRoamDir() 漫游目录 获取服务端更新成功 server=size:"+msg.list.size()+",content:"+msg);
        // 第一步：差分合并结果
        RoamPackageList res = roamParser.mergeRoamDir(msg, roamPackageListFromLocalCopy);
        // Moves custom_default and team_default to the front and sets their logos before anything
        // is written.
        checkMergeDirResult(res);
        MessageLog.e(TAG,"syncRoamDir() 漫游目录 merge res=size:"+res.list.size()+",content:"+res);


        // ========第二步：刷入数据库========
        MessageLog.e(TAG,"updateLocal() 漫游目录 开始");
        // The diff runs from the full local list to the merged result and yields ADD, DELETE and
        // UPDATE lists for the write.
        HashMap<String, List<ExpressionPkg>> diff = roamParser.different(roamPackageListFromLocal,res);
        // The database write must run before the list is returned, because it also stamps each
        // package's modify time.
        boolean flag = flushRoamDirToDataBase(res, diff,account);
        if (flag) {
            // 成功
            MessageLog.e(TAG,"updateLocal() 漫游目录 成功3");
            AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncDir");
            return res;
        } else {
            // 失败
            AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
            MessageLog.e(TAG,"updateLocal() 漫游目录 本地写入失败");
        }

        // ========第三步：处理错误逻辑========
        // 重置timeStamp
        roamServer.resetTimeStamp("face_index", account.getLid());
        return null;

    }

    /**
     * 是否需要更新远端目录
     */
    private boolean checkShouldUpdateServer(RoamPackageList local, RoamPackageList server) {
        // Returns true if the diff is null or any ADD, DELETE or UPDATE list has entries. It
        // returns false only when all three are missing or empty.
        HashMap<String, List<ExpressionPkg>> diff = roamParser.different(local, server);
        if (diff == null) {
            return true;
        }
        List<ExpressionPkg> add = diff.get("ADD");
        if (add != null && !add.isEmpty()) {
            return true;
        }
        List<ExpressionPkg> delete = diff.get("DELETE");
        if (delete != null && !delete.isEmpty()) {
            return true;
        }
        List<ExpressionPkg> update = diff.get("UPDATE");
        if (update != null && !update.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 是否需要更新远端表情包
     */
    private boolean checkShouldUpdateServer(ExpressionPkg local, ExpressionPkg server) {
        // Same rule as the directory version, applied to the expression-level diff between two
        // packages.
        HashMap<String, List<Expression>> diff = roamParser.different(local, server);
        if (diff == null) {
            return true;
        }
        List<Expression> add = diff.get("ADD");
        if (add != null && !add.isEmpty()) {
            return true;
        }
        List<Expression> delete = diff.get("DELETE");
        if (delete != null && !delete.isEmpty()) {
            return true;
        }
        List<Expression> update = diff.get("UPDATE");
        if (update != null && !update.isEmpty()) {
            return true;
        }
        return false;
    }

    // 做最后一步检测
    private void checkMergeDirResult(RoamPackageList pkgList) {
        // With fewer than two entries the list is only logged, and no logos or reordering are
        // applied.
        if (pkgList.list == null || pkgList.list.size() < 2) {
            MessageLog.e(TAG,"checkMergeDirResult() 漫游目录 合并后大小不正确");
            return;
        }

        // These two position checks only log. The loop below does the actual reordering.
        if (!"custom_default".equals(pkgList.list.get(0).getRoamId())) {
            MessageLog.e(TAG,"checkMergeDirResult() 漫游目录 合并后cutom_default不在首位");
        }

        if (!"team_default".equals(pkgList.list.get(1).getRoamId())) {
            MessageLog.e(TAG,"checkMergeDirResult() 漫游目录 合并后team_default不在次位");
        }

        List<ExpressionPkg> headers = new ArrayList<ExpressionPkg>();

        // For example, [A, team_default, custom_default, B] makes headers [custom_default,
        // team_default]. After removal and reinsertion the list is [custom_default, team_default,
        // A, B].
        for (ExpressionPkg pkg : pkgList.list) {

            if ("custom_default".equals(pkg.getRoamId())) {
                // The logo field holds the drawable resource id written as a decimal string.
                pkg.setLogoUrl(String.valueOf(R.drawable.custom_expression_logo));
                headers.add(0, pkg);
            } else if ("team_default".equals(pkg.getRoamId())) {
                pkg.setLogoUrl(String.valueOf(R.drawable.team_expression_logo));
                headers.add(pkg);
            }
        }
        // Headers are removed by equality and then put back at index 0, so each header appears
        // exactly once, at the front.
        pkgList.list.removeAll(headers);
        pkgList.list.addAll(0, headers);
    }

    // 2. 更新目录的数据库入口
    @WorkerThread
    private boolean flushRoamDirToDataBase(RoamPackageList roamPackageList, HashMap<String, List<ExpressionPkg>> dbMap,Account account) {
        AtomicBoolean isSuccess = new AtomicBoolean(true);
        MessageLog.e(TAG,"flushRoamDirToDataBase 目录同步后更新数据库,res="+roamPackageList);
        // 删除正在被删除的表情包
        List<ExpressionPkg> deletes = dbMap.get("DELETE");
        MessageLog.e(TAG,"flushRoamDirToDataBase 目录同步后更新数据库,deletes="+deletes);
        if (deletes != null) {
            for (ExpressionPkg pkg : deletes) {
                if (pkg != null) {
                    // 重置对应的时间戳
                    roamServer.resetTimeStamp(pkg.getRoamId(), account.getLid());
                    List<ExpressionPkg> iPKgs = new ArrayList();
                    iPKgs.add(pkg);
                    expressionPkgMainDao.deleteExpressionPkgList(account.getIdentity(), iPKgs);
                    // 删除对应表情包文件夹
                    if (pkg.getShopId() != -1) {
                        ExpressionUtils.delDir(ExpressionUtils.getExpressionPkgDir(pkg.getShopId(), account.getLid()));
                    }
                }
            }
        }

        // 创建需要创建的表情包
        List<ExpressionPkg> adds = dbMap.get("ADD");
        MessageLog.e(TAG,"flushRoamDirToDataBase 目录同步后更新数据库,adds="+adds);
        if (adds != null) {
            for (ExpressionPkg pkg : adds) {
                if (pkg != null) {
                    // Only non-shop packages are inserted here. Shop packages are added through
                    // ShopExpressionProxy during package sync.
                    if (pkg.getShopId() == -1) {
                        List<ExpressionPkg> iPKgs = new ArrayList();
                        iPKgs.add(pkg);
                        expressionPkgMainDao.insertExpressionPkgList(account.getIdentity(), iPKgs);
                    }
                }
            }
        }

        // 更新表情包属性
        List<ExpressionPkg> updates = dbMap.get("UPDATE");
        if (updates != null) {
            // The final false argument is passed to the DAO in the same way for both batch
            // updates.
            expressionPkgMainDao.updateExpressionPkgList(account.getIdentity(), updates, false);
        }

        // 第三步：按目录顺序刷新修改时间
        // 在目录同步后更新数据库
        long index = System.currentTimeMillis() - roamPackageList.list.size() + 1;
        for (int i = 0; i < roamPackageList.list.size(); i++) {
            roamPackageList.list.get(i).setModifyTime(i + index);
        }
        // Every package in the merged list is rewritten so its new modify time is stored.
        expressionPkgMainDao.updateExpressionPkgList(account.getIdentity(), roamPackageList.list, false);
        MessageLog.e(TAG,"flushRoamDirToDataBase 目录同步后更新数据库,roamPackageList.list="+roamPackageList.list.size());
        return isSuccess.get();
    }



    /*
     * 单个表情包同步
     *
     * !!!callback 回调方法在子线程
     */

    public static class EmptySyncCallback implements SyncCallback {
        /**
         * No-op callback that stands in when a caller passes null, so completion and error paths
         * can call it without checks.
         */
        @Override
        public void onData(ExpressionPkg expressionPkg) {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(int code, String message) {

        }
    }

    /**
     * Syncs each package in the list. Shop packages go through ShopExpressionProxy and all others
     * go through the roam server. Callbacks report each package as it finishes.
     */
    private synchronized void lazySyncRoamPackage(final Account account, final RoamPackageList roamPackageList,
                                                  final SyncCallback callback) {

        final SyncCallback safeCallback;
        if (callback == null) {
            safeCallback = new EmptySyncCallback();
        } else {
            safeCallback = callback;
        }


        // A missing list is reported as local sync error 1004 and nothing is started.
        if (roamPackageList == null || roamPackageList.list == null) {
            safeCallback.onError(1004,
                    IRoamServer.MESSAGE.LOCAL_SYNC_ERROR);
            return;
        }

        // Shared across the asynchronous callbacks. Skips and every result increment it, and only
        // a success whose increment reaches count fires onComplete. For example, 1 skipped package
        // plus 2 successes gives 3 == count.
        AtomicInteger index = new AtomicInteger(0);
        final int count = roamPackageList.list.size();
        for (final ExpressionPkg pkg: roamPackageList.list) {
            //漫游开关关闭时只同步团队表情包
            if (!RoamConfigManager.getIsRoamOpen(account.getLid()) && !pkg.getRoamId().startsWith("team_")){
                index.incrementAndGet();
                continue;
            }

            //判断是否频繁请求
            if (isRoamFrequently(lazySyncRoamDir+pkg.getRoamId(),account.getLid())){
                MessageLog.e(TAG,"lazySyncRoamPackage() 懒漫游表情包 频繁请求 packageId="+pkg.getRoamId()+",local="+logRoamPackage(pkg));
                index.incrementAndGet();
                continue;
            }

            // 判断是否是店铺表情包
            if (pkg.getShopId() != -1L) {


                // The shop insert handles the package itself, and the outcome only updates the
                // counter, the callback and the throttle time.
                ShopExpressionProxy.getInstance().insert(account, pkg, new CallBack2() {
                    @Override
                    public void onSuccess(Object... args) {
                        MessageLog.e(TAG,"lazySyncRoamPackage() 服务端数据更新 懒漫游表情包成功 packageId="+pkg.getRoamId());
                        safeCallback.onData(pkg);

                        writeRoamTime(lazySyncRoamPackage+pkg.getRoamId(),account.getLid());
                        if (index.incrementAndGet() == count) {
                            safeCallback.onComplete();
                        }


                    }

                    @Override
                    public void onError(int code, String msg) {

                        // Errors increment the counter but never call onComplete themselves.
                        index.incrementAndGet();
                        MessageLog.e(TAG,"lazySyncRoamPackage() 漫游表情包失败 packageId="+pkg.getRoamId()+",code="+code);
                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                        safeCallback.onError(code, msg);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            } else {




                // Non-shop packages use the same result-code convention as the directory read: a
                // single extra element, 0 for new data and 110 for unchanged.
                IRoamServer.RoamServerCallback packageCallback = new IRoamServer.RoamServerCallback() {
                    @Override
                    public void onSuccess(String content, Object... extra) {

                        if (extra == null || extra.length != 1) {
                            onError(1010, IRoamServer.MESSAGE.PACKAGE_EROOR);
                            return;
                        }
                        int roamCode = (int) extra[0];
                        if (roamCode == 0) {
                            // 1. 发生了数据更新
                            MessageLog.e(TAG,"lazySyncRoamPackage() 服务端数据更新 packageId="+pkg.getRoamId());

                            // New server content is unpacked and merged into the local package
                            // before it is reported.
                            ExpressionPkg expressionPkg = roamParser.unpackRoamPackage(content);
                            //最新的要更新到table表里面
                            expressionPkg = updateRoamPackageLocal(account, pkg, expressionPkg);

                            // This branch is reached only if updateRoamPackageLocal returns null.
                            // It returns null only when it throws, since res is otherwise
                            // returned.
                            if (expressionPkg == null) {
                                index.incrementAndGet();
                                MessageLog.e(TAG,"lazySyncRoamPackage() 服务端数据更新 懒漫游表情包失败 code = [1004], message = ["+ IRoamServer.MESSAGE.LOCAL_SYNC_ERROR+"]");
                                AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage",
                                        "", "");
                                safeCallback.onError(1004, IRoamServer.MESSAGE.LOCAL_SYNC_ERROR);
                                DefaultRoamFailHandler.getInstance().handleFail(1004, IRoamServer.MESSAGE.LOCAL_SYNC_ERROR);
                                return;
                            }else {
                                MessageLog.e(TAG,"lazySyncRoamPackage() 服务端数据更新 懒漫游表情包成功 packageId="+pkg.getRoamId());
                                // The package reported is the local pkg object, not the merged
                                // copy.
                                safeCallback.onData(pkg);

                                writeRoamTime(lazySyncRoamPackage+pkg.getRoamId(),account.getLid());
                                if (index.incrementAndGet() == count) {
                                    safeCallback.onComplete();
                                }
                            }


                        } else if (roamCode == 110) {

                            // Code 110 means the package is unchanged on the server, so it counts
                            // as a success with no local write.
                            MessageLog.e(TAG,"lazySyncRoamPackage() 服务端数据更新 懒漫游表情包成功 packageId="+pkg.getRoamId());
                            safeCallback.onData(pkg);

                            writeRoamTime(lazySyncRoamPackage+pkg.getRoamId(),account.getLid());
                            if (index.incrementAndGet() == count) {
                                safeCallback.onComplete();
                            }
                        } else {
                            // 4. 异常情况
                            index.incrementAndGet();
                            // Unknown codes increment the counter here and then go through
                            // onError, which increments it a second time.
                            onError(1010, IRoamServer.MESSAGE.PACKAGE_EROOR);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {

                        index.incrementAndGet();
                        MessageLog.e(TAG,"lazySyncRoamPackage() 漫游表情包失败 packageId="+pkg.getRoamId()+",code="+code+",messgae="+message);
                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                        safeCallback.onError(code, message);
                    }


                };
                // The third argument tells the server call whether the local package currently has
                // no expressions.
                roamServer.getPackage(account, pkg.getRoamId(), pkg.expressionList.isEmpty(), packageCallback);
            }
        }
    }

    /**
     * Merges a server package into a local one and writes the result for custom_ and team_
     * packages. The merged package is returned either way.
     */
    private ExpressionPkg updateRoamPackageLocal(Account account,ExpressionPkg localPkg, ExpressionPkg serverPkg) {
        // ===============1. 处理返回内容===============
        MessageLog.e(TAG,"syncRoamPackage() 漫游表情包，服务端数据更新 packageId="+localPkg.getRoamId());

        // 使用本地表情包的pid
        serverPkg.setPid(localPkg.getPid());
        MessageLog.e(TAG,"syncRoamPackage() 漫游表情包 获取服务端更新成功 packageId="+localPkg.getRoamId()+"，server="+logRoamPackage(serverPkg));
        // The server copy took the local pid just above, so the merged result keeps the local
        // database id.
        ExpressionPkg res = roamParser.mergeRoamPackage(serverPkg, localPkg);

        // Each expression is stamped with the package pid so the rows written below belong to the
        // local package.
        for (int i = 0; i < res.expressionList.size(); i++) {
            res.expressionList.get(i).setPid(res.getPid());
        }
        // ===============2. 差分合并结果===============
        MessageLog.e(TAG,"syncRoamPackage() 漫游表情包 merge packageId="+localPkg.getRoamId()+"，res="+logRoamPackage(res));

        // ===============3. 刷入数据库===============
        MessageLog.e(TAG,"updateLocal() 开始");
        // Shop packages are only logged as successful. Their expressions are not written here.
        if (localPkg.getRoamId().startsWith("shop_")) {
            // 成功
            MessageLog.e(TAG,"syncRoamPackage() 漫游表情包成功 packageId="+localPkg.getRoamId());
            AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncPackage");
        } else if (localPkg.getRoamId().startsWith("custom_")
                || localPkg.getRoamId().startsWith("team_")) {
            // 同步到本地

            MessageLog.e(TAG,"syncRoamPackage() 漫游表情包 同步服务端表情到本地 packageId="+localPkg.getRoamId());
            // The diff is taken from the local package to the merged one before the write.
            flushRoamPackageToDataBase(res, roamParser.different(localPkg,res),account);
            // 成功
            MessageLog.e(TAG,"syncRoamPackage() 漫游表情包成功 packageId="+localPkg.getRoamId());
            AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncPackage");

        }
        // For roamIds with none of these prefixes nothing is written, yet the merged package is
        // still returned.
        return res;
    }

    /**
     * Uploads one package. On version conflict 107 it merges the server copy locally and uploads
     * again only if the result still differs.
     */
    private void setRoamPackageRemote(final Account account, final ExpressionPkg pkg) {
        roamServer.setPackage(account, pkg.getRoamId(), roamParser.packRoamPackage(pkg), new IRoamServer.RoamServerCallback() {
            @Override
            public void onSuccess(String content, Object... extra) {
                MessageLog.e(TAG,"setRoamPackage() 漫游表情包成功 packageId="+pkg.getRoamId());
                AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncPackage");
            }

            @Override
            public void onError(int code, String message) {
                // 版本号不匹配
                if (code == 107) {
                    // 版本不一致
                    ExpressionPkg serverPkg = roamParser.unpackRoamPackage(message);
                    // The message carries the server's package; the merge also writes custom_ and
                    // team_ packages to the database.
                    ExpressionPkg msg = updateRoamPackageLocal(account, pkg, serverPkg);
                    // Compares the merged package with the server copy, so an upload that changes
                    // nothing is skipped.
                    if (!checkShouldUpdateServer(msg, serverPkg)) {
                        // 不需要更新远端
                        return;
                    }
                    // The retry sends the merged package under the same roamId. Its result is only
                    // logged and reported.
                    roamServer.setPackage(account, pkg.getRoamId(), roamParser.packRoamPackage(msg), new IRoamServer.RoamServerCallback() {
                        @Override
                        public void onSuccess(String content, Object... extra) {
                            MessageLog.e(TAG,"setRoamPackage() 漫游表情包成功 packageId="+pkg.getRoamId());
                            AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncPackage");
                        }

                        @Override
                        public void onError(int code, String message) {
                            MessageLog.e(TAG,"setRoamPackage() 漫游表情包失败 packageId="+pkg.getRoamId());
                            AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                        }
                    });
                } else {
                    // Errors other than 107 are only logged and reported; nothing is retried.
                    MessageLog.e(TAG,"setRoamPackage() 漫游表情包失败 packageId="+pkg.getRoamId()+",code="+code+",messgae="+message);
                    AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                }
            }
        });
    }

    /**
     * Gives the expression count as a string for logs, for example "12", or an empty string for
     * null.
     */
    private String logRoamPackage(ExpressionPkg msg) {
        if (msg == null) {
            return "";
        }
        int size = msg.expressionList.size();
        return size + "";
    }

    // 刷新表情包
    private void flushRoamPackageToDataBase(ExpressionPkg serverMsg, HashMap<String, List<Expression>> diff,Account account) {
        // Deletes, inserts and updates are applied in that order, straight from the diff lists.
        List<Expression> delete = diff.get("DELETE");
        expressionMainDao.deleteExpressionList(account.getIdentity(), delete);

        List<Expression> add = diff.get("ADD");
        expressionMainDao.insertExpressionList(account.getIdentity(), add);

        List<Expression> update = diff.get("UPDATE");
        expressionMainDao.updateExpressionList(account.getIdentity(), update);

        if (serverMsg != null) {
            // Same stamping scheme as the directory: 4 expressions at now=500 get 497, 498, 499
            // and 500, following list order.
            long index = System.currentTimeMillis() - serverMsg.expressionList.size() + 1;

            for (int i = 0; i < serverMsg.expressionList.size(); i++) {
                serverMsg.expressionList.get(i).setModifyTime(i + index);
            }

            // All expressions are rewritten so the new modify times are stored.
            expressionMainDao.updateExpressionList(account.getIdentity(), serverMsg.expressionList);

        }
    }

    /**
     * Plain concatenation, for example lazySyncRoamDir plus a lid of "u1" gives
     * "lazySyncRoamDiru1".
     */
    private String generateKey(String action,String lid){
        return action+lid;
    }

    /**
     * 判断是否在最短间隔内重复请求
     */
    private boolean isRoamFrequently(String action,String lid){
        // With throttling off, every request is allowed.
        if (!avoidRoamFrequent){
            return false;
        }

        String key = generateKey(action,lid);
        // No entry, or a stored 0, means no earlier success, so the request is allowed. Otherwise
        // it counts as frequent while now minus the stored time is at most minRoamSkip, boundary
        // included.
        Long roamTime = lastRoamTime.get(key);
        if (roamTime == null || roamTime == 0){
            return false;
        }
        //读的时候记录时间,有结果就写，没读到结果（异常）就不写
        return (System.currentTimeMillis() - roamTime) <= minRoamSkip;
    }

    private void writeRoamTime(String action,String lid){
        if (!avoidRoamFrequent){
            return;
        }

        String key = generateKey(action,lid);
        // Overwrites any earlier time for the key, so only the latest success counts.
        lastRoamTime.put(key,System.currentTimeMillis());
    }

    /**
     * Receives sync results: onData for each package synced, onComplete once all have finished,
     * and onError for each failure.
     */
    public interface SyncCallback {
        void onData(ExpressionPkg pkg);

        /**
         * 同步完成
         */
        void onComplete();

        /**
         * 错误信息回调
         *
         * @param code 错误代码
         * @param msg 错误信息
         */
        void onError(int code, String msg);
    }
}
