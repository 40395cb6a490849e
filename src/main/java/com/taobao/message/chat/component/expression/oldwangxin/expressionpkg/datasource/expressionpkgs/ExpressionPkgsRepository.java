/*
 * Keeps one process-wide instance that holds two data sources and forwards every interface call to
 * exactly one of them, passing the same arguments and callback. It adds no caching, merging or
 * fallback. The caller's callback therefore hears only from the chosen source, on whatever thread
 * that source uses. getInstance is the only way to obtain the object, so it must be called with
 * both sources before any use.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.GetUserExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

/**
 * The one source the use cases ask: the store's package list, a package's detail and its
 * download come from the remote source; the user's packages and expressions are kept by the
 * local source.
 */
public class ExpressionPkgsRepository implements IExpressionPkgsDataSource {

    /**
     * Set by the first getInstance call and never replaced or cleared afterwards.
     */
    private static ExpressionPkgsRepository INSTANCE = null;

    private final IExpressionPkgsDataSource mRemoteDataSource;

    private final IExpressionPkgsDataSource mLocalDataSource;

    private ExpressionPkgsRepository(@NonNull IExpressionPkgsDataSource remoteDataSource,
                                     @NonNull IExpressionPkgsDataSource localDataSource) {
        // Both sources pass through ActivityUtils.checkNotNull before being kept, and neither
        // field changes afterwards.
        mRemoteDataSource = ActivityUtils.checkNotNull(remoteDataSource);
        mLocalDataSource = ActivityUtils.checkNotNull(localDataSource);
    }

    public static ExpressionPkgsRepository getInstance(IExpressionPkgsDataSource remoteDataSource,
                                                       IExpressionPkgsDataSource localDataSource) {
        // Only the first call's sources count: a later call with different sources still gets the
        // first instance back. For example, mocks passed after the repository already exists are
        // ignored and the earlier sources stay in use.
        if (INSTANCE == null) {
            INSTANCE = new ExpressionPkgsRepository(remoteDataSource, localDataSource);
        }
        return INSTANCE;
    }

    @Override
    public void getUserExpressionPkgs(GetUserExpressionPkgs.RequestValues requestValues, @NonNull LoadUserExpressionPkgsCallback callback) {
        // The request keeps its needExpressions flag on the way to the local source.
        mLocalDataSource.getUserExpressionPkgs(requestValues, callback);
    }

    @Override
    public void saveUserExpressionPkgs(Account account, List<ExpressionPkg> expressionPkgList, List<String> responseList,
                                       @NonNull SaveUserExpressionPkgsCallback callback) {
        // Saving goes only to the local source; this method sends nothing to the server.
        mLocalDataSource.saveUserExpressionPkgs(account, expressionPkgList, responseList, callback);
    }

    @Override
    public void getExpressionPkgs(Account account, String gmtTime, @NonNull LoadExpressionPkgsCallback callback) {
        // The store list, the detail and the download are the only calls that reach the remote
        // source; the remaining twelve all go to the local one.
        mRemoteDataSource.getExpressionPkgs(account, gmtTime, callback);
    }

    @Override
    public void getExpressionPkgDetail(Account account, @NonNull String shopId, @NonNull GetExpressionPkgDetailCallback callback) {
        mRemoteDataSource.getExpressionPkgDetail(account, shopId, callback);
    }

    @Override
    public void getAllExpressionPkgs(Account account, @NonNull GetAllExpressionPkgsCallback callback) {
        mLocalDataSource.getAllExpressionPkgs(account, callback);
    }

    @Override
    public void getExpressionPkg(Account account, long pkgId, @NonNull GetExpressionPkgCallback callback) {
        // A single package is looked up by pkgId in the local source only; the repository never
        // falls back to the remote one.
        mLocalDataSource.getExpressionPkg(account, pkgId, callback);
    }

    @Override
    public void insertExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull InsertExpressionPkgCallback callback) {
        mLocalDataSource.insertExpressionPkgs(account, expressionPkgs, callback);
    }

    @Override
    public void updateExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull UpdateExpressionPkgCallback callback) {
        mLocalDataSource.updateExpressionPkgs(account, expressionPkgs, callback);
    }

    @Override
    public void deleteExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull DeleteExpressionPkgsCallback callback) {
        mLocalDataSource.deleteExpressionPkgs(account, expressionPkgs, callback);
    }

    @Override
    public void getExpressions(Account account, long pkgId, long start, int count, @NonNull GetExpressionsCallback callback) {
        // start and count reach the local source unchanged, and the repository checks neither of
        // them.
        mLocalDataSource.getExpressions(account, pkgId, start, count, callback);
    }

    @Override
    public void insertExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull InsertExpressionsCallback callback) {
        mLocalDataSource.insertExpressions(account, expressions, callback);
    }

    @Override
    public void deleteExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull DeleteExpressionsCallback callback) {
        mLocalDataSource.deleteExpressions(account, expressions, callback);
    }

    @Override
    public void updateExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull UpdateExpressionsCallback callback) {
        mLocalDataSource.updateExpressions(account, expressions, callback);
    }

    @Override
    public void existExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull ExistExpressionsCallback callback) {
        mLocalDataSource.existExpressions(account, expressions, callback);
    }

    @Override
    public void downloadUnzipExpressionPkg(Account account, @NonNull ExpressionPkg expressionPkg, @NonNull DownloadUnzipExpressionPkgCallback callback) {
        // The download callback goes straight to the remote source, which drives progress,
        // completion and error. DownloadUnzipExpressionPkg turns these into progress updates, 100
        // and -1.
        mRemoteDataSource.downloadUnzipExpressionPkg(account, expressionPkg, callback);
    }
}
