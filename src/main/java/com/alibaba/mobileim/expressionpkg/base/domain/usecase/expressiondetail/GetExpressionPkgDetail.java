/*
 * Loads the detail of one expression package and turns the repository's callback into this use
 * case's success or error callback. The caller builds RequestValues with an account and a package
 * id. executeUseCase passes them to the repository's getExpressionPkgDetail. Both outcomes wrap
 * the same response type in ResponseValue, so error receivers get the response object too.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressiondetail;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.chat.component.expression.oldwangxin.Account;

/**
 * 查询表情包详情
 */

public class GetExpressionPkgDetail extends UseCase<GetExpressionPkgDetail.RequestValues, GetExpressionPkgDetail.ResponseValue> {

    /**
     * Checked for null once at construction, so executeUseCase can call it without checking again.
     */
    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public GetExpressionPkgDetail(@NonNull ExpressionPkgsRepository expressionpackageRepository) {
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionpackageRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        if (requestValues.isForceUpdate()) {
        }
        // The outcome reaches the caller only through getUseCaseCallback(); executeUseCase itself
        // returns nothing.
        mExpressionPkgsRepository.getExpressionPkgDetail(requestValues.getAccount(), requestValues.getExpressionPkgId(), new IExpressionPkgsDataSource.GetExpressionPkgDetailCallback() {
            @Override
            public void onExpressionPkgDetailLoaded(ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail) {
                ResponseValue responseValue = new ResponseValue(responseGetExpressionPkgDetail);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onDataNotAvailable(ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail) {
                // A failure still carries a response object. It is reported through onError, and
                // ResponseValue rejects null with checkNotNull, so the data source must pass a
                // non-null response even here.
                ResponseValue responseValue = new ResponseValue(responseGetExpressionPkgDetail);
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    /**
     * The force flag is fixed by the constructor, while account and package id can be replaced
     * through setters. ismForceUpdate and isForceUpdate read the same field.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private boolean mForceUpdate;
        private Account account;
        private String expressionPkgId;

        public boolean ismForceUpdate() {
            return mForceUpdate;
        }

        public RequestValues(boolean forceUpdate,Account account,String expressionPkgId) {
            mForceUpdate = forceUpdate;
            this.expressionPkgId = expressionPkgId;
            this.account = account;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public String getExpressionPkgId() {
            return expressionPkgId;
        }

        public void setExpressionPkgId(String expressionPkgId) {
            this.expressionPkgId = expressionPkgId;
        }

        public boolean isForceUpdate() {
            return mForceUpdate;
        }
    }

    /**
     * Holds a non-null response; there is no setter, so it cannot change after construction.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

        private final ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail;

        public ResponseValue(@NonNull ResponseGetExpressionPkgDetail expressionPkgs) {
            responseGetExpressionPkgDetail = ActivityUtils.checkNotNull(expressionPkgs, "expressionPkgs cannot be null!");
        }

        public ResponseGetExpressionPkgDetail getExpressionPkgDetail() {
            return responseGetExpressionPkgDetail;
        }
    }
}
