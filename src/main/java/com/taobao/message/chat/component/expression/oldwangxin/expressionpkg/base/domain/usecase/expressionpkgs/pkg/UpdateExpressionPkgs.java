/*
 * Updates a list of expression packages for one account through the repository and reports the
 * result through the callback inherited from UseCase. RequestValues supplies the account and the
 * list. executeUseCase forwards them with a callback. Both outcomes wrap the repository's response
 * in a ResponseValue, sent to onSuccess on success and to onError on failure. No local directories
 * are changed, unlike in the delete flow.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponseUpdateExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

public class UpdateExpressionPkgs
        extends UseCase<UpdateExpressionPkgs.RequestValues, UpdateExpressionPkgs.ResponseValue> {
    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public UpdateExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        this.mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The list comes from getmExpressionPkg, the accessor this class uses in place of the
        // getExpressionPkg name used by the insert and delete requests.
        mExpressionPkgsRepository.updateExpressionPkgs(requestValues.getAccount(), requestValues.getmExpressionPkg(), new IExpressionPkgsDataSource.UpdateExpressionPkgCallback() {
            @Override
            public void onExpressionPkgUpdate(ResponseUpdateExpressionPkgs expressionPkgs) {
                ResponseValue responseValue = new ResponseValue(expressionPkgs);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail(ResponseUpdateExpressionPkgs expressionPkgs) {
                ResponseValue responseValue = new ResponseValue(expressionPkgs);
                // As with insert and delete, the failure path still delivers the repository's
                // response rather than null.
                getUseCaseCallback().onError(responseValue);
            }
        });
    }


    /**
     * Mutable holder. Its constructor takes the account first and then the list. Setters can swap
     * either value before execution.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private List<ExpressionPkg> mExpressionPkg;
        private Account account;

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public RequestValues(Account account, List<ExpressionPkg> mExpressionPkg) {
            this.account = account;
            this.mExpressionPkg = mExpressionPkg;
        }

        public List<ExpressionPkg> getmExpressionPkg() {
            return mExpressionPkg;
        }

        public void setmExpressionPkg(List<ExpressionPkg> mExpressionPkg) {
            this.mExpressionPkg = mExpressionPkg;
        }
    }


    public static final class ResponseValue implements UseCase.ResponseValue {
        private ResponseUpdateExpressionPkgs responseUpdateExpressionPkgs;

        /**
         * Stores the update response after passing it through ActivityUtils.checkNotNull. Both
         * callback paths rely on this constructor.
         */
        public ResponseValue(@NonNull ResponseUpdateExpressionPkgs responseUpdateExpressionPkgs) {
            this.responseUpdateExpressionPkgs = ActivityUtils.checkNotNull(responseUpdateExpressionPkgs, "expressionPkgs cannot be null!");
        }

        public ResponseUpdateExpressionPkgs getResponseUpdateExpressionPkgs() {
            return responseUpdateExpressionPkgs;
        }
    }

}
