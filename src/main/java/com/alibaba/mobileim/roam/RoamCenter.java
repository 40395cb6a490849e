/*
 * Runs expression-package roaming for an account and reconciles the local expression database with
 * a server copy. Each public sync, add or delete method builds a Runnable. Unless told to run
 * inline, it hands that Runnable through a pool task to enter, which puts it on a waiting queue
 * drained by a worker thread. The worker places each task in a one-slot running queue and runs it,
 * and the task must call release once its last server callback finishes so the next task can take
 * the slot. Directory syncs merge the local package list with the server list, write the
 * differences to the database and upload packages the server lacks; package syncs do the same for
 * the expressions inside one package. A timestamp map keyed by action and user throttles lazy and
 * full syncs, and a shared static interval, reread from config on every public call, sets the
 * throttle window.
 */
package com.alibaba.mobileim.roam;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.config.ConfigUtils;
import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionMainDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionPkgMainDao;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.roam.bean.RoamPackageList;
import com.alibaba.mobileim.roam.config.RoamConfigManager;
import com.alibaba.mobileim.roam.exception.DefaultRoamFailHandler;
import com.alibaba.mobileim.roam.parse.RoamParser;
import com.alibaba.mobileim.roam.transform.ShopExpressionProxy;
import com.alibaba.mobileim.roam.transform.TransformRecorder;
import com.alibaba.sdk.android.expression.R;
import com.alibaba.wxlib.util.AppMonitorWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the queues, parser, DAOs and throttle state shared by every roaming task; callers reach it
 * only through getInstance.
 */
public class RoamCenter {

    private static final String TAG = "RoamCenter";

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares one set of
     * queues and one throttle map.
     */
    private static RoamCenter instance = new RoamCenter();

    /**
     * Throttle-key prefix for lazy directory syncs; generateKey appends the user id, so each
     * account is throttled separately.
     */
    public static final String lazySyncRoamDir = "lazySyncRoamDir";
    /**
     * Throttle-key prefix for lazy package syncs; the package's roam id is appended before the
     * user id, e.g. roam id "custom_1" and user "u1" give "lazySyncRoamPackage_custom_1u1".
     */
    public static final String lazySyncRoamPackage = "lazySyncRoamPackage_";

    /**
     * Server client, parser and DAOs are created once in the constructor and used by every task
     * and callback below.
     */
    private RoamServerImp roamServer;
    private RoamParser roamParser;
    private ExpressionPkgMainDao expressionPkgMainDao;
    private ExpressionMainDao expressionMainDao;

    /**
     * Replaced each time start launches a new worker after the previous one has exited on idle
     * timeout.
     */
    private Thread thread;
    /**
     * Unbounded queue of pending tasks fed by enter; the worker polls it with a timeout, and an
     * empty poll ends the worker.
     */
    private LinkedBlockingQueue<Runnable> waittingQueue;
    /**
     * Created with capacity one in the constructor; it holds the task that currently owns the slot
     * until release polls it out.
     */
    private LinkedBlockingQueue<Runnable> runningQueue;
    /**
     * Also how long the worker stays alive with nothing queued, and how long release waits for a
     * task to appear in the slot.
     */
    private int mostWaitingTime = 60; //单个操作最长等待时间，单位秒
    /**
     * Static and overwritten by every public entry point with the value ConfigUtils gives for the
     * calling account, so the most recent caller's account sets the window for all keys; 30 * 1000
     * = 30000 ms applies only until the first such call.
     */
    private static long minRoamSkip = 30 * 1000; // 相邻漫游请求最小间隔
    /**
     * Maps a generateKey result to the System.currentTimeMillis value stored by writeRoamTime
     * after a successful lazy sync.
     */
    private HashMap<String, Long> lastRoamTime;
    /**
     * Set to true in the constructor and not changed in this class; when false, isRoamFrequently
     * always answers false and writeRoamTime records nothing.
     */
    private boolean avoidRoamFrequent; //是否防止漫游请求太过频繁

    /**
     * Private so the eager singleton is the only instance; both queues and the throttle map start
     * empty.
     */
    private RoamCenter() {
        roamServer = new RoamServerImp();
        roamParser = new RoamParser();
        expressionPkgMainDao = new ExpressionPkgMainDao();
        expressionMainDao = new ExpressionMainDao();

        waittingQueue = new LinkedBlockingQueue<>();
        // With capacity one, the worker's timed offer blocks while the previous task is still in
        // the slot, which is what keeps tasks from overlapping.
        runningQueue = new LinkedBlockingQueue<>(1);
        lastRoamTime = new HashMap<>();
        avoidRoamFrequent = true;
    }

    /**
     * True while a worker loop is running; the worker itself sets it at the top of run and clears
     * it just before exiting on idle timeout.
     */
    AtomicBoolean isStart = new AtomicBoolean(false);

    public static RoamCenter getInstance() {
        return instance;
    }

    /**
     * Result contract for all sync methods: directory syncs pass a RoamPackageList as the first
     * result, package syncs pass the server response string, and onError carries either a server
     * code passed through or a local one (1004 local write failed, 1007 no successful full sync
     * yet, 1008 roaming switched off, 1009 requested too often, 1010 internal error).
     */
    public interface SyncCallback {
        void onSuccess(Object... result);

        void onError(int code, String info);
    }

    /**
     * Substituted when a caller passes a null callback, so the task bodies can invoke the callback
     * on every path without null checks.
     */
    public static class EmptySyncCallback implements SyncCallback {
        @Override
        public void onSuccess(Object... result) {

        }

        @Override
        public void onError(int code, String info) {

        }
    }


