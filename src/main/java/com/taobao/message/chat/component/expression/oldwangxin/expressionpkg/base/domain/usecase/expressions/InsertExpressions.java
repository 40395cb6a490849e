/*
 * Inserts a list of expressions for an account through the expression package repository and
 * converts the asynchronous outcome into a use-case result. executeUseCase reads the account and
 * list from a RequestValues and calls insertExpressions with an anonymous callback. Both the
 * success and failure callbacks receive a ResponseInsertExpressions and wrap it in a
 * ResponseValue. Only the target differs: onSuccess for the first and onError for the second.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseInsertExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

public class InsertExpressions extends UseCase<InsertExpressions.RequestValues, InsertExpressions.ResponseValue> {
    public static final int MAX_CUSTOM_EXPRESSION_COUNT = 1000;
    /**
     * Assigned once in the constructor; all inserts performed by this instance go through this
     * repository.
     */
    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public InsertExpressions(@NonNull ExpressionPkgsRepository ExpressionPkgsRepository) {
        // The constructor argument is stored as returned by ActivityUtils.checkNotNull, so the
        // check happens once here rather than on each execution.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(ExpressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final InsertExpressions.RequestValues requestValues) {

        mExpressionPkgsRepository.insertExpressions(
                requestValues.getAccount(),
                requestValues.getExpressionList(),
                new IExpressionPkgsDataSource.InsertExpressionsCallback() {

                    @Override
                    public void onExpressionsInsert(ResponseInsertExpressions responseInsertExpressions) {
                        InsertExpressions.ResponseValue responseValue = new InsertExpressions.ResponseValue(responseInsertExpressions);
                        // The callback is called upon the success of executing the use case.
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    @Override
                    public void onFail(ResponseInsertExpressions responseInsertExpressions) {
                        // Failure also carries a ResponseInsertExpressions, so error handlers get
                        // the same wrapper type as success handlers and can read it the same way.
                        InsertExpressions.ResponseValue responseValue = new InsertExpressions.ResponseValue(responseInsertExpressions);
                        // The callback is called upon an error with executing the use case.
                        getUseCaseCallback().onError(responseValue);
                    }
                });
    }


    /**
     * Mutable request holder. The expression list is kept by reference without copying, so the
     * caller's list and this field are the same object.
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

        private ResponseInsertExpressions responseInsertExpressions;

        /**
         * Shared by the success and failure paths, so every response the repository returns passes
         * through ActivityUtils.checkNotNull before callers see it.
         */
        public ResponseValue(@NonNull ResponseInsertExpressions responseInsertExpressions) {
            this.responseInsertExpressions = ActivityUtils.checkNotNull(responseInsertExpressions, "expressionPkgs cannot be null!");
        }

        public ResponseInsertExpressions getResponseInsertExpressions() {
            return responseInsertExpressions;
        }
    }
}
