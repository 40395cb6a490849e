/*
 * Deletes a list of expressions for an account by passing them to the expression package
 * repository and turning its asynchronous answer into a use-case result. executeUseCase reads the
 * account and list from a RequestValues and calls the repository's deleteExpressions with an
 * anonymous callback. That callback wraps whatever ResponseDeleteExpressions arrives in a
 * ResponseValue. Success goes to onSuccess and failure to onError, and both branches carry the
 * same wrapped type, so callers can inspect the response in either case.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseDeleteExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

public class DeleteExpressions
        extends UseCase<DeleteExpressions.RequestValues, DeleteExpressions.ResponseValue> {

    /**
     * The only collaborator, fixed at construction; every execution goes through this same
     * repository, so one instance can serve repeated deletions.
     */
    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public DeleteExpressions(@NonNull ExpressionPkgsRepository ExpressionPkgsRepository) {
        // The repository is run through ActivityUtils.checkNotNull once here and its return value
        // is stored, so the guard is not repeated on each execution.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(ExpressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final DeleteExpressions.RequestValues requestValues) {

        mExpressionPkgsRepository.deleteExpressions(
                requestValues.getAccount(),
                requestValues.getExpressionList(),
                new IExpressionPkgsDataSource.DeleteExpressionsCallback() {

                    @Override
                    public void onExpressionsDelete(ResponseDeleteExpressions responseDeleteExpressions) {
                        DeleteExpressions.ResponseValue responseValue = new DeleteExpressions.ResponseValue(responseDeleteExpressions);
                        // The callback is called upon the success of executing the use case.
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    @Override
                    public void onFail(ResponseDeleteExpressions responseDeleteExpressions) {
                        // Failure still supplies a ResponseDeleteExpressions, wrapped exactly as
                        // on success, so the error handler also gets a response object to inspect.
                        DeleteExpressions.ResponseValue responseValue = new DeleteExpressions.ResponseValue(responseDeleteExpressions);
                        // The callback is called upon an error with executing the use case.
                        getUseCaseCallback().onError(responseValue);
                    }
                });
    }


    /**
     * Mutable input holder. The list is stored by reference, not copied, so edits the caller makes
     * to that list remain visible through getExpressionList until the use case reads it.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private Account account;
        private List<IXExpression> mExpressionList;


        public RequestValues(Account account, List<IXExpression> mExpressionList) {
            this.account = account;
            this.mExpressionList = mExpressionList;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public void setExpressionList(List<IXExpression> mExpressionList) {
            this.mExpressionList = mExpressionList;
        }

        public List<IXExpression> getExpressionList() {
            return mExpressionList;
        }


    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private ResponseDeleteExpressions responseDeleteExpressions;

        /**
         * Both the success and failure paths build this wrapper, so the same
         * ActivityUtils.checkNotNull guard applies to the repository's response in either outcome.
         */
        public ResponseValue(@NonNull ResponseDeleteExpressions responseDeleteExpressions) {
            this.responseDeleteExpressions = ActivityUtils.checkNotNull(responseDeleteExpressions, "expressionPkgs cannot be null!");
        }

        public ResponseDeleteExpressions getResponseDeleteExpressions() {
            return responseDeleteExpressions;
        }
    }
}
