/*
 * Decides, after each failed segment upload, how many milliseconds to wait before retrying; -1
 * means stop. retry() stops on cancellation. A 410 response gets one synchronous token refresh,
 * and attempts are capped at MaxRetryTimes. Otherwise it returns a doubling delay clamped between
 * MinDelay and MaxDelay, unless the traffic record vetoes a retry. Counters, the delay and the
 * refresh flag live on the instance, so each request gets its own state. The token refresh blocks
 * the calling thread for up to 11 seconds while WXGetWebTokenCallback stores the new credentials
 * in HttpTokenManager or reports a 410 UploadException.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.retry;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.exception.IUploadExceptionHandler;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusProvider;
import com.alibaba.sharkupload.core.retry.AbRetryPolicy;
import com.alibaba.sharkupload.core.retry.TrafficWatcher;
import com.alibaba.sharkupload.core.upload.IUploader;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.net.http.HttpTokenManager;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.datasdk.ext.wx.utils.WxConstant;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class IMRetryPolicy extends AbRetryPolicy {
    public static final long MinDelay = 500L;
    public static final long MaxDelay = 30 * 1000L;
    public static final int MaxRetryTimes = 5;
    /**
     * Counts backoff attempts only; the 410 path returns before incrementing it.
     */
    public int curRetryTime = 0;
    /**
     * Holds the last returned delay, which decideDelay doubles on each call.
     */
    public long delay = MinDelay;
    /**
     * A null account turns the token refresh into an immediate stop.
     */
    private String mAccount;
    /**
     * Set on the first 410, so each policy instance attempts at most one token refresh.
     */
    private boolean isRetry = false;

    public IMRetryPolicy(UploadRequest request) {
        super(request);
        // The upload extra must be a String or null, or this cast throws ClassCastException.
        this.mAccount = (String) request.getUploadExtra();
    }

    @Override
    public long retry(final FileSegment fileSegment, IUploader.UploadInfo uploadInfo, IUploader.UploadResult uploadResult, IUploadExceptionHandler handler) {
        if (uploadRequest.isCanceled()) {
            return -1;
        }

        // 410 token失效特殊处理
        if (uploadResult != null && uploadResult.getResponseCode() == 410) {
            // Checked before the attempt cap, so a 410 still gets its refresh after five attempts;
            // a result of 0 asks for an immediate retry.
            return dealTokenError(handler);
        }
        // Once five attempts have been counted, retrying stops; if the device is offline then, the
        // handler gets 65445 and shows the network Toast.
        if (curRetryTime >= MaxRetryTimes) {
            if (NetworkStatusProvider.getNetworkStatus() == NetworkStatusProvider.NetworkStatus.STATUS_NONET) {
                UploadException ex = UploadException.generateAndHandleExceptionByCode(65445);
                handler.handle(ex);
            }
            return -1;//不再重试
        }
        curRetryTime++;
        // While offline the traffic record is not consulted; the retry simply backs off.
        if (NetworkStatusProvider.getNetworkStatus() == NetworkStatusProvider.NetworkStatus.STATUS_NONET) {
            WxLog.d("cbq@emotion", "IMRetryPolicy decideDelay() 上传无网络");
            return decideDelay();
        } else {
            //流量值错误，不需要重试
            TrafficWatcher.TrafficRecord record = TrafficWatcher.getInstance().provide(fileSegment);
            // A missing record or either over-limit flag ends retrying instead of waiting.
            if (record == null || record.isOverMNVT() || record.isOverMSNVT()) {
                return -1;
            } else {
                return decideDelay();
            }
        }
    }

    private long decideDelay() {
        // Starting from 500, successive calls return 1000, 2000, 4000, 8000 and 16000; a further
        // call would compute 32000 ≥ 30000 and clamp to 30000.
        if (delay <= 0 || delay < MinDelay) {
            delay = MinDelay;
        }  else if (delay >= MaxDelay || delay * 2 >= MaxDelay) {
            delay = MaxDelay;
        } else {
            //翻倍
            delay = delay * 2;
        }
        WxLog.d("cbq@emotion", "decideDelay() delay=" + delay);
        return delay;
    }

    /**
     * Wraps the message as code 410 so the handler's token branch reports it and shows the restart
     * Toast.
     */
    private void recordTokenError(IUploadExceptionHandler handler, String info) {
        UploadException ex = new UploadException(410, info);
        handler.handle(ex);
    }

    private long dealTokenError(final IUploadExceptionHandler handler) {
        //重试过，失败
        if (isRetry) {
            WxLog.d("cbq@emotion", "dealTokenError fail");
            if (mAccount != null) {
                //记录下token无效错误
                String[] signKeyAndToken = HttpTokenManager.getInstance().getSignKeyAndToken(mAccount);
                String info = "获取token无效 userid="+mAccount+",signkey"+signKeyAndToken[0]+",time="+System.currentTimeMillis();
                recordTokenError(handler, info);
            }
            return -1;
        } else {
            // The flag is set before the null-account check, so even an account-less policy never
            // tries again.
            isRetry = true;
            if (mAccount == null) {
                return -1;
            }
            WxLog.d("cbq@emotion", "start dealTokenError");
            // The latch blocks this thread until the callback fires, and isSuccess carries the
            // result back across threads.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            final AtomicBoolean isSuccess = new AtomicBoolean(false);

            WXGetWebTokenCallback callback = new WXGetWebTokenCallback(mAccount, countDownLatch, isSuccess, handler);
            GlobalContainer.getInstance().get(CascProtocolService.class).getToken(mAccount, WxConstant.WXAppTokenType.signToken.getValue(), null, new RequestCallbackWrapper<String>() {
                @Override
                public void onSuccess(String rsp) {
                    callback.onSuccess(rsp);
                }

                @Override
                public void onError(int code, String info) {
                    callback.onError(code, info);
                }
            });

            try {
                // If the wait times out, the false return of await is ignored; isSuccess is still
                // false, so the method returns -1.
                countDownLatch.await(11, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return -1;
            }

            // Returning 0 asks for an immediate retry using the refreshed token.
            if (isSuccess.get()) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Parses the token response and stores the credentials in HttpTokenManager. Each handled path
     * ends by counting down the latch, either directly or through onError, which also reports a
     * 410.
     */
    public static class WXGetWebTokenCallback implements IWxCallback {
        private CountDownLatch countDownLatch;
        private String mAccount;
        private AtomicBoolean isSuccess;
        private IUploadExceptionHandler uploadExceptionHandler;

        public WXGetWebTokenCallback(String account, CountDownLatch countDownLatch, AtomicBoolean isSuccess, IUploadExceptionHandler handler) {
            this.mAccount = account;
            this.countDownLatch = countDownLatch;
            this.isSuccess = isSuccess;
            this.uploadExceptionHandler = handler;
        }

        @Override
        public void onSuccess(Object... result) {
            // Exactly one non-empty String element is accepted; anything else is treated as an
            // error.
            if (result == null || result.length != 1) {
                onError(0, "返回的数据不对");
                return;
            }
            String msg = (String) result[0];
            if (TextUtils.isEmpty(msg)) {
                onError(0, "返回的数据不对");
                return;
            }
            try {
                JSONObject jsonObject = JSON.parseObject(msg);
                if (jsonObject == null) {
                    onError(0, "返回的数据不对 msg=" + msg);
                    return;
                }
                // Two response shapes are accepted: wx_web_token with expire, or the uniqkey and
                // token pair saved as sign key and token; wx_web_token wins when both are present.
                if (jsonObject.containsKey("wx_web_token")) {
                    String token = jsonObject.getString("wx_web_token");
                    // fastjson's getIntValue yields 0 when expire is absent.
                    int expire = jsonObject.getIntValue("expire");
                    HttpTokenManager.getInstance().setWxWebToken(mAccount, token, expire);
                    isSuccess.set(true);
                    countDownLatch.countDown();

                } else if (jsonObject.containsKey("uniqkey") && jsonObject.containsKey("token")) {
                    String signKey = jsonObject.getString("uniqkey");
                    String signValue = jsonObject.getString("token");
                    int expireTime = jsonObject.getIntValue("expire");
                    HttpTokenManager.getInstance().setSignKeyAndToken(mAccount, signKey, signValue, expireTime);
                    isSuccess.set(true);
                    countDownLatch.countDown();
                } else {
                    onError(0, "返回的数据不对 msg=" + msg);
                    return;
                }
            } catch (JSONException e) {
                WxLog.e("cbq@emotion", e.getMessage(), e);
                onError(0, "返回的数据不对 msg=" + msg);
            }
        }

        @Override
        public void onError(int errCode, String info) {
            // Reports the failure before releasing the waiting thread, so the report happens
            // before retry returns -1.
            recordTokenError(uploadExceptionHandler, info);
            isSuccess.set(false);
            countDownLatch.countDown();
        }

        @Override
        public void onProgress(int progress) {

        }

        /**
         * Unlike the outer recordTokenError, this skips reporting when the account is null.
         */
        private void recordTokenError(IUploadExceptionHandler handler, String info) {
            if (mAccount == null) {
                return;
            }
            UploadException ex = new UploadException(410, info);
            handler.handle(ex);
        }
    }
}
