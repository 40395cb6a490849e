/*
 * Fetches a shop's expression package detail, checks that it belongs to the given account, then
 * downloads and unzips the package and reports the outcome to a CallBack2. insert chains two
 * asynchronous use cases: the download is started only from inside the detail request's success
 * callback, so the steps always run in that order. Every failure, whether a rejected owner, a
 * detail error or a download error, reaches the caller as code 1006 with the same message.
 * SimpleUseCaseCallback fills in the callback methods that these two steps don't need.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.transfer;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.Injection;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressiondetail.GetExpressionPkgDetail;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressiondownload.DownloadUnzipExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.roam.IRoamServer;
import com.taobao.message.kit.callback.CallBack2;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

public class ShopExpressionProxy {
    private static final String TAG = "RoamCenter";
    /**
     * Created eagerly when the class loads; the private constructor keeps this the single instance
     * that getInstance returns.
     */
    private static ShopExpressionProxy instance = new ShopExpressionProxy();

    private ShopExpressionProxy() {
    }

    public static ShopExpressionProxy getInstance() {
        return instance;
    }

    /**
     * Only the shop id is read from shopPackage, and the package that gets downloaded comes from
     * the fetched detail. shopPackage, account and its lid must therefore be non-null. callBack2
     * may be null, in which case the result is only logged.
     */
    public void insert(final Account account, ExpressionPkg shopPackage, final CallBack2 callBack2) {
        final String sExpressionPkgId = String.valueOf(shopPackage.getShopId());
        // 获取shop的表情包详情
        final GetExpressionPkgDetail.RequestValues requestValues = new GetExpressionPkgDetail.RequestValues(false, account, sExpressionPkgId);
        requestValues.setAccount(account);
        requestValues.setExpressionPkgId(sExpressionPkgId);
        MessageLog.e(TAG, "ShopExpressionProxy insert pid=" + sExpressionPkgId);
        // The detail request runs through the injected handler, while the download below uses
        // UseCaseHandler.getInstance(). The same 3 is passed to both.
        Injection.provideUseCaseHandler()
                .execute(Injection.provideGetExpressionPkgDetail(Env.getApplication()),
                        requestValues,
                        3, new SimpleUseCaseCallback<GetExpressionPkgDetail.ResponseValue>() {
                            @Override
                            public void onSuccess(GetExpressionPkgDetail.ResponseValue response) {
                                final ResponseGetExpressionPkgDetail singleExpressionPkgDetail = response.getExpressionPkgDetail();
                                // A detail whose userId differs from the account's lid is dropped
                                // and reported to callBack2 as a failure.
                                if (!account.getLid().equals(singleExpressionPkgDetail.userId)) {
                                    onError(response);
                                    return;
                                }
                                // 下载并解压表情包
                                DownloadUnzipExpressionPkg.RequestValues requestValues = new DownloadUnzipExpressionPkg.RequestValues(account, singleExpressionPkgDetail.expressionPkg);
                                DownloadUnzipExpressionPkg downloadUnzipExpressionPkg = Injection.provideDownloadUnzipExpressionPkg(Env.getApplication());
                                UseCaseHandler.getInstance().execute(downloadUnzipExpressionPkg, requestValues, 3, new SimpleUseCaseCallback<DownloadUnzipExpressionPkg.ResponseValue>() {
                                    @Override
                                    public void onSuccess(DownloadUnzipExpressionPkg.ResponseValue response) {
                                        MessageLog.e(TAG, "ShopExpressionProxy insert success pid=" + sExpressionPkgId);
                                        if(null != callBack2){
                                            callBack2.onSuccess();
                                        }
                                    }

                                    @Override
                                    public void onError(DownloadUnzipExpressionPkg.ResponseValue response) {
                                        MessageLog.e(TAG, "ShopExpressionProxy insert fail pid=" + sExpressionPkgId);
                                        if(null != callBack2){
                                            // This uses the same code and message as a detail
                                            // failure, so a caller can't tell from the callback
                                            // which step failed.
                                            callBack2.onError(1006, IRoamServer.MESSAGE.LOCAL_SHOP_SYNC_ERROR);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(GetExpressionPkgDetail.ResponseValue response) {
                                MessageLog.e(TAG, "ShopExpressionProxy insert fail pid=" + sExpressionPkgId);
                                if(null != callBack2){
                                    callBack2.onError(1006, IRoamServer.MESSAGE.LOCAL_SHOP_SYNC_ERROR);
                                }
                            }

                        });

    }

    /**
     * Gives no-op bodies for the waiting, paused, cancel and progress notifications, so the
     * anonymous callbacks in insert only implement onSuccess and onError.
     */
    public static abstract class SimpleUseCaseCallback<T> implements UseCase.UseCaseCallback<T> {

        @Override
        public void onWaiting(T t) {

        }

        @Override
        public void onPaused(T t) {

        }

        @Override
        public void onCancel(T t) {

        }

        @Override
        public void onProgress(T t) {

        }
    }

}
