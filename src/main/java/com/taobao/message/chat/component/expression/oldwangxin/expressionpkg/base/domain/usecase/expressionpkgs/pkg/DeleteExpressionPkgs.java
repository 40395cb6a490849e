/*
 * Deletes a list of expression packages for one account through the repository and, once the
 * repository reports success, removes the local directory of each deleted package before passing
 * the result on. The caller builds a RequestValues holding the account and the package list.
 * executeUseCase hands both to the repository together with a callback. On success the callback
 * does the directory cleanup, wraps the repository's response in a ResponseValue and passes it to
 * onSuccess of the callback inherited from UseCase. On failure it wraps that response the same way
 * and passes it to onError.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponseDeleteExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ExpressionUtils;

import java.util.List;

public class DeleteExpressionPkgs
        extends UseCase<DeleteExpressionPkgs.RequestValues, DeleteExpressionPkgs.ResponseValue> {
    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public DeleteExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        // The repository is the only collaborator and is fixed for the object's lifetime; it
        // passes through ActivityUtils.checkNotNull with a message naming the field.
        this.mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The account is kept in a local so the callback can build directory paths from its lid
        // after the repository finishes.
        Account account = requestValues.getAccount();
        mExpressionPkgsRepository.deleteExpressionPkgs(requestValues.getAccount(), requestValues.getExpressionPkg(), new IExpressionPkgsDataSource.DeleteExpressionPkgsCallback() {
            @Override
            public void onExpressionPkgsDelete(ResponseDeleteExpressionPkgs expressionPkgs) {
                // This loop runs only inside the success callback, so a failed delete leaves every
                // package directory on disk. It reads the request's list when the callback fires,
                // so a setExpressionPkg call made before then changes which directories are
                // removed. Packages whose shop id is -1 are skipped. For example, with shop ids
                // 12, -1 and 7, only the directories built from 12 and 7, each combined with the
                // account's lid, are deleted.
                for (ExpressionPkg pkg : requestValues.expressionPkg) {
                    if (pkg.getShopId() != -1) {
                        String expressionPkgDir = ExpressionUtils.getExpressionPkgDir(pkg.getShopId(), account.getLid());
                        ExpressionUtils.delDir(expressionPkgDir);
                    }
                }
                // Cleanup finishes before the success is reported, so callers that observe
                // onSuccess see the directories already gone.
                ResponseValue responseValue = new ResponseValue(expressionPkgs);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail(ResponseDeleteExpressionPkgs expressionPkgs) {
                ResponseValue responseValue = new ResponseValue(expressionPkgs);
                // Unlike the fetch use cases, a failed delete still carries the repository's
                // response object to onError.
                getUseCaseCallback().onError(responseValue);
            }
        });
    }


    /**
     * Mutable holder of the inputs. Setters can replace the account or list between construction
     * and execution.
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


    public static final class ResponseValue implements UseCase.ResponseValue {
        private ResponseDeleteExpressionPkgs responseDeleteExpressionPkgs;

        public ResponseValue(@NonNull ResponseDeleteExpressionPkgs responseDeleteExpressionPkgs) {
            this.responseDeleteExpressionPkgs = ActivityUtils.checkNotNull(responseDeleteExpressionPkgs, "expressionPkgs cannot be null!");
        }

        public ResponseDeleteExpressionPkgs getResponseDeleteExpressionPkgs() {
            return responseDeleteExpressionPkgs;
        }
    }

}
