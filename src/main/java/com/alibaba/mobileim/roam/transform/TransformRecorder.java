/*
 * Uploads locally stored expressions so their paths become network URLs. syncLocal loads every
 * package of the account by lid and uploads each expression whose dynamic path is not an http or
 * https URL. It rewrites the dynamic and preview paths of each uploaded expression to the returned
 * content. It then saves the rewritten expressions through ExpressionMainDao and reports success,
 * or error 1005, to the callback. The singleton owns the two DAOs it uses for the read and the
 * write.
 */
package com.alibaba.mobileim.roam.transform;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionMainDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionPkgMainDao;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.roam.RoamCenter;
import com.alibaba.mobileim.roam.upload.Uploader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 处理 本地 与服务端交互
 */
public class TransformRecorder {
    private final static String TAG = "RoamCenter";
    private static TransformRecorder instance = new TransformRecorder();
    private ExpressionPkgMainDao expressionPkgMainDao;
    private ExpressionMainDao expressionMainDao;

    private TransformRecorder() {
        expressionPkgMainDao = new ExpressionPkgMainDao();
        expressionMainDao = new ExpressionMainDao();
    }

    public static TransformRecorder getInstance() {
        return instance;
    }

    /**
     * 已经是 worker thread
     */
    @WorkerThread
    public void syncLocal(final Account account, final RoamCenter.SyncCallback syncCallback) {
        WxLog.d(TAG, "syncServer() 开始本地数据同步");

        // A null callback is replaced by an empty one, so the reporting below needs no null
        // checks.
        RoamCenter.SyncCallback callback = syncCallback;
        if (callback == null) {
            callback = new RoamCenter.EmptySyncCallback();
        }

        List<ExpressionPkg> expressionPkgs = expressionPkgMainDao.queryAllPackages(account.getLid());

        if (expressionPkgs != null && !expressionPkgs.isEmpty()) {
            // Shared with the upload callbacks. An error or an empty result sets the flag, which
            // ends both loops before the next package or expression is started. updates collects
            // the expressions whose paths were rewritten.
            final  AtomicBoolean isUploadFail = new AtomicBoolean(false);
            final ArrayList<Expression> updates = new ArrayList<>();
            for (int i = 0; i < expressionPkgs.size(); i++) {
                if (isUploadFail.get()) {
                    break;
                }

                ExpressionPkg expressionPkg = expressionPkgs.get(i);
                // Only packages with shopId -1 and at least one expression are scanned; all others
                // are skipped.
                if (expressionPkg != null && expressionPkg.getShopId() == -1 && expressionPkg.expressionList != null && !expressionPkg.expressionList.isEmpty()) {


                    for (int j = 0; j < expressionPkg.expressionList.size(); j++) {
                        if (isUploadFail.get()) {
                            break;
                        }
                        final Expression expression = expressionPkg.expressionList.get(j);
                        if (expression != null) {
                            if (!TextUtils.isEmpty(expression.getDynamicPath())) {
                                String dynamicPath = expression.getDynamicPath();
                                // Paths that are already network URLs are left as they are, and
                                // only other paths are uploaded.
                                if (!URLUtil.isNetworkUrl(dynamicPath)) {
                                    Uploader.getInstance().upload(account, dynamicPath, new IWxCallback() {
                                        @Override
                                        public void onSuccess(Object... result) {
                                            // The first result element is read as a MessageItem.
                                            // Its content becomes the new path, and empty content
                                            // counts as a failed upload.
                                            MessageItem messageItem = (MessageItem) result[0];
                                            String urlstr = messageItem.getContent();

                                            if (TextUtils.isEmpty(urlstr)) {
                                                isUploadFail.set(true);
                                            } else {
                                                expression.setDynamicPath(urlstr);
                                                expression.setPreviewPath(urlstr);
                                                updates.add(expression);
                                            }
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
                        }
                    }
                }
            }

            // The list is written even when the failure flag is set, so expressions rewritten
            // before a failure keep their new URLs.
            expressionMainDao.updateExpressionList(account.getLid(),updates);

            if (isUploadFail.get()) {
                callback.onError(1005, "本地自定义表情同步失败");
            } else {
                callback.onSuccess();
            }
        } else {
            // An account with no stored packages has nothing to upload, which counts as success.
            callback.onSuccess();
        }
    }

}