    /**
     * 启动且仅启动一个线程，保证串行化访问
     */
    public void start() {
        // The flag turns true only once the new thread reaches run, and it turns false again after
        // an idle timeout, so a later enter or release starts a fresh worker.
        if (!isStart.get()) {
            thread = new Thread() {
                @Override
                public void run() {
                    isStart.set(true);
                    while (true) {
                        try {
                            synchronized (runningQueue) {
                                // Waits up to mostWaitingTime seconds for work; a null result
                                // means the queue stayed empty for the whole wait, so the worker
                                // exits.
                                Runnable runnable = waittingQueue.poll(mostWaitingTime, TimeUnit.SECONDS);
                                if (null != runnable) {
                                    // Blocks for up to 60 s if the previous task has not yet
                                    // called release; the returned boolean is not checked, so
                                    // after the timeout the task still runs.
                                    runningQueue.offer(runnable, mostWaitingTime, TimeUnit.SECONDS);
                                    // Runs on the worker thread, but the task may return before
                                    // its server callbacks fire, so completion is marked by
                                    // release emptying the slot, not by this call returning.
                                    runnable.run();
                                } else {
                                    // Cleared before leaving the loop so the next start call
                                    // launches a new thread instead of relying on this one.
                                    isStart.set(false);
                                    break;
                                }
                            }
                        } catch (InterruptedException e) {
                            // Exceptions and errors from a task are printed and the loop moves on;
                            // the slot is not released here, so a task that throws before calling
                            // release makes the next task wait out the offer timeout.
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } catch (Error e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Makes sure a worker is running, then queues the task; because the waiting queue is
     * unbounded, the timed offer returns at once.
     */
    public void enter(Runnable runnable) {
        start();

        try {
            waittingQueue.offer(runnable, mostWaitingTime, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by a task when its work, including any asynchronous server callbacks, is finished; it
     * removes that task from the slot so the worker's next offer succeeds, waiting up to 60 s if
     * the slot is still empty.
     */
    public void release() {
        start();

        try {
            runningQueue.poll(mostWaitingTime, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 懒同步,目录同步
     */
    public void lazySyncRoamDir(final Account account, final boolean force, final boolean isSync,
                                final SyncCallback syncCallback) {
        // Any app id other than 1 returns at once, and the callback is never invoked.
        if(IMChannel.getAppId() != 1){
            return;
        }
        // Refreshes the shared throttle window from config for this account before the task is
        // built.
        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        // Runs the checks, then asks the server for its directory state and, based on the status
        // code, either merges through syncRoamDir or just records the sync time.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // A null callback is replaced here, inside the task, so all later branches can
                // call innerSyncCallback on every path.
                final SyncCallback innerSyncCallback;
                if (syncCallback == null) {
                    innerSyncCallback = new EmptySyncCallback();
                } else {
                    innerSyncCallback = syncCallback;
                }

                // Checks in order: without force, a prior successful full sync is required (1007);
                // the config switch (1008); the account's roaming switch (1008); and, without
                // force, the per-account throttle (1009). Each failure reports and frees the slot.
                if (!force && !RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    innerSyncCallback.onError(1007, "全量同步失败");
                    // tryToRelease frees the slot only when the task came through the queue; with
                    // isSync the task ran inline on the caller's thread and never took the slot.
                    tryToRelease();
                } else if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    innerSyncCallback.onError(1008, "漫游开关关闭");
                    tryToRelease();
                } else if (!RoamConfigManager.getIsRoamOpen(account.getLid())) {
                    innerSyncCallback.onError(1008, "漫游开关关闭");
                    tryToRelease();
                } else if (!force && isRoamFrequently(lazySyncRoamDir, account.getLid())) {
                    WxLog.d(TAG, "lazySyncRoamDir() 漫游目录 频繁请求");
                    innerSyncCallback.onError(1009, "频繁请求");
                    tryToRelease();
                } else {
                    WxLog.d(TAG, "lazySyncRoamDir() 开始懒漫游目录");

                    final SyncCallback callback = innerSyncCallback;
                    // The server callback delivers its status code as the single element of other;
                    // any other shape is treated as an internal error.
                    roamServer.getRoamDir(account, new IRoamServer.RoamServerCallback() {
                        @Override
                        public void onSuccess(String res, Object... other) {
                            if (other == null || other.length != 1) {
                                onError(1010, "表情包内部错误");
                                return;
                            }

                            int code = (int) other[0];
                            // Code 0 means res holds a newer server directory; it is passed as the
                            // message to syncRoamDir with isSync true, so the merge runs inline
                            // inside this task, its own tryToRelease does nothing, and this task
                            // releases in the nested callbacks.
                            if (code == 0) {
                                WxLog.d(TAG, "lazySyncRoamDir() 服务端数据更新");

                                //服务端数据有更新，需要再次同步一次。
                                syncRoamDir(account, force, true, res, new SyncCallback() {
                                    @Override
                                    public void onSuccess(Object... result) {
                                        WxLog.d(TAG, "lazySyncRoamDir() 服务端数据更新 懒漫游目录成功");
                                        callback.onSuccess(result);
                                        // The throttle time is recorded only after a successful
                                        // merge, so a failed attempt can be retried within the
                                        // window.
                                        writeRoamTime(lazySyncRoamDir, account.getLid());
                                        tryToRelease();
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        WxLog.d(TAG, "lazySyncRoamDir() 服务端数据更新 懒漫游目录失败 code = [" + code + "], message = [" + message + "]");
                                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                                        callback.onError(code, message);
                                        DefaultRoamFailHandler.getInstance().handleFail(code, message);
                                        tryToRelease();
                                    }
                                });
                            } else if (code == 106) {
                                WxLog.d(TAG, "lazySyncRoamDir() 已经获取过数据 懒漫游目录成功");
                                writeRoamTime(lazySyncRoamDir, account.getLid());
                                tryToRelease();
                            } else if (code == 102 || code == 112) {
                                WxLog.d(TAG, "lazySyncRoamDir() 服务端数据不存在 code=" + code);
                                syncRoamDir(account, force, true, "", new SyncCallback() {
                                    @Override
                                    public void onSuccess(Object... result) {
                                        WxLog.d(TAG, "lazySyncRoamDir() 服务端数据不存在 懒漫游目录成功");
                                        callback.onSuccess(result);
                                        writeRoamTime(lazySyncRoamDir, account.getLid());
                                        tryToRelease();
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        WxLog.d(TAG, "lazySyncRoamDir() 服务端数据不存在 懒漫游目录失败 code = [" + code + "], message = [" + message + "]");
                                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                                        callback.onError(code, message);
                                        DefaultRoamFailHandler.getInstance().handleFail(code, message);
                                        tryToRelease();
                                    }
                                });
                            } else {
                                // Unknown status codes go through this callback's own onError,
                                // which reports 1010 and frees the slot.
                                onError(1010, "表情包内部错误");
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            // Transport or server failure while reading the directory: logs,
                            // raises a monitoring alarm, reports to the caller, hands the code to
                            // the shared fail handler and frees the slot.
                            WxLog.d(TAG, "lazySyncRoamDir() 懒漫游目录 向服务端读目录失败 code = [" + code + "], message = [" + message + "]");
                            AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                            callback.onError(code, message);
                            DefaultRoamFailHandler.getInstance().handleFail(code, message);
                            tryToRelease();
                        }
                    });
                }
            }

            // Captures isSync so every exit path can free the slot without knowing how the task
            // was started.
            private void tryToRelease() {
                if (!isSync) {
                    release();
                }
            }
        };

        // Inline mode runs the task on the caller's thread with no queueing; otherwise a pool task
        // calls enter, and the task waits its turn on the worker.
        if (isSync) {
            runnable.run();
        } else {
            SingleTaskThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    enter(runnable);
                }
            });
        }
    }


    /**
     * 全量同步,目录同步
     */
    public void syncRoamDir(final Account account, final boolean force, final boolean isSync, final String message,
                            final SyncCallback syncCallback) {
        // Same app-id guard as the other entry points; a non-matching app returns without any
        // callback.
        if(IMChannel.getAppId() != 1){
            return;
        }
        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // A null callback is replaced here so the validation and server branches below can
                // report without checking.
                final SyncCallback innerSyncCallback;
                if (syncCallback == null) {
                    innerSyncCallback = new EmptySyncCallback();
                } else {
                    innerSyncCallback = syncCallback;
                }

                // Checks in order: without force, a prior successful full sync is required (1007);
                // the config switch (1008); then the account's roaming switch, whose closed case
                // is handled in the final else. There is no throttle on this path.
                if (!force && !RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    innerSyncCallback.onError(1007, "全量同步失败");
                    tryToRelease();
                } else if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    innerSyncCallback.onError(1008, "漫游开关关闭");
                    tryToRelease();
                } else if (RoamConfigManager.getIsRoamOpen(account.getLid())) {

                    // Snapshot of every local package for the account; it is both the upload
                    // payload and the left side of every diff below.
                    RoamPackageList roamPackageListFromLocal = new RoamPackageList();
                    roamPackageListFromLocal.list.addAll(expressionPkgMainDao.queryAllPackagesWithoutList(account.getLid()));

                    // Validation before any server call: a null package, an empty roam id, or a
                    // "shop_" roam id with shopId -1 aborts the whole sync with 1004. For example,
                    // a package with roam id "shop_12" and shopId -1 stops the sync even if every
                    // other package is valid.
                    for (int i = 0; i < roamPackageListFromLocal.list.size(); ++i) {
                        ExpressionPkg expressionPkg = roamPackageListFromLocal.list.get(i);
                        if (expressionPkg == null) {
                            innerSyncCallback.onError(1004, "本地同步失败");
                            tryToRelease();
                            return;
                        }

                        if (TextUtils.isEmpty(expressionPkg.getRoamId())) {
                            innerSyncCallback.onError(1004, "本地同步失败");
                            tryToRelease();
                            return;
                        } else if (expressionPkg.getRoamId().startsWith("shop_") && expressionPkg.getShopId() == -1) {
                            innerSyncCallback.onError(1004, "本地同步失败");
                            tryToRelease();
                            return;
                        }
                    }
                    WxLog.d(TAG, "syncRoamDir() 开始漫游目录 local=size:" + roamPackageListFromLocal.list.size() + ",content:" + roamPackageListFromLocal);

                    // Counts one sync attempt once validation has passed, whatever the outcome.
                    AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);
                    // An empty message means push the local directory; a non-empty one is a server
                    // directory supplied by the lazy path and is merged directly.
                    if (TextUtils.isEmpty(message)) {

                        final SyncCallback callback = innerSyncCallback;
                        // Uploads the packed local directory.
                        roamServer.setRoamDir(account, roamParser.packDir(roamPackageListFromLocal), new IRoamServer.RoamServerCallback() {
                            @Override
                            public void onSuccess(String res, Object... other) {
                                // On success the server-side list is built by packing and
                                // unpacking the local list rather than fetching it, so the merge
                                // and diff work on parsed objects of the same form as the local
                                // snapshot.
                                RoamPackageList roamPackageListFromServer = roamParser.unpackDir(roamParser.packDir(roamPackageListFromLocal));
                                RoamPackageList roamPackageListResult = roamParser.mergeRoamDir(roamPackageListFromServer, roamPackageListFromLocal);

                                // Pins the default packages before the diff and the modify-time
                                // pass, because flushRoamDirToDataBase derives each package's
                                // modify time from its position in this list.
                                checkMergeDirResult(roamPackageListResult);

                                // The diff of local against merged gives the ADD, DELETE and
                                // UPDATE lists that flushRoamDirToDataBase applies.
                                HashMap<String, List<ExpressionPkg>> roamPackageListDiffMap = roamParser.different(roamPackageListFromLocal, roamPackageListResult);

                                boolean flushflushRoamDirToDataBase = flushRoamDirToDataBase(roamPackageListResult, roamPackageListDiffMap, account);
                                if (flushflushRoamDirToDataBase) {
                                    WxLog.d(TAG, "syncRoamDir() 漫游目录 成功");
                                    AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncDir");
                                    // Reports the snapshot taken at the start, not a fresh query
                                    // as propertyUpdate does.
                                    callback.onSuccess(roamPackageListFromLocal);
                                } else {
                                    AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                                    WxLog.d(TAG, "syncRoamDir() 漫游目录 本地写入失败");
                                    callback.onError(1004, "本地同步失败");
                                    // Along with the 1004 report, resets the timestamp that
                                    // roamServer keeps under "face_index" for this account.
                                    roamServer.resetTimeStamp("face_index", account.getLid());
                                }
                                tryToRelease();
                            }

                            @Override
                            public void onError(int code, String message) {
                                // Code 107 from the upload carries the server's directory in
                                // message; it is handled exactly like the lazy path, and
                                // propertyUpdate takes over freeing the slot.
                                if (code == 107) {
                                    propertyUpdate(roamPackageListFromLocal, message, callback);
                                } else {
                                    WxLog.d(TAG, "syncRoamDir() 漫游目录 向服务端写目录失败 code=" + code + ",message=" + message);
                                    AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                                    callback.onError(code, message);
                                    DefaultRoamFailHandler.getInstance().handleFail(code, message);
                                    tryToRelease();
                                }
                            }

                        });
                    } else {
                        //懒漫游走这儿
                        propertyUpdate(roamPackageListFromLocal, message, innerSyncCallback);
                    }

                } else {
                    innerSyncCallback.onError(1008, "漫游开关关闭");
                    tryToRelease();
                }
            }

            // Merges a server directory into the local one and writes the result both ways. The
            // merged list is uploaded first; then the local-to-merged diff is applied to the
            // database, and packages that the server-to-merged diff marks as ADD are uploaded one
            // by one through flushRoamDirToServer.
            private void propertyUpdate(final RoamPackageList roamPackageListFromLocal, String message, final SyncCallback innerSyncCallback) {
                WxLog.d(TAG, "syncRoamDir() 漫游目录 服务端数据更新");
                // message is the packed server directory, from either the lazy path or a 107
                // response.
                final RoamPackageList roamPackageListFromServer = roamParser.unpackDir(message);
                WxLog.d(TAG, "syncRoamDir() 漫游目录 获取服务端更新成功 server=size:" + roamPackageListFromServer.list.size() + ",content:" + roamPackageListFromServer);
                // The server list comes first here, and the merged list becomes the new directory
                // for both sides.
                final RoamPackageList roamPackageListResult = roamParser.mergeRoamDir(roamPackageListFromServer, roamPackageListFromLocal);

                checkMergeDirResult(roamPackageListResult);

                WxLog.d(TAG, "syncRoamDir() 漫游目录 merge res=size:" + roamPackageListResult.list.size() + ",content:" + roamPackageListResult);
                // The merged directory is uploaded before anything local changes, so an upload
                // failure leaves the database untouched.
                roamServer.setRoamDir(account, roamParser.packDir(roamPackageListResult), new IRoamServer.RoamServerCallback() {
                    @Override
                    public void onSuccess(String res, Object... other) {
                        WxLog.d(TAG, "syncRoamDir() 漫游目录 修改服务端目录成功");
                        // Two diffs against the same merged list: the local one drives database
                        // writes, and the server one drives package uploads.
                        HashMap<String, List<ExpressionPkg>> roamPackageListDiffMap = roamParser.different(roamPackageListFromLocal, roamPackageListResult);
                        HashMap<String, List<ExpressionPkg>> roamPackageListDiffMap2 = roamParser.different(roamPackageListFromServer, roamPackageListResult);

                        // The database is written before the package uploads start; its success
                        // flag is kept for the final callback.
                        final boolean flushflushRoamDirToDataBase = flushRoamDirToDataBase(roamPackageListResult, roamPackageListDiffMap, account);
                        flushRoamDirToServer(roamPackageListDiffMap2, account, new IRoamServer.RoamServerCallback() {
                            @Override
                            public void onSuccess(String res, Object... other) {
                                if (flushflushRoamDirToDataBase) {
                                    WxLog.d(TAG, "syncRoamDir() 漫游目录 成功3");
                                    AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncDir");
                                    // Reports a fresh database query rather than the merged list,
                                    // so the caller sees rows as stored, including the new modify
                                    // times.
                                    RoamPackageList roamPackageListNow = new RoamPackageList();
                                    roamPackageListNow.list.addAll(expressionPkgMainDao.queryAllPackagesWithoutList(account.getLid()));
                                    innerSyncCallback.onSuccess(roamPackageListNow);
                                } else {
                                    AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                                    WxLog.d(TAG, "syncRoamDir() 漫游目录 本地写入失败");
                                    innerSyncCallback.onError(1004, "本地同步失败");
                                    // Along with the 1004 report, resets the timestamp that
                                    // roamServer keeps under "face_index" for this account.
                                    roamServer.resetTimeStamp("face_index", account.getLid());
                                }
                                tryToRelease();
                            }

                            @Override
                            public void onError(int code, String message) {
                                WxLog.d(TAG, "syncRoamDir() 漫游目录 未知错误");
                                AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                                tryToRelease();
                            }
                        });
                    }

                    // Upload of the merged directory failed: reports the code, hands it to the
                    // shared fail handler and frees the slot, leaving the database as it was.
                    @Override
                    public void onError(int code, String message) {
                        WxLog.d(TAG, "syncRoamDir() 漫游目录 向服务端写目录失败 code = [" + code + "], message = [" + message + "]");
                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                        innerSyncCallback.onError(code, message);
                        DefaultRoamFailHandler.getInstance().handleFail(code, message);
                        tryToRelease();
                    }
                });
            }

            // Captures isSync so nested callbacks free the slot only when the task came through
            // the queue.
            private void tryToRelease() {
                if (!isSync) {
                    release();
                }
            }
        };

        // Inline mode is what lazySyncRoamDir and syncServer use to run this merge inside their
        // own queued task.
        if (isSync) {
            runnable.run();
        } else {
            SingleTaskThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    enter(runnable);
                }
            });
        }
    }

