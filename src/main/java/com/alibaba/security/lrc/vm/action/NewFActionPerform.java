/*
 * Handles the "reportNewF" action. The id comes from the first operand and the face result from
 * the "liveFm" entry of the JSON message; that entry is converted into an FResultModel and stored
 * in the face info pool as a new face. Any failure, including a missing operand or bad JSON, ends
 * the call silently.
 */
package com.alibaba.security.lrc.vm.action;

import com.alibaba.security.lrc.service.build.FaceInfoPool;

import android.content.Context;

import com.alibaba.security.lrc.manager.wukong.action.BaseActionPerform;
import com.alibaba.security.client.smart.core.wukong.model.Operand;
import com.alibaba.security.common.util.JsonUtils;
import com.alibaba.security.lrc.vm.model.FResultModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * 动作执行行为, 缓存新的f人脸信息
 */
public class NewFActionPerform extends BaseActionPerform {

    /**
     * 人脸信息缓存池
     */
    public FaceInfoPool mLrcFInfoPool;

    public NewFActionPerform(Context context) {
        super(context);
        mLrcFInfoPool = FaceInfoPool.getInstance();
    }

    @Override
    public String actionPerformCode() {
        return "reportNewF";
    }

    @Override
    public void accept(String code, String message, ArrayList<Operand> operands) {
        super.accept(code, message, operands);

        try {
            // The id is parsed before the message, so a missing or non-numeric first operand stops
            // the call before any JSON work.
            long liveId = Long.valueOf(operands.get(0).getValue());
            // 塞入缓存
            Map<String, Object> params = JsonUtils.parseObject(message, Map.class);
            if (params == null || params.isEmpty()) {
                return;
            }
            Object resultData = params.get("liveFm");
            if (null == resultData) {
                return;
            }
            // Serializing the untyped map value back to JSON and parsing it again converts it into
            // the typed FResultModel.
            FResultModel resultModel = JsonUtils.parseObject(
                    JsonUtils.toJSONString(resultData), FResultModel.class);
            // New faces go through reportNewFace; the non-new action uses reportOldFace on the same pool.
            mLrcFInfoPool.reportNewFace(liveId, resultModel);
        } catch (Throwable t) {
            //ignore
        }
    }
}
