/*
 * Fetches one expression package, chosen by its numeric id, for an account from the repository and
 * relays the result through the callback inherited from UseCase. RequestValues carries the account
 * and the package id. executeUseCase forwards both to the repository. The repository's result is
 * wrapped in a ResponseValue for onSuccess. A failure reaches onError with null, because the data
 * source's failure callback has no payload.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponeseGetExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

public class GetExpressionPkgWithoutList
        extends UseCase<GetExpressionPkgWithoutList.RequestValues, GetExpressionPkgWithoutList.ResponseValue> {
    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public GetExpressionPkgWithoutList(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        this.mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The id is a long read from the request when the use case runs. It goes to the repository
        // unchanged, with no local check of its range.
        mExpressionPkgsRepository.getExpressionPkg(requestValues.getAccount(), requestValues.getPackageId(), new IExpressionPkgsDataSource.GetExpressionPkgCallback() {
            @Override
            public void onExpressionPkgGet(ResponeseGetExpressionPkg responeseGetExpressionPkg) {
                ResponseValue responseValue = new ResponseValue(responeseGetExpressionPkg);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail() {
                // No response object exists on this path, so the error handler receives null.
                getUseCaseCallback().onError(null);
            }
        });
    }


    public static final class RequestValues implements UseCase.RequestValues {

        private Account account;
        /**
         * Set by the constructor and changeable through setPackageId until the use case executes.
         */
        private long mPackageId;


        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public void setPackageId(long mPackageId) {
            this.mPackageId = mPackageId;
        }

        public long getPackageId() {
            return this.mPackageId;
        }

        public RequestValues(Account account, long packageId) {
            this.account = account;
            this.mPackageId = packageId;
        }

    }


    public static final class ResponseValue implements UseCase.ResponseValue {
        private ResponeseGetExpressionPkg getExpressionPkg;

        /**
         * The single fetched package response is the only content; it passes through
         * ActivityUtils.checkNotNull with the shared "expressionPkgs" message.
         */
        public ResponseValue(@NonNull ResponeseGetExpressionPkg getExpressionPkg) {
            this.getExpressionPkg = ActivityUtils.checkNotNull(getExpressionPkg, "expressionPkgs cannot be null!");
        }

        public ResponeseGetExpressionPkg getExpressionPkg() {
            return getExpressionPkg;
        }
    }

}