    /**
     * Uploads each package in the diff's ADD list. For every non-null entry it loads the stored
     * package by pid and packs that row, not the diff entry. The server answers with index lists,
     * and packages it asks to refresh are marked in the database. Every outcome shown ends in
     * callback.onSuccess, including a server error.
     */
    @WorkerThread
    private void flushRoamDirToServer(HashMap<String, List<ExpressionPkg>> roamPackageListDiffMap, final Account account, final IRoamServer.RoamServerCallback callback) {
        List<ExpressionPkg> adds = roamPackageListDiffMap.get("ADD");
        // An empty ADD list completes at once; the map must contain an "ADD" entry.
        if (adds.size() == 0) {
            callback.onSuccess("");
        } else {
            WxLog.i(TAG, "flushRoamDirToServer adds=" + adds.size());
            List<String> roamIds = new ArrayList<String>();
            List<String> values = new ArrayList<String>();
            // expressionPkgs, roamIds and values stay parallel because null entries are skipped in
            // all three, so the server's indices point into expressionPkgs, not adds. For example,
            // adds [p0, null, p2] become expressionPkgs [r0, r2], and index 1 means r2.
            final List<ExpressionPkg> expressionPkgs = new ArrayList<>();
            for (ExpressionPkg roamPackage : adds) {
                if (roamPackage != null) {
                    ExpressionPkg realRoamPackage = expressionPkgMainDao.queryLocalPackageById(account.getLid(), roamPackage.getPid());
                    expressionPkgs.add(realRoamPackage);
                    roamIds.add(roamPackage.getRoamId());
                    values.add(roamParser.packRoamPackage(realRoamPackage));
                }
            }

            roamServer.setPackageList(account, roamIds, values, new IRoamServer.RoamServerCallback() {
                @Override
                public void onSuccess(String res, Object... other) {
                    // other holds three index lists into the uploaded batch: succeeded, failed,
                    // and to be refreshed.
                    List<Integer> success = (List<Integer>) other[0];
                    List<Integer> fail = (List<Integer>) other[1];
                    List<Integer> reflesh = (List<Integer>) other[2];
                    WxLog.i(TAG, "flushRoamDirToServer adds success=" + success.size() + ",fail=" + fail.size());

                    List<ExpressionPkg> updates = new ArrayList<>();
                    // Each refresh index has its package's timestamp reset, and all of those
                    // packages are then stored with roam status 2 in one DAO call.
                    for (int i = 0; i < reflesh.size(); ++i) {
                        ExpressionPkg expressionPkg = expressionPkgs.get(reflesh.get(i));
                        updates.add(expressionPkg);
                        roamServer.resetTimeStamp(expressionPkg.getRoamId(), account.getLid());
                    }
                    expressionPkgMainDao.updateExpressionPkgListRoamStatus(account.getLid(), updates, 2);

                    callback.onSuccess("");
                }

                @Override
                public void onError(int code, String message) {
                    // A failed batch upload is only logged; the caller still gets onSuccess, so
                    // the directory sync's result depends on the database flush alone.
                    WxLog.d(TAG, "flushRoamDirToServer adds failcode = [" + code + "], message = [" + message + "]");
                    callback.onSuccess("");
                }
            });

        }

    }

