/*
 * WindVane JS bridge plugin that handles the "pay" and "auth" actions through the Alipay SDK and
 * reports results back to the page. execute dispatches on the action name and returns false for
 * any other action, so the bridge sees it as unhandled. auth starts an OpenAuthTask with the
 * page's url and maps the result code to success or error, copying every bundle entry into the
 * result. pay reads orderString, rejects an empty one at once, and otherwise runs PayTask.payV2 in
 * an AsyncTask whose onPostExecute builds the WVResult on the main thread.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.OpenAuthTask;
import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DefaultWVAlipay extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        if ("pay".equals(action)) {
            pay(params, callback);
        } else if ("auth".equals(action)) {
            auth(params, callback);
        } else {
            return false;
        }
        return true;
    }


    /**
     * Precondition: params must be a JSON object and mContext an Activity; otherwise the parse or
     * cast throws out of this method, unlike pay, which catches everything.
     */
    public void auth(String params, final WVCallBackContext callback) {
        JSONObject paramsJO = JSON.parseObject(params);
        Map<String, String> payParams = new HashMap<>();
        payParams.put("url", paramsJO.getString("url"));
        final WeakReference<Activity> contextRef = new WeakReference<Activity>((Activity) mContext);

        new OpenAuthTask(contextRef.get()).execute("alianchor",
                OpenAuthTask.BizType.AccountAuth,
                payParams,
                new OpenAuthTask.Callback() {
                    @Override
                    public void onResult(int i, String s, Bundle bundle) {
                        // Only result code 9000 goes to success; any other code goes to
                        // callback.error with the same resultCode, resultMsg and bundle fields.
                        if (9000 == i) {
                            WVResult result = new WVResult("HY_SUCCESS");
                            result.addData("resultCode", i);
                            result.addData("resultMsg", s);
                            for (String key : bundle.keySet()) {
                                result.addData(key, bundle.get(key));
                            }
                            callback.success(result);
                            return;
                        }
                        WVResult result = new WVResult("HY_FAILED");
                        result.addData("resultCode", i);
                        result.addData("resultMsg", s);
                        for (String key : bundle.keySet()) {
                            result.addData(key, bundle.get(key));
                        }
                        callback.error(result);
                    }
                }, true);


    }


    /**
     * Any exception during parsing or task setup is printed and swallowed, and the page then gets
     * no callback.
     */
    private void pay(String params, final WVCallBackContext callback) {
        try {
            JSONObject paramsJO = JSON.parseObject(params);
            final String orderString = paramsJO.getString("orderString");
            // A missing or empty orderString fails at once without starting the payment task; this
            // error is passed as a JSON string rather than a WVResult.
            if (TextUtils.isEmpty(orderString)) {
                WVResult result = new WVResult("HY_FAILED");
                result.addData("errorMsg", "订单信息错误，请重试");
                callback.error(JSON.toJSONString(result));
                return;
            }
            PayAsyncTask task = new PayAsyncTask(mContext, callback);
            task.execute(orderString);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * A static nested class holds no reference to the plugin, and the context is held weakly; the
     * callback is held strongly until the task ends.
     */
    private static class PayAsyncTask extends AsyncTask<String, Void, Map<String, String>> {
        WeakReference<Context> contextRef;
        private WVCallBackContext callback;

        @Override
        protected Map<String, String> doInBackground(String... strings) {
            return payInBackground(strings);
        }

        @Override
        protected void onPostExecute(Map<String, String> stringStringMap) {
            onPayResult(stringStringMap);
        }

        PayAsyncTask(Context context, WVCallBackContext callback) {
            this.callback = callback;
            contextRef = new WeakReference<Context>(context);
        }

        protected Map<String, String> payInBackground(final String... params) {
            // Only the first argument is used as the order string.
            final String orderInfo = params[0];
            // If the context has been collected, get() returns null and PayTask receives null.
            PayTask alipay = new PayTask((Activity) contextRef.get());
            return alipay.payV2(orderInfo, true);
        }

        protected void onPayResult(Map<String, String> result) {
            super.onPostExecute(result);
            if (callback != null) {
                // resultStatus is compared as the string "9000"; on success every map entry is
                // copied into the result, while on failure only memo (as errorMsg) and
                // resultStatus are sent.
                String resultStatus = result.get("resultStatus");
                if ("9000".equals(resultStatus)) {
                    WVResult wvResult = new WVResult("HY_SUCCESS");
                    if (result != null && result.size() > 0) {
                        Iterator<String> iterator = result.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            wvResult.addData(key, result.get(key));
                        }
                    }
                    callback.success(wvResult);
                } else {
//                    支付失败
                    String resultInfo = result.get("memo");
                    WVResult wvResult = new WVResult("HY_FAILED");
                    wvResult.addData("errorMsg", resultInfo);
                    wvResult.addData("resultStatus", resultStatus);
                    callback.error(wvResult);
                }
            }
        }
    }
}
