/*
 * Remote implementation of IExpressionPkgsDataSource, reached through a lazily created single
 * instance. The list and detail queries each hand off to a new ExpressionPkgController and deliver
 * through the given callback. downloadUnzipExpressionPkg queues a zip download with
 * DownloadManager, reports progress from 0 to 100 through the callback, unpacks the archive into a
 * per-package folder under the account's download cache, and ends with onComplete or onError.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.remote.jdy;

import android.support.annotation.NonNull;

import anetwork.channel.download.DownloadManager;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.GetUserExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ExpressionUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipFile;

public class ExpressionPkgsRemoteDataSource implements IExpressionPkgsDataSource {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ExpressionPkgsRemoteDataSource INSTANCE;

    /**
     * Private so that instances come only from getInstance.
     */
    private ExpressionPkgsRemoteDataSource() {

    }

    public static ExpressionPkgsRemoteDataSource getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new ExpressionPkgsRemoteDataSource();
        }

        return INSTANCE;
    }

    @Override
    public void getAllExpressionPkgs(Account account, @NonNull GetAllExpressionPkgsCallback callback) {

    }

    @Override
    public void getUserExpressionPkgs(GetUserExpressionPkgs.RequestValues mRequestValues, @NonNull LoadUserExpressionPkgsCallback callback) {

    }

    @Override
    public void getExpressionPkgs(Account account, String gmtTime, @NonNull LoadExpressionPkgsCallback callback) {
        // A fresh controller per call works because the controller holds no state;
        // DontSupportJdyExpressionAppIdException thrown inside it propagates out of this method.
        new ExpressionPkgController().loadExpressionPkgs(account, gmtTime, callback);
    }

    @Override
    public void getExpressionPkgDetail(Account account, @NonNull String shopId, @NonNull GetExpressionPkgDetailCallback callback) {
        // Same hand-off as getExpressionPkgs, for a single package's detail.
        new ExpressionPkgController().loadExpressionPkgDetail(account, shopId, callback);
    }

    @Override
    public void getExpressionPkg(Account account, @NonNull long id, @NonNull GetExpressionPkgCallback callback) {

    }

    @Override
    public void saveUserExpressionPkgs(Account account, List<ExpressionPkg> addList, List<String> deleList, @NonNull SaveUserExpressionPkgsCallback cb) {

    }

    @Override
    public void insertExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull InsertExpressionPkgCallback callback) {

    }

    @Override
    public void deleteExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull DeleteExpressionPkgsCallback callback) {

    }

    @Override
    public void updateExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull UpdateExpressionPkgCallback callback) {

    }

    @Override
    public void getExpressions(Account account, long expressionPkgId, long start, int count, @NonNull GetExpressionsCallback callback) {

    }

    @Override
    public void insertExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull InsertExpressionsCallback callback) {

    }

    @Override
    public void deleteExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull DeleteExpressionsCallback callback) {

    }

    @Override
    public void updateExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull UpdateExpressionsCallback callback) {

    }

    @Override
    public void existExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull ExistExpressionsCallback callback) {

    }

    @Override
    public void downloadUnzipExpressionPkg(Account account, @NonNull final ExpressionPkg expressionPkg, @NonNull final DownloadUnzipExpressionPkgCallback callback) {
        final String downloadUrl = expressionPkg.getDownloadUrl();
        final String shopId = String.valueOf(expressionPkg.getShopId());
        // The zip is saved as <cache>/<shopId>.zip and unpacked into <cache>/<shopId>, both under
        // the cache directory for the account's lid. Example: shopId 1024 downloads 1024.zip and
        // extracts into the folder 1024 beside it.
        final String destExpressionPkgDirPath = ExpressionUtils.getDownloadCacheDirectory(account.getLid())  + File.separator + shopId;

        // enqueue returns at once; the outcome arrives later through the listener, so this method
        // finishes before any callback fires.
        DownloadManager.getInstance().enqueue(downloadUrl, ExpressionUtils.getDownloadCacheDirectory(account.getLid()), shopId + ".zip", new DownloadManager.DownloadListener() {
            @Override
            public void onSuccess(int id, String path) {
                // 99 marks the download as finished and unzipping as started; 100 is sent only
                // after extraction succeeds, followed by onComplete.
                callback.onDownloadUnziping(expressionPkg, 99);
                try {
                    ExpressionUtils.unzip(new ZipFile(path), destExpressionPkgDirPath);
                    callback.onDownloadUnziping(expressionPkg, 100);

                    callback.onComplete(expressionPkg);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Error code 2 marks an unzip failure, as opposed to 1 for a failed download.
                    callback.onError(expressionPkg, new ExpressionPkgDownloadUnzipError(2));
                }
            }

            @Override
            public void onFail(int id, int val, String msg) {
                // Every download failure maps to error code 1; the listener's id, val and msg are
                // not passed on.
                callback.onError(expressionPkg, new ExpressionPkgDownloadUnzipError(1));
            }

            @Override
            public void onProgress(int i, long done, long total) {
                // The percentage is computed in float and truncated by the cast. Example: 512 of
                // 2048 bytes gives 25, and 1999 of 2000 gives 99.95, reported as 99.
                callback.onDownloadUnziping(expressionPkg, (int) (done * 100F / total));
            }
        });
    }

}
