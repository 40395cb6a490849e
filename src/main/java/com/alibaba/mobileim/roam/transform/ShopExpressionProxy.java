/*
 * Brings a roamed shop expression package into local storage. insert first fetches the package
 * detail by shop id. When that detail belongs to the given account, it then downloads and unzips
 * the package. The second use case starts from the first one's success callback, and the outcome
 * reaches the caller only through the optional SyncCallback. One eagerly created instance is
 * shared, and it holds no state of its own.
 */
package com.alibaba.mobileim.roam.transform;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.expressionpkg.Injection;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressiondetail.GetExpressionPkgDetail;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressiondownload.DownloadUnzipExpressionPkg;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.roam.RoamCenter;
import com.alibaba.wxlib.util.SysUtil;

public class ShopExpressionProxy {
    private static final String TAG = "RoamCenter";
    /**
     * Created when the class loads; the private constructor keeps this as the only instance.
     */
    private static ShopExpressionProxy instance = new ShopExpressionProxy();

    private ShopExpressionProxy() {

    }

    public static ShopExpressionProxy getInstance() {
        return instance;
    }

    public void insert(final Account account,final ExpressionPkg insert,final RoamCenter.SyncCallback syncCallback) {
        // The shop id, not the roam id, names the package to the detail use case. Example: shopId
        // 1024 gives the lookup id "1024".
        final String sExpressionPkgId = String.valueOf(insert.getShopId());
        GetExpressionPkgDetail.RequestValues requestValue = new GetExpressionPkgDetail.RequestValues(false,account, sExpressionPkgId);
        requestValue.setAccount(account);
        requestValue.setExpressionPkgId(sExpressionPkgId);

        WxLog.i(TAG,"ShopExpressionProxy insert pid=" + sExpressionPkgId);
        Injection.provideUseCaseHandler().execute(Injection.provideGetExpressionPkgDetail(IMChannel.getApplication()), requestValue, 3, new SimpleUseCaseCallback<GetExpressionPkgDetail.ResponseValue>() {
            @Override
            public void onSuccess(GetExpressionPkgDetail.ResponseValue response) {
                // The detail response carries both the owning user id checked below and the
                // package that is handed on to the download.
                ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail = response.getExpressionPkgDetail();
                // The download runs only when the detail belongs to this account's lid. On a
                // mismatch syncCallback is told of an error.
                if(account.getLid().equals(responseGetExpressionPkgDetail.userId)){
                    DownloadUnzipExpressionPkg.RequestValues requestValue = new DownloadUnzipExpressionPkg.RequestValues(account, responseGetExpressionPkgDetail.expressionPkg);
                    DownloadUnzipExpressionPkg downloadUnzipExpressionPkg = Injection.provideDownloadUnzipExpressionPkg(SysUtil.getApplication());
                    UseCaseHandler.getInstance().execute(downloadUnzipExpressionPkg, requestValue, 3, new SimpleUseCaseCallback<DownloadUnzipExpressionPkg.ResponseValue>() {
                        @Override
                        public void onSuccess(DownloadUnzipExpressionPkg.ResponseValue response) {

                            // Success is reported only after both the download and the unzip
                            // finish, not after the detail fetch alone.
                            WxLog.i(TAG,"ShopExpressionProxy insert success pid=" + sExpressionPkgId);
                            if (syncCallback != null) {
                                syncCallback.onSuccess();
                            }

                        }

                        @Override
                        public void onError(DownloadUnzipExpressionPkg.ResponseValue response) {
                            // Reached when the detail fetch succeeded but the download or unzip
                            // did not.
                            WxLog.i(TAG,"ShopExpressionProxy insert fail pid=" + sExpressionPkgId);
                            if(syncCallback != null) {
                                // Every failure path reports code 1006 with the same message, so a
                                // caller cannot tell a failed fetch from a failed download.
                                syncCallback.onError(1006, "本地商城表情同步失败");
                            }
                        }


                    });
                } else {
                    WxLog.i(TAG,"ShopExpressionProxy insert fail pid=" + sExpressionPkgId);
                    if(syncCallback != null) {
                        syncCallback.onError(1006, "本地商城表情同步失败");
                    }
                }

            }

            @Override
            public void onError(GetExpressionPkgDetail.ResponseValue response) {
                WxLog.i(TAG,"ShopExpressionProxy insert fail pid=" + sExpressionPkgId);
                if(syncCallback != null) {
                    syncCallback.onError(1006, "本地商城表情同步失败");
                }
            }
        });

    }


    /**
     * Base for the callbacks in insert. It gives empty bodies for the waiting, progress, cancel
     * and paused events, so subclasses need only supply onSuccess and onError.
     */
    public abstract static class SimpleUseCaseCallback<T> implements UseCase.UseCaseCallback<T>{

        @Override
        public void onWaiting(T response) {

        }

        @Override
        public void onProgress(T response) {

        }

        @Override
        public void onCancel(T response) {

        }

        @Override
        public void onPaused(T response) {

        }
    }

}