    /**
     * Moves "custom_default" to the front and "team_default" to second place and gives each its
     * built-in logo. A misplaced default is only logged, never rejected. A list with fewer than
     * two entries returns before any reordering or logo change.
     */
    private void checkMergeDirResult(RoamPackageList roamPackageListResult) {
        if (roamPackageListResult.list == null || roamPackageListResult.list.size() < 2) {
            WxLog.d(TAG, "checkMergeDirResult() 漫游目录 合并后大小不正确");
            return;
        }

        if (!"custom_default".equals(roamPackageListResult.list.get(0).getRoamId())) {
            WxLog.d(TAG, "checkMergeDirResult() 漫游目录 合并后cutom_default不在首位");
        }

        if (!"team_default".equals(roamPackageListResult.list.get(1).getRoamId())) {
            WxLog.d(TAG, "checkMergeDirResult() 漫游目录 合并后team_default不在次位");
        }

        ArrayList<ExpressionPkg> positionRoamPackage = new ArrayList<>();
        for (ExpressionPkg roamPackage : roamPackageListResult.list) {
            if ("custom_default".equals(roamPackage.getRoamId())) {
                // The logo URL field is filled with the drawable resource id written as a decimal
                // string.
                roamPackage.setLogoUrl(String.valueOf(R.drawable.custom_expression_logo)); //默认
                // custom_default is inserted at index 0 and team_default is appended, so the
                // collected list is ordered custom then team whatever their order in the input.
                positionRoamPackage.add(0, roamPackage);
            } else if ("team_default".equals(roamPackage.getRoamId())) {
                roamPackage.setLogoUrl(String.valueOf(R.drawable.team_expression_logo));
                positionRoamPackage.add(roamPackage);
            }
        }
        // Removing the collected packages and inserting them at 0 gives, for example, [a,
        // team_default, custom_default] → [custom_default, team_default, a], with every other
        // package keeping its relative order.
        roamPackageListResult.list.removeAll(positionRoamPackage);
        roamPackageListResult.list.addAll(0, positionRoamPackage);
    }

