/*
 * Fetches expressions of one package for an account from the expression package repository and
 * converts the asynchronous answer into a use-case result. executeUseCase unpacks a RequestValues
 * into the repository's getExpressions call, whose arguments are account, package id, start time
 * and maximum count. Success wraps the ResponseGetExpressions in a ResponseValue. Failure delivers
 * no response at all: onError receives null, so error handlers must not expect a ResponseValue.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseGetExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

public class GetExpressions extends UseCase<GetExpressions.RequestValues, GetExpressions.ResponseValue> {

    /**
     * Single repository fixed at construction and reused by every execution.
     */
    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public GetExpressions(@NonNull ExpressionPkgsRepository ExpressionPkgsRepository) {
        // Stored only after going through ActivityUtils.checkNotNull, so the guard runs once per
        // instance, not per request.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(ExpressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final GetExpressions.RequestValues requestValues) {

        mExpressionPkgsRepository.getExpressions(requestValues.getAccount(),
                requestValues.getPackageId(), requestValues.getmStartTime(), requestValues.getmMaxCount(),
                new IExpressionPkgsDataSource.GetExpressionsCallback() {

                    @Override
                    public void onExpressionsGet(ResponseGetExpressions responseGetExpressions) {
                        GetExpressions.ResponseValue responseValue = new GetExpressions.ResponseValue(responseGetExpressions);
                        // The callback is called upon the success of executing the use case.
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    // Unlike the success path, this repository callback carries no response, so
                    // the use case has nothing to wrap.
                    @Override
                    public void onFail() {
                        // The callback is called upon an error with executing the use case.
                        getUseCaseCallback().onError(null);
                    }
                });
    }


    /**
     * Mutable holder for the paging inputs; the getters are read only when executeUseCase runs, so
     * setter calls before that point change what is requested.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private Account account;
        private long mPackageId;
        private int mMaxCount;
        private long mStartTime;


        /**
         * The argument order here is maxCount then startTime, which is the reverse of the order
         * the repository call uses.
         */
        public RequestValues(Account account,long packageId, int maxCount, long startTime) {
            this.account = account;
            this.mPackageId = packageId;
            this.mMaxCount = maxCount;
            this.mStartTime = startTime;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public void setPackageId(long packageId) {
            this.mPackageId = packageId;
        }

        public long getPackageId() {
            return mPackageId;
        }

        public long getmStartTime() {
            return mStartTime;
        }

        public void setmStartTime(long mStartTime) {
            this.mStartTime = mStartTime;
        }

        public int getmMaxCount() {
            return mMaxCount;
        }

        public void setmMaxCount(int mMaxCount) {
            this.mMaxCount = mMaxCount;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private ResponseGetExpressions getExpressions;

        /**
         * Built only on the success path, because the failure path calls onError with null instead
         * of a wrapper.
         */
        public ResponseValue(@NonNull ResponseGetExpressions getExpressions) {
            this.getExpressions = ActivityUtils.checkNotNull(getExpressions, "expressionPkgs cannot be null!");
        }

        public ResponseGetExpressions getGetExpressions() {
            return getExpressions;
        }
    }
}
