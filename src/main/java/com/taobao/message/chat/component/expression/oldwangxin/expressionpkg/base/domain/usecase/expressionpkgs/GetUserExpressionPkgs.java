/*
 * Passes its whole RequestValues, not just the account, through ExpressionPkgsRepository to the
 * local source, which alone reads the needExpressions flag. Both outcomes reach the use-case
 * callback as a ResponseValue around the same ResponseLoadUserExpressionPkgs type: a load goes to
 * onSuccess and missing data goes to onError, so error handlers can still read whatever the
 * response holds. The callback must be set before run.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseLoadUserExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

/**
 * Loads the packages the user took from the store, with their expressions when asked.
 */
public class GetUserExpressionPkgs extends UseCase<GetUserExpressionPkgs.RequestValues, GetUserExpressionPkgs.ResponseValue> {

    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public GetUserExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The repository is handed requestValues itself, and this method never reads from it, so a
        // null request is passed on rather than stopped here.
        mExpressionPkgsRepository.getUserExpressionPkgs(requestValues, new IExpressionPkgsDataSource.LoadUserExpressionPkgsCallback() {
            @Override
            public void onUserExpressionPkgsLoaded(ResponseLoadUserExpressionPkgs response) {
                getUseCaseCallback().onSuccess(new ResponseValue(response));
            }

            @Override
            public void onDataNotAvailable(ResponseLoadUserExpressionPkgs response) {
                // onError is a default method of UseCaseCallback with an empty body, so a callback
                // that does not override it drops this case without notice.
                getUseCaseCallback().onError(new ResponseValue(response));
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final Account account;
        /**
         * Only the data source acts on this flag; this class just stores and returns it.
         */
        private final boolean needExpressions;

        public RequestValues(Account account, boolean needExpressions) {
            this.account = account;
            this.needExpressions = needExpressions;
        }

        public Account getAccount() {
            return account;
        }

        public boolean isNeedExpressions() {
            return needExpressions;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final ResponseLoadUserExpressionPkgs response;

        public ResponseValue(@NonNull ResponseLoadUserExpressionPkgs response) {
            this.response = ActivityUtils.checkNotNull(response, "expressionPkgs cannot be null!");
        }

        public ResponseLoadUserExpressionPkgs getResponseLoadUserExpressionPkgs() {
            return response;
        }
    }
}
