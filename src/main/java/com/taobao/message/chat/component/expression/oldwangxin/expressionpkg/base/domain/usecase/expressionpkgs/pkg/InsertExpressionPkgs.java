/*
 * Inserts a list of expression packages for one account through the repository and relays the
 * outcome through the callback inherited from UseCase. RequestValues holds the account and the
 * list. executeUseCase passes both to the repository unchanged. Success and failure both wrap the
 * repository's response in a ResponseValue, handed to onSuccess or onError respectively. Unlike
 * the delete use case, no local files are touched either way.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponseInsertExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

public class InsertExpressionPkgs
        extends UseCase<InsertExpressionPkgs.RequestValues, InsertExpressionPkgs.ResponseValue> {
    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public InsertExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        this.mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        Account account = requestValues.getAccount();
        // The list is handed over as the same reference the request holds; nothing here filters,
        // copies or validates its entries.
        mExpressionPkgsRepository.insertExpressionPkgs(requestValues.getAccount(), requestValues.getExpressionPkg(), new IExpressionPkgsDataSource.InsertExpressionPkgCallback() {
            @Override
            public void onExpressionPkgInsert(ResponseInsertExpressionPkgs expressionPkgs) {
                ResponseValue responseValue = new ResponseValue(expressionPkgs);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail(ResponseInsertExpressionPkgs expressionPkgs) {
                ResponseValue responseValue = new ResponseValue(expressionPkgs);
                // Failure keeps the repository's response, so error handlers can inspect what was
                // returned for the rejected insert.
                getUseCaseCallback().onError(responseValue);
            }
        });
    }


    /**
     * Mutable input holder. Its getter and setter use the plain names getExpressionPkg and
     * setExpressionPkg, whereas the update use case uses getmExpressionPkg.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private List<ExpressionPkg> expressionPkg;
        private Account account;

        public List<ExpressionPkg> getExpressionPkg() {
            return expressionPkg;
        }

        public void setExpressionPkg(List<ExpressionPkg> expressionPkg) {
            this.expressionPkg = expressionPkg;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public RequestValues(Account account, List<ExpressionPkg> expressionPkg) {
            this.account = account;
            this.expressionPkg = expressionPkg;
        }

    }


    /**
     * Wraps whichever response the repository produced, on either path. That response passes
     * through ActivityUtils.checkNotNull before being stored.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private ResponseInsertExpressionPkgs responseInsertExpressionPkgs;

        public ResponseValue(@NonNull ResponseInsertExpressionPkgs responseInsertExpressionPkgs) {
            this.responseInsertExpressionPkgs = ActivityUtils.checkNotNull(responseInsertExpressionPkgs, "expressionPkgs cannot be null!");
        }

        public ResponseInsertExpressionPkgs getResponseInsertExpressionPkgs() {
            return responseInsertExpressionPkgs;
        }
    }

}
