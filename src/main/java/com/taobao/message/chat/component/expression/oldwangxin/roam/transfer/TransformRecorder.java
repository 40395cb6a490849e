/*
 * Uploads locally stored dynamic images of custom expressions and saves the returned remote URLs
 * back to the expression table. syncLocal walks every package of the account and picks those with
 * shop id -1. It hands each expression whose dynamic path is not already a network URL to
 * Uploader, and each successful upload rewrites the expression's paths and adds it to a shared
 * list. The list is written in one batch afterwards, and the callback then reports error 1005 if
 * any upload failed, otherwise success.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.transfer;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.Uploader;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionMainDal;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionPkgMainDal;
import com.taobao.message.chat.component.expression.oldwangxin.roam.IRoamServer;
import com.taobao.message.chat.component.expression.oldwangxin.roam.RoamCenter;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TransformRecorder {
    private static final String TAG = "RoamCenter";
    private static TransformRecorder instance = new TransformRecorder();
    private ExpressionPkgMainDal expressionPkgMainDao = new ExpressionPkgMainDal();
    private ExpressionMainDal expressionMainDao = new ExpressionMainDal();
    private TransformRecorder() {

    }

    public static TransformRecorder getInstance() {
        return instance;
    }

    /**
     * Marked for a worker thread because it queries the database and starts uploads.
     */
    @WorkerThread
    public void syncLocal(Account account, RoamCenter.SyncCallback callback) {
        MessageLog.e(TAG, "syncServer() 开始本地数据同步");
        // A null callback is swapped for an empty one so both result paths below can call it
        // without checks.
        if (callback == null) {
            callback = new RoamCenter.EmptySyncCallback();
        }

        // 1、检查是否有本地动态表情修改
        List<ExpressionPkg> expressionPkgs = expressionPkgMainDao.queryAllPackages(account.getIdentity());
        // With no packages at all, nothing is uploaded and success is reported straight away.
        if (expressionPkgs != null && !expressionPkgs.isEmpty()) {
            // Set by an error or by an empty URL in a result; both loops test it before each step,
            // so no new upload starts once a failure has been recorded.
            final AtomicBoolean isUploadFail = new AtomicBoolean(false);
            // Collects the expressions whose paths were rewritten, for the single batch update
            // below.
            final ArrayList<Expression> updates = new ArrayList<>();
            for (int i = 0; i < expressionPkgs.size() && !isUploadFail.get(); i++) {
                ExpressionPkg expressionPkg = expressionPkgs.get(i);
                // Only packages with shop id -1 are processed; null entries and any other shop id
                // are skipped.
                if (expressionPkg == null || expressionPkg.getShopId() != -1) {
                    continue;
                }
                if (expressionPkg.expressionList == null || expressionPkg.expressionList.isEmpty()) {
                    continue;
                }
                for (int j = 0; j < expressionPkg.expressionList.size() && !isUploadFail.get(); j++) {
                    final Expression expression = expressionPkg.expressionList.get(j);
                    if (expression == null || TextUtils.isEmpty(expression.getDynamicPath())) {
                        continue;
                    }
                    String url = expression.getDynamicPath();
                    // Paths that are already http or https URLs were uploaded before, so only
                    // local paths are sent.
                    if (URLUtil.isNetworkUrl(url)) {
                        continue;
                    }
                    // 2、上传
                    Uploader.getInstance().upload(account, url, expression.getWidth(), expression.getHeight(), expression.getMineType(), new IWxCallback() {

                        @Override
                        public void onSuccess(Object... result) {
                            // The first result is read as a MessageItem whose content is the
                            // remote URL; an empty URL counts as a failure.
                            MessageItem messageItem = (MessageItem) result[0];
                            String finalUrl = messageItem.getContent();
                            if (TextUtils.isEmpty(finalUrl)) {
                                isUploadFail.set(true);
                                return;
                            }
                            expression.setDynamicPath(finalUrl);
                            expression.setPreviewPath(finalUrl);
                            // 3、入库
                            updates.add(expression);

                        }

                        @Override
                        public void onError(int code, String info) {
                            isUploadFail.set(true);
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                }
            }

            // 3、入库
            expressionMainDao.updateExpressionList(account.getIdentity(), updates);

            if (isUploadFail.get()) {
                callback.onError(1005, IRoamServer.MESSAGE.LOCAL_CUSTOM_SYNC_ERROR);
                return;
            }
        }
        callback.onSuccess();
    }


}
