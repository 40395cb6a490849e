/*
 * Loads every expression package of one account from the repository and reports the outcome
 * through the callback inherited from UseCase. executeUseCase passes only the request's account to
 * the repository. A success wraps the repository's result in a ResponseValue for onSuccess. A
 * failure carries no data from the data source, so onError receives null.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

public class GetAllExpressionPkgs
        extends UseCase<GetAllExpressionPkgs.RequestValues, GetAllExpressionPkgs.ResponseValue> {
    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public GetAllExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        this.mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The account is read from the request at call time, so setAccount must be called before
        // execution for a change to take effect.
        mExpressionPkgsRepository.getAllExpressionPkgs(requestValues.getAccount(), new IExpressionPkgsDataSource.GetAllExpressionPkgsCallback() {
            @Override
            public void onAllExpressionPkgsGet(ResponseGetAllExpressionPkgs responseGetAllExpressionPkgs) {
                ResponseValue responseValue = new ResponseValue(responseGetAllExpressionPkgs);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail() {
                // Callers' error handlers get null here rather than a ResponseValue, so they must
                // not read a response for this use case.
                getUseCaseCallback().onError(null);
            }
        });
    }


    public static final class RequestValues implements UseCase.RequestValues {

        private Account account;

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public RequestValues(Account account) {
            this.account = account;
        }

    }


    /**
     * Built only on the success path, so a ResponseValue of this type always wraps a result that
     * passed ActivityUtils.checkNotNull.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private ResponseGetAllExpressionPkgs responseGetAllExpressionPkgs;

        public ResponseValue(@NonNull ResponseGetAllExpressionPkgs responseGetAllExpressionPkgs) {
            this.responseGetAllExpressionPkgs = ActivityUtils.checkNotNull(responseGetAllExpressionPkgs, "expressionPkgs cannot be null!");
        }

        public ResponseGetAllExpressionPkgs getResponseGetAllExpressionPkgs() {
            return responseGetAllExpressionPkgs;
        }
    }

}
