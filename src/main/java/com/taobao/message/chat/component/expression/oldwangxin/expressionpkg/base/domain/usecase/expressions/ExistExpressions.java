/*
 * Asks the expression package repository about a list of expressions for an account and turns the
 * asynchronous answer into a use-case result. executeUseCase pulls the account and list out of a
 * RequestValues and hands them to existExpressions together with an anonymous callback. Each
 * ResponseExistExpressions that comes back is wrapped in a ResponseValue. It goes to onSuccess or
 * onError depending on which callback method the repository invokes, and both outcomes carry a
 * response object.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseExistExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

public class ExistExpressions
        extends UseCase<ExistExpressions.RequestValues, ExistExpressions.ResponseValue> {

    /**
     * Set once in the constructor and shared by every execution of this use case instance.
     */
    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public ExistExpressions(@NonNull ExpressionPkgsRepository ExpressionPkgsRepository) {
        // The repository passes through ActivityUtils.checkNotNull with a fixed message, and the
        // returned reference is what gets stored.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(ExpressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final ExistExpressions.RequestValues requestValues) {

        mExpressionPkgsRepository.existExpressions(
                requestValues.getAccount(),
                requestValues.getExpressionList(),
                new IExpressionPkgsDataSource.ExistExpressionsCallback() {

                    @Override
                    public void onExpressionsExist(ResponseExistExpressions responseExistExpressions) {
                        ExistExpressions.ResponseValue responseValue = new ExistExpressions.ResponseValue(responseExistExpressions);
                        // The callback is called upon the success of executing the use case.
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    @Override
                    public void onFail(ResponseExistExpressions responseExistExpressions) {
                        // The failure response has the same type as the success response and is
                        // wrapped the same way, so error handlers read it through
                        // getResponseExistExpressions just like success handlers.
                        ExistExpressions.ResponseValue responseValue = new ExistExpressions.ResponseValue(responseExistExpressions);
                        // The callback is called upon an error with executing the use case.
                        getUseCaseCallback().onError(responseValue);
                    }
                });
    }


    /**
     * Plain mutable carrier for the query inputs. The expression list is kept as the same
     * reference the caller supplied, so later mutation of that list by the caller is seen here.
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

        private ResponseExistExpressions responseExistExpressions;

        /**
         * Built on both the success and failure paths, so the ActivityUtils.checkNotNull guard
         * runs on every response the repository supplies.
         */
        public ResponseValue(@NonNull ResponseExistExpressions responseExistExpressions) {
            this.responseExistExpressions = ActivityUtils.checkNotNull(responseExistExpressions, "expressionPkgs cannot be null!");
        }

        public ResponseExistExpressions getResponseExistExpressions() {
            return responseExistExpressions;
        }
    }
}
