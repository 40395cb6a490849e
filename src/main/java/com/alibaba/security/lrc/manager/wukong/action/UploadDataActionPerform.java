package com.alibaba.security.lrc.manager.wukong.action;

import android.content.Context;

import com.alibaba.security.client.smart.core.wukong.model.Operand;
import com.alibaba.security.common.http.MTopHttpManager;
import com.alibaba.security.common.http.interfaces.IHttpRequest;
import com.alibaba.security.common.http.interfaces.OnHttpCallBack;
import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.util.JsonUtils;
import com.alibaba.security.common.util.SystemUtils;
import com.alibaba.security.lrc.service.build.I;
import com.alibaba.security.lrc.service.build.J;
import com.alibaba.security.lrc.service.build.f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标准动作：上报算法数据
 * 埋点采集完一组数据后，请回调该动作来上传算法数据。。。
 *
 */
public class UploadDataActionPerform extends BaseActionPerform implements OnHttpCallBack {
    public static final String TAG = "UploadDataActionPerform";
    public IHttpRequest mHttpRequest;
    public HashMap<String, List<String>> mUploadDataPool;

    public UploadDataActionPerform(Context context) {
        super(context);
        mHttpRequest = new MTopHttpManager(context);
        mUploadDataPool = new HashMap<>();
    }

    private void uploadData(String algoName, List<String> data) {
        I uploadData = new I();
        uploadData.a(algoName);
        // The list becomes a JSON string here, before the request, so the caller clearing it
        // afterwards does not change what is sent.
        uploadData.b(JsonUtils.toJSONString(data));
        uploadData.a(false);
        uploadData.b(System.currentTimeMillis());
        uploadData.a(f.e().c());

        // Adds a fixed channel and SDK version plus the app's version and name to this map, or to
        // a new one when it is null.
        Map<String, String> params = f.e().d();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("uploadChannel", "wukong");
        params.put("sdkVersion", "2.9.0");
        params.put("appVersion", SystemUtils.getAppVersion(mContext));
        params.put("appName", SystemUtils.getApplicationName(mContext));
        uploadData.c(JsonUtils.toJSONString(params));

        J uploadRequest = new J(uploadData);
        mHttpRequest.request(uploadRequest, this);
    }

    @Override
    public void accept(String stepId, String item_cde, ArrayList<Operand> operand) {
        Logging.d(TAG, "WuKong Action Perform upload data: " + JsonUtils.toJSONString(operand) + " liveId: " + f.e().c());

        if (operand != null && !operand.isEmpty() && operand.size() == 3) {
            try {
                String algoName = operand.get(0).getValue();

                // A non-numeric count throws here, and the catch below drops the action silently.
                int expectSize = Integer.valueOf(operand.get(1).getValue());
                Operand third = operand.get(2);
                String data = third.getValue();

                // A count of 1 or less sends the single item at once without touching the pool.
                if (expectSize <= 1) {
                    List<String> list = new ArrayList<>();
                    list.add(data);
                    uploadData(algoName, list);
                } else {
                    List<String> list = mUploadDataPool.get(algoName);
                    if (list == null) {
                        list = new ArrayList<>();
                        mUploadDataPool.put(algoName, list);
                    }

                    list.add(data);

                    // E.g. with a count of 3, the first two items are only stored; the third makes
                    // the size 3, all three are sent, and the list stays pooled, emptied, for the
                    // next batch.
                    if (list.size() == expectSize) {
                        uploadData(algoName, list);
                        list.clear();
                    }
                }
            } catch (Throwable throwable) {

            }
        }
    }

    @Override
    public String actionPerformCode() {
        return "upload_algo_result";
    }

    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        Logging.e(TAG, "upload data: " + errorCode + " msg: " + errorMsg);
    }
}
