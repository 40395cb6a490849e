/*
 * Declares one method per operation on store packages, the user's packages and single expressions,
 * each paired with its own callback interface. No method returns a value, so results and failures
 * arrive only through the callback. ExpressionPkgsRepository implements this contract by
 * forwarding each method to one of two other implementations. Callbacks differ in what a failure
 * carries: most pass a response object, but the getters for all packages, for one package and for
 * expressions, and the expression update, pass nothing.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseLoadUserExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponeseGetExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponseDeleteExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponseInsertExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponseUpdateExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseDeleteExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseExistExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseGetExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseInsertExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseUpdateExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.GetUserExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression;

import java.util.List;

/**
 * Where expression packages and their expressions come from: the local database
 * ({@code ExpressionPkgsLocalDataSource}) or the store server ({@code ExpressionPkgsRemoteDataSource}).
 * Every call answers through its callback.
 */
public interface IExpressionPkgsDataSource {

    /**
     * GetUserExpressionPkgs maps onUserExpressionPkgsLoaded to onSuccess and onDataNotAvailable to
     * onError, and passes the same response to both.
     */
    interface LoadUserExpressionPkgsCallback {
        void onUserExpressionPkgsLoaded(ResponseLoadUserExpressionPkgs response);

        void onDataNotAvailable(ResponseLoadUserExpressionPkgs response);
    }

    /**
     * Reports through the same response type as loading the user's packages, for success and
     * failure alike.
     */
    interface SaveUserExpressionPkgsCallback {
        void onUserExpressionPkgsSaved(ResponseLoadUserExpressionPkgs response);

        void onFail(ResponseLoadUserExpressionPkgs response);
    }

    interface LoadExpressionPkgsCallback {
        void onExpressionPkgsLoaded(ResponseLoadExpressionPkgs response);

        void onDataNotAvailable(ResponseLoadExpressionPkgs response);
    }

    /**
     * Success and failure both carry a ResponseGetExpressionPkgDetail, so a response object is
     * present in either case.
     */
    interface GetExpressionPkgDetailCallback {
        void onExpressionPkgDetailLoaded(ResponseGetExpressionPkgDetail response);

        void onDataNotAvailable(ResponseGetExpressionPkgDetail response);
    }

    /**
     * onFail carries no response, so the caller learns nothing beyond the fact that the call
     * failed.
     */
    interface GetAllExpressionPkgsCallback {
        void onAllExpressionPkgsGet(ResponseGetAllExpressionPkgs response);

        void onFail();
    }

    interface GetExpressionPkgCallback {
        void onExpressionPkgGet(ResponeseGetExpressionPkg response);

        void onFail();
    }

    interface InsertExpressionPkgCallback {
        void onExpressionPkgInsert(ResponseInsertExpressionPkgs response);

        void onFail(ResponseInsertExpressionPkgs response);
    }

    interface UpdateExpressionPkgCallback {
        void onExpressionPkgUpdate(ResponseUpdateExpressionPkgs response);

        void onFail(ResponseUpdateExpressionPkgs response);
    }

    interface DeleteExpressionPkgsCallback {
        void onExpressionPkgsDelete(ResponseDeleteExpressionPkgs response);

        void onFail(ResponseDeleteExpressionPkgs response);
    }

    /**
     * onFail carries nothing; on success, the response holds the user id and one page of
     * expressions.
     */
    interface GetExpressionsCallback {
        void onExpressionsGet(ResponseGetExpressions response);

        void onFail();
    }

    interface InsertExpressionsCallback {
        void onExpressionsInsert(ResponseInsertExpressions response);

        void onFail(ResponseInsertExpressions response);
    }

    interface DeleteExpressionsCallback {
        void onExpressionsDelete(ResponseDeleteExpressions response);

        void onFail(ResponseDeleteExpressions response);
    }

    /**
     * Unlike the insert and delete callbacks, onFail here carries no response, although success
     * brings one that holds only the user id.
     */
    interface UpdateExpressionsCallback {
        void onExpressionsUpdate(ResponseUpdateExpressions response);

        void onFail();
    }

    interface ExistExpressionsCallback {
        void onExpressionsExist(ResponseExistExpressions response);

        void onFail(ResponseExistExpressions response);
    }

    /** Download and unzip of a store package: progress 0 to 100, then complete or error. */
    interface DownloadUnzipExpressionPkgCallback {
        /**
         * DownloadUnzipExpressionPkg passes the progress given here to its callers unchanged.
         */
        void onDownloadUnziping(ExpressionPkg expressionPkg, int progress);

        /**
         * Carries the finished package; getList() on the resulting response returns that package's
         * expression list.
         */
        void onComplete(ExpressionPkg expressionPkg);

        /**
         * DownloadUnzipExpressionPkg forwards only the package from this call, with progress -1;
         * the error value goes no further.
         */
        void onError(ExpressionPkg expressionPkg, ExpressionPkgDownloadUnzipError error);
    }

    /**
     * Takes the use case's request object itself, so an implementation reads both the account and
     * the needExpressions flag from it.
     */
    void getUserExpressionPkgs(GetUserExpressionPkgs.RequestValues requestValues, @NonNull LoadUserExpressionPkgsCallback callback);

    void saveUserExpressionPkgs(Account account, List<ExpressionPkg> expressionPkgList, List<String> responseList,
                                @NonNull SaveUserExpressionPkgsCallback callback);

    void getExpressionPkgs(Account account, String gmtTime, @NonNull LoadExpressionPkgsCallback callback);

    /**
     * Looks up a store package by shopId, a String, unlike the long pkgId that the single-package
     * and expression calls take.
     */
    void getExpressionPkgDetail(Account account, @NonNull String shopId, @NonNull GetExpressionPkgDetailCallback callback);

    void getAllExpressionPkgs(Account account, @NonNull GetAllExpressionPkgsCallback callback);

    void getExpressionPkg(Account account, long pkgId, @NonNull GetExpressionPkgCallback callback);

    void insertExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull InsertExpressionPkgCallback callback);

    void updateExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull UpdateExpressionPkgCallback callback);

    void deleteExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull DeleteExpressionPkgsCallback callback);

    /**
     * start and count select one page of a package's expressions; the interface fixes no range for
     * either.
     */
    void getExpressions(Account account, long pkgId, long start, int count, @NonNull GetExpressionsCallback callback);

    void insertExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull InsertExpressionsCallback callback);

    void deleteExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull DeleteExpressionsCallback callback);

    void updateExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull UpdateExpressionsCallback callback);

    /**
     * Answers through ResponseExistExpressions for both success and failure.
     */
    void existExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull ExistExpressionsCallback callback);

    void downloadUnzipExpressionPkg(Account account, @NonNull ExpressionPkg expressionPkg, @NonNull DownloadUnzipExpressionPkgCallback callback);
}
