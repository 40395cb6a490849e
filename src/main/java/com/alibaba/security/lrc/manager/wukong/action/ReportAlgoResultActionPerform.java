/*
 * Buffers algorithm result strings from the "ReportAlgoResult" action and, once the buffer reaches
 * the batch size carried in the operands, sends the whole batch as one upload request through the
 * MTop HTTP manager. The buffer belongs to the instance and is shared by every call, so one batch
 * can mix results sent with different codes or ids. Only the code and id of the call that
 * completes the batch go into the request. The upload callbacks do nothing.
 */
package com.alibaba.security.lrc.manager.wukong.action;

import android.content.Context;

import com.alibaba.security.client.smart.core.wukong.model.Operand;
import com.alibaba.security.common.http.MTopHttpManager;
import com.alibaba.security.common.http.interfaces.IHttpRequest;
import com.alibaba.security.common.http.interfaces.OnHttpCallBack;
import com.alibaba.security.common.util.JsonUtils;
import com.alibaba.security.common.util.SystemUtils;
import com.alibaba.security.lrc.manager.upload.ContentRiskUploadOldData;
import com.alibaba.security.lrc.manager.upload.ContentRiskUploadRequest;
import com.alibaba.security.lrc.service.build.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动作执行, 上报算法结果数据
 */
public class ReportAlgoResultActionPerform extends BaseActionPerform implements OnHttpCallBack {

    public IHttpRequest mHttpRequest;
    // 算法结果上报
    public List<String> mAlgoResult;

    public ReportAlgoResultActionPerform(Context context) {
        super(context);
        mHttpRequest = new MTopHttpManager(context);
        mAlgoResult = new ArrayList<>(4);
    }

    @Override
    public String actionPerformCode() {
        return "ReportAlgoResult";
    }

    @Override
    public void accept(String code, String message, ArrayList<Operand> operands) {
        super.accept(code, message, operands);
        try {
            // Operands are read as 0 = id, 1 = algorithm code, 2 = result, 3 = batch size. A short
            // list, or an id or size that does not parse, throws before the result is buffered,
            // and the catch drops the call.
            String algoCode = operands.get(1).getValue();
            // 算法结果
            String algoResultStr = operands.get(2).getValue();
            // 业务ID
            long liveId = Long.valueOf(operands.get(0).getValue());
            // 攒批大小
            int count = Double.valueOf(operands.get(3).getValue()).intValue();
            // The batch size is parsed as a double and truncated, so "3.0" gives 3 and "2.9" gives
            // 2. With 3, the third buffered result triggers the upload; a size of 0 or less
            // uploads on every call.
            mAlgoResult.add(algoResultStr);
            if (mAlgoResult.size() >= count) {
                uploadData(algoCode, mAlgoResult, liveId);
                // The JSON payload is built from the list inside uploadData before this clear
                // runs, so clearing does not alter it. If uploadData throws, the clear is skipped
                // and those results carry into the next batch.
                mAlgoResult.clear();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void uploadData(String algoCode, List<String> algoResult, long liveId) {
        ContentRiskUploadOldData oldData = new ContentRiskUploadOldData();
        oldData.setAlgoCode(algoCode);
        oldData.setAlgoResult(JsonUtils.toJSONString(algoResult));
        oldData.setEncry(false);
        oldData.setTimestamp(System.currentTimeMillis());
        oldData.setLiveNumId(liveId);
        Map<String, String> channelVersionsMap = c.e().d();
        if (null == channelVersionsMap) {
            channelVersionsMap = new HashMap<>();
        }
        //上报通道标识
        channelVersionsMap.put("uploadChannel", "wukong");
        channelVersionsMap.put("sdkVersion", "2.10.3");
        channelVersionsMap.put("appVersion", SystemUtils.getAppVersion(mContext));
        channelVersionsMap.put("appName", SystemUtils.getApplicationName(mContext));

        oldData.setExtras(JsonUtils.toJSONString(channelVersionsMap));
        ContentRiskUploadRequest request = new ContentRiskUploadRequest(oldData);
        mHttpRequest.request(request, this);
    }

    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public void onFail(int code, String message) {
        // do nothing
    }
}
