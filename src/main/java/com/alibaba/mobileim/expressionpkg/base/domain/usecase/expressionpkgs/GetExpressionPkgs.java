/*
 * Loads an account's expression package list through the repository and forwards the result to the
 * use case callback. The constructor of RequestValues takes only the force flag, so the caller
 * sets the account and the gmtTime string through setters before execution. executeUseCase hands
 * both to getExpressionPkgs. Success and data-not-available both wrap the same response type in
 * ResponseValue and go to onSuccess or onError.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.chat.component.expression.oldwangxin.Account;

/**
 * UseCase implementation for the expression package feature of a user.
 */
public class GetExpressionPkgs extends UseCase<GetExpressionPkgs.RequestValues, GetExpressionPkgs.ResponseValue> {

    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public GetExpressionPkgs(@NonNull ExpressionPkgsRepository expressionpackageRepository) {
        // Rejected here if null, so every later call can use the repository directly.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionpackageRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        if (requestValues.isForceUpdate()) {
        }
        // Account and gmtTime are passed exactly as stored, so either is null if its setter was
        // never called.
        mExpressionPkgsRepository.getExpressionPkgs(requestValues.getAccount(), requestValues.getGmtTime(), new IExpressionPkgsDataSource.LoadExpressionPkgsCallback() {
            @Override
            public void onExpressionPkgsLoaded(ResponseLoadExpressionPkgs responseLoadExpressionPkgs) {
                ResponseValue responseValue = new ResponseValue(responseLoadExpressionPkgs);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onDataNotAvailable(ResponseLoadExpressionPkgs responseLoadExpressionPkgs) {
                // ResponseValue checks the response with checkNotNull, so the data source must
                // supply a non-null response even when it reports failure.
                ResponseValue responseValue = new ResponseValue(responseLoadExpressionPkgs);
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private Account account;

        private final boolean mForceUpdate;
        /**
         * Stays null until setGmtTime is called; it is kept as a string and not parsed here.
         */
        private String gmtTime;

        public RequestValues(boolean forceUpdate) {
            mForceUpdate = forceUpdate;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public String getGmtTime() {
            return gmtTime;
        }

        public void setGmtTime(String gmtTime) {
            this.gmtTime = gmtTime;
        }

        public boolean isForceUpdate() {
            return mForceUpdate;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Set only by the constructor; there is no setter.
         */
        private ResponseLoadExpressionPkgs mEventLoadExpressionPkgs;

        public ResponseValue(@NonNull ResponseLoadExpressionPkgs expressionPkgs) {
            mEventLoadExpressionPkgs = ActivityUtils.checkNotNull(expressionPkgs, "expressionPkgs cannot be null!");
        }

        public ResponseLoadExpressionPkgs getEventLoadExpressionPkgs() {
            return mEventLoadExpressionPkgs;
        }
    }
}