    /**
     * Applies a directory diff to the database in the order DELETE, ADD, UPDATE, then rewrites
     * every package in the merged list with fresh modify times. It returns false only if a
     * shop-package insert reported an error before the method reached its end.
     */
    @WorkerThread
    private boolean flushRoamDirToDataBase(RoamPackageList roamPackageList, HashMap<String, List<ExpressionPkg>> roamPackageListDiffMap, Account account) {
        // Atomic because the shop-insert error callback may be invoked from a callback rather than
        // inline; it starts true, so the result is true when no error arrives.
        final AtomicBoolean success = new AtomicBoolean(true);

        WxLog.i(TAG, "flushRoamDirToDataBase 目录同步后更新数据库,res=" + roamPackageList);


        List<ExpressionPkg> deletes = roamPackageListDiffMap.get("DELETE");
        WxLog.i(TAG, "flushRoamDirToDataBase 目录同步后更新数据库,deletes=" + deletes);
        if (deletes != null) {
            for (final ExpressionPkg roamPackage : deletes) {
                if (roamPackage != null) {
                    // Each deleted package has its server timestamp reset and its row removed, and
                    // a shop package (shopId not -1) also has its on-disk directory deleted.
                    roamServer.resetTimeStamp(roamPackage.getRoamId(), account.getLid());
                    List<ExpressionPkg> list = new ArrayList<ExpressionPkg>();
                    list.add(roamPackage);
                    expressionPkgMainDao.deleteExpressionPkgList(account.getLid(), list);
                    if (roamPackage.getShopId() != -1) {
                        String dir = ExpressionUtils.getExpressionPkgDir(roamPackage.getShopId(), account.getLid());
                        ExpressionUtils.delDir(dir);
                    }
                }
            }
        }

        List<ExpressionPkg> adds = roamPackageListDiffMap.get("ADD");
        WxLog.i(TAG, "flushRoamDirToDataBase 目录同步后更新数据库,adds=" + adds);
        if (adds != null) {
            for (final ExpressionPkg roamPackage : adds) {
                if (roamPackage != null) {
                    // Shop packages are added through ShopExpressionProxy; on error the package is
                    // also dropped from the merged list, so the modify-time pass and the final
                    // update below skip it.
                    if (roamPackage.getShopId() != -1) {
                        ShopExpressionProxy.getInstance().insert(account, roamPackage, new SyncCallback() {
                            @Override
                            public void onSuccess(Object... result) {

                            }

                            @Override
                            public void onError(int code, String info) {
                                success.set(false);
                                roamPackageList.list.remove(roamPackage);
                                WxLog.i(TAG, "flushRoamDirToDataBase 目录同步后更新数据库,新增失败 code=" + code + ",info=" + info);
                            }
                        });
                    } else {
                        // Non-shop packages are inserted one at a time, each wrapped in a
                        // single-element list.
                        List<ExpressionPkg> list = new ArrayList<ExpressionPkg>();
                        list.add(roamPackage);
                        expressionPkgMainDao.insertExpressionPkgList(account.getLid(), list);
                    }
                }
            }
        }

        List<ExpressionPkg> updates = roamPackageListDiffMap.get("UPDATE");
        if (updates != null) {
            expressionPkgMainDao.updateExpressionPkgList(account.getLid(), updates);
        }

        // The times count up by 1 ms in list order and the last one equals now: with 3 packages
        // and now = 1000, time = 998, giving 998, 999 and 1000, so the stored order follows the
        // merged order.
        long time = System.currentTimeMillis() - roamPackageList.list.size() + 1; //每条数据比上一条时间慢1毫秒
        for (int i = 0; i < roamPackageList.list.size(); ++i) {
            roamPackageList.list.get(i).setModifyTime(time + i);
        }
        // The whole merged list is written again, after the diff, so the new modify times apply to
        // unchanged packages too.
        expressionPkgMainDao.updateExpressionPkgList(account.getLid(), roamPackageList.list);

        WxLog.i(TAG, "flushRoamDirToDataBase 目录同步后更新数据库,roamPackageList.list=" + roamPackageList.list.size());

        return success.get();
    }

