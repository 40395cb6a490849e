/*
 * Serves as the remote implementation of IExpressionPkgsDataSource, shared through a lazily
 * created singleton. Package list and detail requests go to a new ExpressionPkgController per
 * call, and its callbacks fire before the call returns. A package download saves the zip into the
 * account's download cache, unzips it into a sibling directory named after the shop id, and
 * reports progress, completion or a numbered error through the callback.
 */
package com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.remote.jdy;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.GetUserExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;
import com.alibaba.mobileim.expressionpkg.datasource.HttpRequestBigFileDownloader;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;
import com.alibaba.wxlib.util.AppMonitorWrapper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipFile;

public class ExpressionPkgsRemoteDataSource implements IExpressionPkgsDataSource {

    /**
     * Created on the first getInstance call and never reset here.
     */
    private static ExpressionPkgsRemoteDataSource INSTANCE;

    private ExpressionPkgsRemoteDataSource(){
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static ExpressionPkgsRemoteDataSource getInstance() {
        if(INSTANCE==null){
            INSTANCE=new ExpressionPkgsRemoteDataSource();
        }
        return INSTANCE;
    }

    @Override
    public void downloadUnzipExpressionPkg(Account account, @NonNull final ExpressionPkg expressionPkg, @NonNull final DownloadUnzipExpressionPkgCallback callback) {
        // Both paths sit under the per-lid download cache and use the shop id as base name, so for
        // shop id 7 the archive is 7.zip and it is unpacked into the directory 7 beside it.
        String url = expressionPkg.getDownloadUrl();
        String unikey = String.valueOf(expressionPkg.getShopId());
        final String destFilePath = ExpressionUtils.getDownloadCacheDirectory(account.getLid())+File.separator+unikey+".zip";
        final String destExpressionPkgDirPath = ExpressionUtils.getDownloadCacheDirectory(account.getLid())+File.separator+unikey;

        // Transfer results arrive through the IWxCallback below, which forwards them to the
        // data-source callback.
        HttpRequestBigFileDownloader httpRequestBigFileDownloader = new HttpRequestBigFileDownloader(url, destFilePath, null, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                // 99 marks the switch from download to extraction; 100 and onComplete are sent
                // only after unzip returns without an IOException.
                callback.onDownloadUnziping(expressionPkg, 99);
                try {
                    ExpressionUtils.unzip(new ZipFile(destFilePath), destExpressionPkgDirPath);
                    callback.onDownloadUnziping(expressionPkg, 100);
                    callback.onComplete(expressionPkg);
                } catch (IOException e) {
                    AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "FileUnzipExpressionPkg", "-1", e.toString());
                    e.printStackTrace();

                    callback.onError(expressionPkg, new ExpressionPkgDownloadUnzipError(2));
                }
            }

            @Override
            public void onError(int i, String s) {
                // The downloader's error code and message go to the monitor, while the caller only
                // sees error 1.
                AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "netDownloadExpressionPkg", String.valueOf(i), s);

                callback.onError(expressionPkg, new ExpressionPkgDownloadUnzipError(1));
            }

            @Override
            public void onProgress(int i) {
                // Downloader progress values are passed through unchanged.
                callback.onDownloadUnziping(expressionPkg, i);
            }
        });
        // The transfer starts only here, after the callback is attached.
        httpRequestBigFileDownloader.execute();
    }

    @Override
    public void saveUserExpressionPkgs(Account account, List<ExpressionPkg> expressionPkgs, List<String> addedExpressionPkgIds, @NonNull SaveUserExpressionPkgsCallback callback) {

    }

    @Override
    public void getExpressionPkgs(Account account, String gmtTime, @NonNull LoadExpressionPkgsCallback callback) {
        // A new controller is created per request; its callback runs inside this call, and
        // DontSupportJdyExpressionAppIdException propagates out of it.
        ExpressionPkgController controller = new ExpressionPkgController();
        controller.loadExpressionPkgs(account, gmtTime, callback);
    }

    @Override
    public void getUserExpressionPkgs(GetUserExpressionPkgs.RequestValues requestValues, @NonNull LoadUserExpressionPkgsCallback callback) {

    }

    @Override
    public void getExpressionPkgDetail(Account account, @NonNull String expressionPkgId, @NonNull GetExpressionPkgDetailCallback callback){
        // Delegates in the same way as the list request, with the package id as the detail key.
        ExpressionPkgController controller = new ExpressionPkgController();
        controller.loadExpressionPkgDetail(account, expressionPkgId, callback);
    }

    @Override
    public void getAllExpressionPkgs(Account account, @NonNull GetAllExpressionPkgsCallback callback) {


    }

    @Override
    public void getExpressionPkg(Account account, @NonNull long packageId, @NonNull GetExpressionPkgCallback callback) {

    }

    @Override
    public void insertExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull InsertExpressionPkgCallback callback) {

    }

    @Override
    public void updateExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull UpdateExpressionPkgCallback callback) {

    }

    @Override
    public void deleteExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull DeleteExpressionPkgsCallback callback) {

    }

    @Override
    public void getExpressions(Account account, @NonNull long packageId, long gmtCreate, int num, @NonNull GetExpressionsCallback callback) {


    }

    @Override
    public void updateExpressions(Account account, @NonNull List<IXExpression> expressionList, @NonNull UpdateExpressionsCallback callback) {

    }

    @Override
    public void insertExpressions(Account account, @NonNull List<IXExpression> expressionList, @NonNull InsertExpressionsCallback callback) {

    }

    @Override
    public void deleteExpressions(Account account, @NonNull List<IXExpression> expressionList, @NonNull DeleteExpressionsCallback callback) {

    }

    @Override
    public void existExpressions(Account account, @NonNull List<IXExpression> expressionList, @NonNull ExistExpressionsCallback callback) {


    }

}
