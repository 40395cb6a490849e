/*
 * Turns the repository's three download events into use-case callbacks, each carrying a fresh
 * ResponseValue around a ResponseDownloadUnzipExpressionPkg. The request's account and package go
 * to ExpressionPkgsRepository, which hands them to its remote source. Nothing is stored between
 * events, and the callback is looked up anew each time one arrives. The callback must be set
 * before run, since every event calls straight into getUseCaseCallback().
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressiondownload;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseDownloadUnzipExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

/**
 * Downloads a store package's zip and unpacks it: progress goes to onProgress, the unpacked
 * package to onSuccess, a failed download or unzip to onError.
 */
public class DownloadUnzipExpressionPkg extends UseCase<DownloadUnzipExpressionPkg.RequestValues, DownloadUnzipExpressionPkg.ResponseValue> {

    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public DownloadUnzipExpressionPkg(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // requestValues must not be null, because both of its getters are called before any
        // download starts.
        mExpressionPkgsRepository.downloadUnzipExpressionPkg(requestValues.getAccount(), requestValues.getExpressionPkg(),
                new IExpressionPkgsDataSource.DownloadUnzipExpressionPkgCallback() {
                    @Override
                    public void onDownloadUnziping(ExpressionPkg expressionPkg, int progress) {
                        // The source's progress is passed through unchanged; for example, 42
                        // reaches onProgress as a response whose getProgress() is 42.
                        getUseCaseCallback().onProgress(new ResponseValue(new ResponseDownloadUnzipExpressionPkg(expressionPkg, progress)));
                    }

                    @Override
                    public void onComplete(ExpressionPkg expressionPkg) {
                        // Completion is always reported as 100, whatever the last progress event
                        // said.
                        getUseCaseCallback().onSuccess(new ResponseValue(new ResponseDownloadUnzipExpressionPkg(expressionPkg, 100)));
                    }

                    @Override
                    public void onError(ExpressionPkg expressionPkg, ExpressionPkgDownloadUnzipError error) {
                        // The error value is not forwarded. Callers learn of the failure only from
                        // onError and a progress of -1, which lies outside the 0 to 100 range of
                        // the other events.
                        getUseCaseCallback().onError(new ResponseValue(new ResponseDownloadUnzipExpressionPkg(expressionPkg, -1)));
                    }
                });
    }

    /**
     * These values are fixed once built, and the same ones are handed to the repository each time
     * the use case runs.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private final Account account;
        private final ExpressionPkg expressionPkg;

        public RequestValues(Account account, ExpressionPkg expressionPkg) {
            this.account = account;
            this.expressionPkg = expressionPkg;
        }

        public Account getAccount() {
            return account;
        }

        public ExpressionPkg getExpressionPkg() {
            return expressionPkg;
        }
    }

    /**
     * Wraps the snapshot that every callback receives; callers read it through
     * getDownloadUnzipExpressionPkgResponse().
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private final ResponseDownloadUnzipExpressionPkg response;

        public ResponseValue(@NonNull ResponseDownloadUnzipExpressionPkg response) {
            this.response = ActivityUtils.checkNotNull(response, "expressionPkg cannot be null!");
        }

        public ResponseDownloadUnzipExpressionPkg getDownloadUnzipExpressionPkgResponse() {
            return response;
        }
    }
}