    /**
     * 懒同步,表情包同步
     */
    public void lazySyncRoamPackage(final Account account, final boolean force, final boolean isSync, final ExpressionPkg roamPackage, final SyncCallback syncCallback) {
        // Throttled lazy sync of one package. It has the same checks as lazySyncRoamDir, except
        // that "team_" packages pass when the account's roaming switch is closed, and the throttle
        // is checked only after the local package is found.
        if(IMChannel.getAppId() != 1){
            return;
        }
        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final SyncCallback innerSyncCallback;
                if (syncCallback == null) {
                    innerSyncCallback = new EmptySyncCallback();
                } else {
                    innerSyncCallback = syncCallback;
                }

                if (!force && !RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    innerSyncCallback.onError(1007, "全量同步失败");
                    tryToRelease();
                } else if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    innerSyncCallback.onError(1008, "漫游开关关闭");
                    tryToRelease();
                } else if (!RoamConfigManager.getIsRoamOpen(account.getLid()) && !roamPackage.getRoamId().startsWith("team_")) {
                    innerSyncCallback.onError(1008, "漫游开关关闭");
                    tryToRelease();
                } else {

                    // The stored package is found by the caller's pid; its roam id, not the
                    // caller's, is used for the throttle key and the server request.
                    final ExpressionPkg roamPackageFromLocal = expressionPkgMainDao.queryPackageById(account.getLid(), roamPackage.getPid());

                    WxLog.d(TAG, "lazySyncRoamPackage() 开始懒漫游表情包 packageId=" + (roamPackageFromLocal == null ? null : roamPackageFromLocal.getRoamId()) + ",local=" + logRoamPackage(roamPackageFromLocal));

                    // Counted before the lookup result is checked, so a missing package still
                    // counts as an attempt.
                    AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);
                    // A pid with no stored package reports 1010 and frees the slot.
                    if (roamPackageFromLocal == null) {
                        innerSyncCallback.onError(1010, "表情包内部错误");
                        tryToRelease();
                    } else if (!force && isRoamFrequently(lazySyncRoamPackage + roamPackageFromLocal.getRoamId(), account.getLid())) {
                        WxLog.d(TAG, "lazySyncRoamPackage() 懒漫游表情包 频繁请求 packageId=" + roamPackage.getRoamId() + ",local=" + logRoamPackage(roamPackageFromLocal));
                        innerSyncCallback.onError(1009, "频繁请求");
                        tryToRelease();
                    } else {
                        final SyncCallback callback = innerSyncCallback;
                        // As in the directory path, other must hold exactly one status code.
                        roamServer.getPackage(account, roamPackageFromLocal.getRoamId(), new IRoamServer.RoamServerCallback() {
                            @Override
                            public void onSuccess(String res, Object... other) {
                                if (other == null || other.length != 1) {
                                    onError(1010, "表情包内部错误");
                                    return;
                                }

                                int code = (int) other[0];
                                // Code 0 means res holds a newer server copy, which
                                // syncRoamPackage merges inline (isSync true); this task releases
                                // in the nested callbacks.
                                if (code == 0) {
                                    WxLog.d(TAG, "lazySyncRoamPackage() 服务端数据更新 packageId=" + roamPackage.getRoamId());
                                    //服务端数据有更新，需要再次同步一次。
                                    syncRoamPackage(account, force, true, roamPackageFromLocal, res, new SyncCallback() {
                                        @Override
                                        public void onSuccess(Object... result) {
                                            WxLog.d(TAG, "lazySyncRoamDir() 服务端数据更新 懒漫游表情包成功 packageId=" + roamPackage.getRoamId());
                                            callback.onSuccess(result);
                                            // The throttle time is recorded per package only after
                                            // success, so a failure can retry at once.
                                            writeRoamTime(lazySyncRoamPackage + roamPackageFromLocal.getRoamId(), account.getLid());
                                            tryToRelease();
                                        }

                                        @Override
                                        public void onError(int code, String message) {
                                            WxLog.d(TAG, "lazySyncRoamDir() 服务端数据更新 懒漫游表情包失败 code = [" + code + "], message = [" + message + "]");
                                            AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                                            callback.onError(code, message);
                                            DefaultRoamFailHandler.getInstance().handleFail(code, message);
                                            tryToRelease();
                                        }
                                    });
                                } else if (code == 106) {
                                    WxLog.d(TAG, "lazySyncRoamPackage() 已经获取过数据 懒漫游表情包成功 packageId=" + roamPackage.getRoamId());
                                    writeRoamTime(lazySyncRoamPackage + roamPackageFromLocal.getRoamId(), account.getLid());
                                    tryToRelease();
                                } else if (code == 102 || code == 112) {
                                    WxLog.d(TAG, "lazySyncRoamPackage() 服务端数据不存在 packageId=" + roamPackage.getRoamId() + ",code=" + code);
                                    syncRoamPackage(account, force, true, roamPackageFromLocal, "", new SyncCallback() {
                                        @Override
                                        public void onSuccess(Object... result) {
                                            WxLog.d(TAG, "lazySyncRoamDir() 服务端数据不存在 懒漫游表情包成功 packageId=" + roamPackage.getRoamId());
                                            callback.onSuccess(result);
                                            writeRoamTime(lazySyncRoamPackage + roamPackageFromLocal.getRoamId(), account.getLid());
                                            tryToRelease();
                                        }

                                        @Override
                                        public void onError(int code, String message) {
                                            WxLog.d(TAG, "lazySyncRoamDir() 服务端数据不存在 懒漫游表情包失败 code = [" + code + "], message = [" + message + "]");
                                            AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                                            callback.onError(code, message);
                                            DefaultRoamFailHandler.getInstance().handleFail(code, message);
                                            tryToRelease();
                                        }
                                    });
                                } else {
                                    onError(1010, "表情包内部错误");
                                }
                            }

                            // Failures here are reported and alarmed but not passed to
                            // DefaultRoamFailHandler, unlike the directory path.
                            @Override
                            public void onError(int code, String message) {
                                WxLog.d(TAG, "lazySyncRoamPackage() 漫游表情包失败 packageId=" + roamPackage.getRoamId() + ",code=" + code + ",messgae=" + message);
                                AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                                callback.onError(code, message);
                                tryToRelease();
                            }
                        });
                    }
                }
            }

            // Frees the slot only when the task came through the queue.
            private void tryToRelease() {
                if (!isSync) {
                    release();
                }
            }
        };

        if (isSync) {
            runnable.run();
        } else {
            SingleTaskThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    enter(runnable);
                }
            });
        }
    }

    /**
     * Uploads one package or merges a server copy of it, then, for "custom_" and "team_" packages,
     * writes the merged expressions to the database. An empty message uploads the local package,
     * and a 107 reply or a non-empty message merges the server copy. Queueing and inline modes
     * work as in syncRoamDir.
     */
    public void syncRoamPackage(final Account account, final boolean force, final boolean isSync, final ExpressionPkg roamPackage,
                                final String message, final SyncCallback syncCallback) {
        if(IMChannel.getAppId() != 1){
            return;
        }
        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final SyncCallback innerSyncCallback;
                if (syncCallback == null) {
                    innerSyncCallback = new EmptySyncCallback();
                } else {
                    innerSyncCallback = syncCallback;
                }

                // Checks in order: without force, a prior successful full sync (1007); the config
                // switch (1008); and the account's roaming switch, which "team_" packages skip
                // (1008).
                if (!force && !RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    innerSyncCallback.onError(1007, "全量同步失败");
                    tryToRelease();
                } else if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    innerSyncCallback.onError(1008, "漫游开关关闭");
                    tryToRelease();
                } else if (!RoamConfigManager.getIsRoamOpen(account.getLid()) && !roamPackage.getRoamId().startsWith("team_")) {
                    innerSyncCallback.onError(1008, "漫游开关关闭");
                    tryToRelease();
                } else {
                    // The stored row is loaded by pid; its content is what gets uploaded, while
                    // the caller's package provides the roam id for the server key.
                    final ExpressionPkg roamPackageFromLocal = expressionPkgMainDao.queryPackageById(account.getLid(), roamPackage.getPid());

                    WxLog.d(TAG, "syncRoamPackage() 开始漫游表情包 packageId=" + (roamPackageFromLocal == null ? null : roamPackageFromLocal.getRoamId()) + ",local=" + logRoamPackage(roamPackageFromLocal));

                    AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);
                    if (roamPackageFromLocal == null) {
                        innerSyncCallback.onError(1010, "表情包内部错误");
                        tryToRelease();
                    } else if (TextUtils.isEmpty(message)) {
                        final SyncCallback callback = innerSyncCallback;
                        // Uploads the packed stored package under the caller's roam id.
                        roamServer.setPackage(account, roamPackage.getRoamId(), roamParser.packRoamPackage(roamPackageFromLocal), new IRoamServer.RoamServerCallback() {
                            @Override
                            public void onSuccess(String res, Object... other) {
                                WxLog.d(TAG, "syncRoamPackage() 漫游表情包成功 packageId=" + roamPackage.getRoamId());

                                // Only custom and team packages have their expressions rewritten
                                // locally; a shop package just reports success. The server copy
                                // here is the packed-and-unpacked local package, as in the
                                // directory path.
                                if (roamPackageFromLocal.getRoamId().startsWith("custom_") || roamPackageFromLocal.getRoamId().startsWith("team_")) {
                                    ExpressionPkg roamPackageFromServer = roamParser.unpackRoamPackage(roamParser.packRoamPackage(roamPackageFromLocal));
                                    final ExpressionPkg roamPackageResult = roamParser.mergeRoamPackage(roamPackageFromLocal, roamPackageFromServer);
                                    HashMap<String, List<Expression>> roamExpressionListDiffMap = roamParser.different(roamPackageFromLocal, roamPackageResult);
                                    flushRoamPackageToDataBase(roamPackageResult, roamExpressionListDiffMap, account);
                                }
                                AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncPackage");
                                // The callback receives the server's response string, not a
                                // package object.
                                callback.onSuccess(res);
                                tryToRelease();
                            }

                            @Override
                            public void onError(int code, String message) {
                                // Code 107 carries the server's copy of the package in message,
                                // and propertyUpdate merges it and takes over freeing the slot.
                                if (code == 107) {
                                    propertyUpdate(roamPackageFromLocal, message, callback);
                                } else {
                                    WxLog.d(TAG, "syncRoamPackage() 漫游表情包失败 packageId=" + roamPackage.getRoamId() + ",code=" + code + ",messgae=" + message);
                                    AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                                    callback.onError(code, message);
                                    tryToRelease();
                                }
                            }
                        });
                    } else {
                        //懒漫游走这儿
                        propertyUpdate(roamPackageFromLocal, message, innerSyncCallback);
                    }
                }
            }

            // Merges a server copy into the stored package, uploads the result, and on success
            // writes expression changes for custom and team packages.
            private void propertyUpdate(final ExpressionPkg roamPackageFromLocal, String message, final SyncCallback innerSyncCallback) {
                WxLog.d(TAG, "syncRoamPackage() 漫游表情包，服务端数据更新 packageId=" + roamPackage.getRoamId());
                ExpressionPkg roamPackageFromServer = roamParser.unpackRoamPackage(message);
                // The parsed server copy is given the stored row's pid so the merged package keeps
                // the local database identity.
                roamPackageFromServer.setPid(roamPackageFromLocal.getPid());

                WxLog.d(TAG, "syncRoamPackage() 漫游表情包 获取服务端更新成功 packageId=" + roamPackage.getRoamId() + "，server=" + logRoamPackage(roamPackageFromServer));
                // Server copy first, stored package second.
                final ExpressionPkg roamPackageResult = roamParser.mergeRoamPackage(roamPackageFromServer, roamPackageFromLocal);
                // Every merged expression gets the merged package's pid, so inserted rows attach
                // to the stored package whichever side they came from.
                for (int i = 0; i < roamPackageResult.expressionList.size(); ++i) {
                    roamPackageResult.expressionList.get(i).setPid(roamPackageResult.getPid());
                }

                WxLog.d(TAG, "syncRoamPackage() 漫游表情包 merge packageId=" + roamPackage.getRoamId() + "，res=" + logRoamPackage(roamPackageResult));
                // The merged package is uploaded before the database is touched, so an upload
                // failure leaves local rows unchanged.
                roamServer.setPackage(account, roamPackage.getRoamId(), roamParser.packRoamPackage(roamPackageResult), new IRoamServer.RoamServerCallback() {
                    @Override
                    public void onSuccess(String res, Object... other) {
                        WxLog.d(TAG, "syncRoamPackage() 漫游表情包 往服务端写数据成功 packageId=" + roamPackage.getRoamId());
                        // Shop packages have no expression rows to write, so success is reported
                        // straight after the upload.
                        if (roamPackageFromLocal.getRoamId().startsWith("shop_")) {
                            WxLog.d(TAG, "syncRoamPackage() 漫游表情包成功 packageId=" + roamPackage.getRoamId());
                            //商城表情
                            AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncPackage");
                            innerSyncCallback.onSuccess(res);
                            tryToRelease();
                        } else if (roamPackageFromLocal.getRoamId().startsWith("custom_") || roamPackageFromLocal.getRoamId().startsWith("team_")) {
                            //自定义表情
                            WxLog.d(TAG, "syncRoamPackage() 漫游表情包 同步服务端表情到本地 packageId=" + roamPackage.getRoamId());
                            // The diff of the stored package against the merged one drives the
                            // expression deletes, inserts and updates.
                            HashMap<String, List<Expression>> roamExpressionListDiffMap = roamParser.different(roamPackageFromLocal, roamPackageResult);
                            flushRoamPackageToDataBase(roamPackageResult, roamExpressionListDiffMap, account);

                            WxLog.d(TAG, "syncRoamPackage() 漫游表情包成功 packageId=" + roamPackage.getRoamId());
                            AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncPackage");
                            innerSyncCallback.onSuccess(res);
                            tryToRelease();
                        }
                    }

                    // Upload failure: reported and alarmed, the slot freed, the database
                    // untouched.
                    @Override
                    public void onError(int code, String message) {
                        WxLog.d(TAG, "syncRoamPackage() 漫游表情包失败 packageId=" + roamPackage.getRoamId());
                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                        innerSyncCallback.onError(code, message);
                        tryToRelease();
                    }
                });
            }

            // Frees the slot only for queued runs; inline runs rely on the calling task to
            // release.
            private void tryToRelease() {
                if (!isSync) {
                    release();
                }
            }
        };

        // Inline mode lets lazySyncRoamPackage run this inside its own queued task; otherwise the
        // work is queued like any other task.
        if (isSync) {
            runnable.run();
        } else {
            SingleTaskThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    enter(runnable);
                }
            });
        }
    }

    /**
     * Returns the expression count as a string for log lines, or "" for a null package.
     */
    private String logRoamPackage(ExpressionPkg roamPackage) {
        return roamPackage == null ? "" : roamPackage.expressionList.size() + "";
    }

    /**
     * Applies an expression diff in the order delete, insert, update, passing each list from the
     * map straight to the DAO, then rewrites every merged expression with modify times spaced 1 ms
     * apart.
     */
    private void flushRoamPackageToDataBase(ExpressionPkg roamPackageResult, HashMap<String, List<Expression>> roamExpressionListDiffMap, Account account) {
        List<Expression> deletes = roamExpressionListDiffMap.get("DELETE");
        expressionMainDao.deleteExpressionList(account.getLid(), deletes);

        List<Expression> adds = roamExpressionListDiffMap.get("ADD");
        expressionMainDao.insertExpressionList(account.getLid(), adds);

        List<Expression> updates = roamExpressionListDiffMap.get("UPDATE");
        expressionMainDao.updateExpressionList(account.getLid(), updates);

        if (roamPackageResult != null) {
            // Same spacing as the directory flush: 4 expressions at now = 5000 give time = 4997
            // and the values 4997, 4998, 4999 and 5000, in list order.
            long time = System.currentTimeMillis() - roamPackageResult.expressionList.size() + 1; //每条数据比上一条时间慢1毫秒
            for (int i = 0; i < roamPackageResult.expressionList.size(); ++i) {
                roamPackageResult.expressionList.get(i).setModifyTime(time + i);
            }
            expressionMainDao.updateExpressionList(account.getLid(), roamPackageResult.expressionList);
        }
    }

    /**
     * 全量同步
     */
    @WorkerThread
    public void syncServer(final Account account, final SyncCallback syncCallback) {
        // Full sync. It is always queued, never inline, and has no force flag. It checks the
        // config switch, the account's roaming switch and the "syncServer()" throttle key, but not
        // the full-sync flag, because its success is what sets that flag.
        if(IMChannel.getAppId() != 1){
            return;
        }
        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final SyncCallback innerSyncCallback;
                if (syncCallback == null) {
                    innerSyncCallback = new EmptySyncCallback();
                } else {
                    innerSyncCallback = syncCallback;
                }

                // Unlike the other methods, there is no check for a prior full sync here, because
                // success on this path is what records one.
                if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    innerSyncCallback.onError(1008, "漫游开关关闭");
                    tryToRelease();
                } else if (!RoamConfigManager.getIsRoamOpen(account.getLid())) {
                    innerSyncCallback.onError(1008, "漫游开关关闭");
                    tryToRelease();
                } else if (isRoamFrequently("syncServer()", account.getLid())) {
                    innerSyncCallback.onError(1009, "频繁请求");
                    WxLog.d(TAG, "syncServer() 全量漫游 频繁请求");
                    tryToRelease();
                } else {
                    WxLog.d(TAG, "syncServer() 开始全量漫游");

                    final SyncCallback callback = innerSyncCallback;

                    //全量同步之前先同步本地
                    TransformRecorder.getInstance().syncLocal(account, new SyncCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            WxLog.d(TAG, "syncServer() 本地数据同步成功");
                            // force true bypasses the full-sync check, and isSync true runs the
                            // directory sync inside this queued task; this task's tryToRelease
                            // frees the slot.
                            syncRoamDir(account, true, true, "", new SyncCallback() {
                                @Override
                                public void onSuccess(Object... result) {
                                    // A successful directory sync must supply a RoamPackageList as
                                    // its first result; anything else is reported as 1010.
                                    if (result == null || result.length == 0 || result[0] == null) {
                                        callback.onError(1010, "inner fail");
                                        tryToRelease();
                                        return;
                                    }

                                    RoamPackageList roamPackageListResult = (RoamPackageList) result[0];
                                    // Records the full sync as done, which unlocks the non-forced
                                    // lazy syncs and the add and delete methods for this account.
                                    RoamConfigManager.setIsRoamSyncSuccess(account.getLid(), true);
                                    callback.onSuccess(roamPackageListResult);
                                    WxLog.d(TAG, "syncServer() 全量漫游成功");
                                    AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncServer");
                                    tryToRelease();
                                }

                                @Override
                                public void onError(int code, String message) {
                                    WxLog.d(TAG, "syncServer() 全量漫游失败");
                                    AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncServer", "", "");
                                    callback.onError(code, message);
                                    tryToRelease();
                                }
                            });
                        }

                        @Override
                        public void onError(int code, String message) {
                            WxLog.d(TAG, "syncServer() 全量漫游失败");
                            AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncServer", "", "");

                            DefaultRoamFailHandler.getInstance().handleFail(code, message);

                            callback.onError(code, message);
                            tryToRelease();
                        }
                    });
                }
            }

            // Always releases, because this task only ever runs through the queue.
            private void tryToRelease() {
                release();
            }
        };

        SingleTaskThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                enter(runnable);
            }
        });
    }

    /**
     * 添加一个自定义表情到漫游
     */
    public void addCustomRoam(final Account account, final List<Expression> expressions) {
        // Queued check for adding custom expressions. Every branch frees the slot exactly once;
        // the success branch only logs and counts the attempt.
        if(IMChannel.getAppId() != 1){
            return;
        }
        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Nothing happens until a full sync for this account has succeeded.
                if (!RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    release();
                } else if (account == null || expressions == null || expressions.isEmpty()) {
                    release();
                } else {
                    // The package is looked up by the first expression's pid alone.
                    final Expression roamExpression = expressions.get(0);

                    ExpressionPkg expressionPkg = expressionPkgMainDao.queryPackageById(account.getLid(), roamExpression.getPid());
                    if (expressionPkg == null) {
                        WxLog.i(TAG, "addCustomRoam() 漫游数据库中不存在表情包，需要新增 pid=" + roamExpression.getPid());
                        release();
                    } else if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                        release();
                    } else if (!RoamConfigManager.getIsRoamOpen(account.getLid()) && !expressionPkg.getRoamId().startsWith("team_")) {
                        WxLog.d(TAG, "addCustomRoam() 添加自定义表情，漫游开关关闭 size=" + expressions.size() + "，pid=" + expressionPkg.getRoamId());
                        release();
                    } else if(!RoamConfigManager.getIsMainAccount(account.getLid()) && expressionPkg.getRoamId().startsWith("team_")){
                        WxLog.d(TAG, "addCustomRoam() 添加自定义表情，非主账号不能操作 size=" + expressions.size() + "，pid=" + expressionPkg.getRoamId());
                        release();
                    } else {
                        WxLog.d(TAG, "addCustomRoam() 开始添加自定义表情，size=" + expressions.size() + "，pid=" + expressionPkg.getRoamId());
                        AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);
                        release();
                    }
                }
            }
        };

        SingleTaskThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                enter(runnable);
            }
        });
    }

    /**
     * 删除一个自定义表情到漫游
     */
    public void deleteCustomRoam(final Account account, final List<Expression> expressions) {
        // Mirrors addCustomRoam for deletes: the same checks in the same order, and every branch
        // frees the slot exactly once after at most logging and counting.
        if(IMChannel.getAppId() != 1){
            return;
        }
        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    release();
                } else if (account == null || expressions == null || expressions.isEmpty()) {
                    release();
                } else {
                    final Expression roamExpression = expressions.get(0);

                    // The package is found by the first expression's pid; a missing package only
                    // logs and releases.
                    ExpressionPkg expressionPkg = expressionPkgMainDao.queryPackageById(account.getLid(), roamExpression.getPid());
                    if (expressionPkg == null) {
                        WxLog.d(TAG, "deleteCustomRoam() 删除自定义表情，不存在表情包 size=" + expressions.size());
                        release();
                    } else if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                        release();
                    } else if (!RoamConfigManager.getIsRoamOpen(account.getLid()) && !expressionPkg.getRoamId().startsWith("team_")) {
                        WxLog.d(TAG, "deleteCustomRoam() 删除自定义表情，漫游开关关闭 size=" + expressions.size() + "，pid=" + expressionPkg.getRoamId());
                        release();
                    } else if(!RoamConfigManager.getIsMainAccount(account.getLid()) && expressionPkg.getRoamId().startsWith("team_")){
                        WxLog.d(TAG, "deleteCustomRoam() 删除自定义表情，非主账号不能操作 size=" + expressions.size() + "，pid=" + expressionPkg.getRoamId());
                        release();
                    } else {
                        WxLog.d(TAG, "deleteCustomRoam() 开始删除自定义表情，size=" + expressions.size() + "，pid=" + expressionPkg.getRoamId());
                        AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);

                        release();
                    }
                }
            }
        };

        SingleTaskThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                enter(runnable);
            }
        });
    }

    /**
     * Queued check for adding a shop package; when all checks pass, it starts a separate
     * non-forced package sync for it.
     */
    public void addShopToRoam(final Account account, final ExpressionPkg shopRoamPackage) {
        if(IMChannel.getAppId() != 1){
            return;
        }
        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Requires a prior full sync, a non-null package, an open roaming switch and
                // config that does not disable roaming; any failure just frees the slot.
                if (!RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    release();
                } else if (shopRoamPackage == null) {
                    release();
                } else if (!RoamConfigManager.getIsRoamOpen(account.getLid())) {
                    release();
                } else if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    release();
                } else {
                    WxLog.d(TAG, "addShopToRoam() 开始添加商城表情 pid=" + shopRoamPackage.getRoamId());
                    AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);
                    // The slot is freed before syncRoamPackage is called; with isSync false that
                    // call queues its own task through the pool, which the worker runs only after
                    // this task has returned.
                    release();
                    syncRoamPackage(account, false, false, shopRoamPackage, "", null); //商城表情单独同步
                }
            }
        };

        SingleTaskThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                enter(runnable);
            }
        });
    }

    /**
     * Passes the same checks as addShopToRoam and frees the slot in every branch; the success
     * branch only writes log lines.
     */
    public void deleteShopToRoam(final Account account, final ExpressionPkg shopRoamPackage) {
        if(IMChannel.getAppId() != 1){
            return;
        }
        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    release();
                } else if (shopRoamPackage == null) {
                    release();
                } else if (!RoamConfigManager.getIsRoamOpen(account.getLid())) {
                    release();
                } else if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    release();
                } else {
                    WxLog.d(TAG, "deleteShopToRoam() 开始删除商城表情 pid=" + shopRoamPackage.getRoamId());
                    //删除商城表情暂不上传服务端
                    WxLog.d(TAG, "deleteShopToRoam() 删除商城表情成功 pid=" + shopRoamPackage.getRoamId());
                    release();
                }
            }
        };

        SingleTaskThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                enter(runnable);
            }
        });
    }

    /**
     * Plain concatenation with no separator, e.g. action "lazySyncRoamDir" and user "u1" give
     * "lazySyncRoamDiru1".
     */
    private String generateKey(String action, String userId) {
        return action + userId;
    }

    /**
     * 判断漫游请求是否过于频繁
     */
    private boolean isRoamFrequently(String action, String userId) {
        // A request is too frequent when the last recorded success for the key is within
        // minRoamSkip ms of now, inclusive: with a 30000 ms window, a success at 100000 and a new
        // request at 125000 give 25000 <= 30000, so the request is refused.
        boolean isFrequently = false;

        if (avoidRoamFrequent) {
            String key = generateKey(action, userId);

            Long lastTime = lastRoamTime.get(key);
            // A key with no recorded time, or a time of 0, never counts as frequent.
            if (lastTime != null && lastTime != 0) {
                if ((System.currentTimeMillis() - lastTime) <= minRoamSkip) {
                    isFrequently = true;
                }
            }
        }

        return isFrequently;
    }

    /**
     * Stores now for the key; called only after successful or no-change lazy syncs, so failures
     * never start the throttle window.
     */
    private void writeRoamTime(String action, String userId) {
        if (avoidRoamFrequent) {
            String key = generateKey(action, userId);
            lastRoamTime.put(key, System.currentTimeMillis());
        }
    }

}
