/*
 * Updates a list of expressions for an account through the expression package repository and maps
 * the asynchronous answer to a use-case result. executeUseCase reads the account and list from a
 * RequestValues and calls updateExpressions with an anonymous callback. On success, the
 * ResponseUpdateExpressions is wrapped in a ResponseValue and passed to onSuccess. On failure, the
 * repository supplies no response and onError receives null, so error handlers must not expect a
 * wrapper here.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseUpdateExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

public class UpdateExpressions
        extends UseCase<UpdateExpressions.RequestValues, UpdateExpressions.ResponseValue> {

    /**
     * The one repository this use case talks to, fixed when the object is created.
     */
    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public UpdateExpressions(@NonNull ExpressionPkgsRepository ExpressionPkgsRepository) {
        // Stored as returned by ActivityUtils.checkNotNull, so the guard runs once per instance.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(ExpressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final UpdateExpressions.RequestValues requestValues) {

        mExpressionPkgsRepository.updateExpressions(
                requestValues.getAccount(),
                requestValues.getExpressionList(),
                new IExpressionPkgsDataSource.UpdateExpressionsCallback() {

                    @Override
                    public void onExpressionsUpdate(ResponseUpdateExpressions responseUpdateExpressions) {
                        UpdateExpressions.ResponseValue responseValue = new UpdateExpressions.ResponseValue(responseUpdateExpressions);
                        // The callback is called upon the success of executing the use case.
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    @Override
                    public void onFail() {
                        // The callback is called upon an error with executing the use case.
                        getUseCaseCallback().onError(null);
                    }
                });
    }


    /**
     * Mutable input holder; the expression list is the caller's own reference, not a copy, and it
     * is read when executeUseCase runs.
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

        private ResponseUpdateExpressions responseUpdateExpressions;

        /**
         * Only reached on the success path, since failure passes null straight to onError without
         * building this wrapper.
         */
        public ResponseValue(@NonNull ResponseUpdateExpressions responseUpdateExpressions) {
            this.responseUpdateExpressions = ActivityUtils.checkNotNull(responseUpdateExpressions, "expressionPkgs cannot be null!");
        }

        public ResponseUpdateExpressions getResponseUpdateExpressions() {
            return responseUpdateExpressions;
        }
    }
}
