/*
 * Builds the expression store's use cases. Each method makes a new use case object on every call
 * and keeps nothing itself. Every use case receives the repository that
 * ExpressionPkgsRepository.getInstance returns for the remote data source and the local one built
 * from the caller's context. The context reaches only the local data source.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressiondetail.GetExpressionPkgDetail;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressiondownload.DownloadUnzipExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.GetExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.DeleteExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.GetAllExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.GetExpressionPkgWithoutList;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.InsertExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.UpdateExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions.DeleteExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions.ExistExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions.GetExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions.InsertExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions.UpdateExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.local.ExpressionPkgsLocalDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.remote.jdy.ExpressionPkgsRemoteDataSource;

/**
 * Hands the expression store's screens their use cases, all on the one repository of the remote
 * and local sources.
 */
public class Injection {

    /**
     * The remote source is taken without a context and the local one with it. Whether repeated
     * calls return the same repository is decided inside getInstance, not here.
     */
    public static ExpressionPkgsRepository provideExpressionPkgsRepository(@NonNull Context context) {
        return ExpressionPkgsRepository.getInstance(ExpressionPkgsRemoteDataSource.getInstance(),
                ExpressionPkgsLocalDataSource.getInstance(context));
    }

    /**
     * Returns what UseCaseHandler.getInstance returns. XExpressionPkgKitImpl calls
     * UseCaseHandler.getInstance itself rather than going through this method.
     */
    public static UseCaseHandler provideUseCaseHandler() {
        return UseCaseHandler.getInstance();
    }

    /**
     * GetExpressionPkgs and GetExpressionPkgDetail are the com.alibaba.mobileim classes named in
     * the imports, not classes of this package's usecase tree.
     */
    public static GetExpressionPkgs provideGetExpressionPkgs(@NonNull Context context) {
        return new GetExpressionPkgs(provideExpressionPkgsRepository(context));
    }

    public static GetExpressionPkgDetail provideGetExpressionPkgDetail(@NonNull Context context) {
        return new GetExpressionPkgDetail(provideExpressionPkgsRepository(context));
    }

    /**
     * The download and unzip use case is built on the same repository as the read use cases.
     */
    public static DownloadUnzipExpressionPkg provideDownloadUnzipExpressionPkg(@NonNull Context context) {
        return new DownloadUnzipExpressionPkg(provideExpressionPkgsRepository(context));
    }

    /**
     * From here on the methods are named "provided…", not "provide…". Callers such as
     * XExpressionPkgKitImpl call them by these names (providedGetAllExpressionPkgs,
     * providedInsertExpressions).
     */
    public static GetAllExpressionPkgs providedGetAllExpressionPkgs(@NonNull Context context) {
        return new GetAllExpressionPkgs(provideExpressionPkgsRepository(context));
    }

    /**
     * The method's name drops "WithoutList", but it returns a GetExpressionPkgWithoutList.
     */
    public static GetExpressionPkgWithoutList providedGetExpressionPkg(@NonNull Context context) {
        return new GetExpressionPkgWithoutList(provideExpressionPkgsRepository(context));
    }

    /**
     * The insert, update and delete use cases for whole packages follow.
     */
    public static InsertExpressionPkgs providedInsertExpressionPkgs(@NonNull Context context) {
        return new InsertExpressionPkgs(provideExpressionPkgsRepository(context));
    }

    public static UpdateExpressionPkgs providedUpdateExpressionPkgs(@NonNull Context context) {
        return new UpdateExpressionPkgs(provideExpressionPkgsRepository(context));
    }

    public static DeleteExpressionPkgs providedDeleteExpressionPkgs(@NonNull Context context) {
        return new DeleteExpressionPkgs(provideExpressionPkgsRepository(context));
    }

    /**
     * From here on the use cases work on single expressions inside packages rather than on
     * packages.
     */
    public static GetExpressions providedGetExpressions(@NonNull Context context) {
        return new GetExpressions(provideExpressionPkgsRepository(context));
    }

    public static InsertExpressions providedInsertExpressions(@NonNull Context context) {
        return new InsertExpressions(provideExpressionPkgsRepository(context));
    }

    public static UpdateExpressions providedUpdateExpressions(@NonNull Context context) {
        return new UpdateExpressions(provideExpressionPkgsRepository(context));
    }

    public static DeleteExpressions providedDeleteExpressions(@NonNull Context context) {
        return new DeleteExpressions(provideExpressionPkgsRepository(context));
    }

    /**
     * Builds the use case that checks whether expressions exist, on the same repository as the
     * rest.
     */
    public static ExistExpressions providedExistExpressions(@NonNull Context context) {
        return new ExistExpressions(provideExpressionPkgsRepository(context));
    }
}
