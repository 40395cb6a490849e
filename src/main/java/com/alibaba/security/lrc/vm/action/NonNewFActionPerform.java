/*
 * Handles the "reportNonNewF" action, following the same steps as the new-face action except for
 * the pool method. Operand 0 gives the id and the message JSON's "liveFm" entry gives the face
 * result, which is stored through reportOldFace. Errors of any kind are caught, and the call ends
 * without storing anything.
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
 * 动作执行行为, 缓存 非新f人脸信息
 */
public class NonNewFActionPerform extends BaseActionPerform {

    public FaceInfoPool mLrcFInfoPool;

    public NonNewFActionPerform(Context context) {
        super(context);
        mLrcFInfoPool = FaceInfoPool.getInstance();
    }

    @Override
    public String actionPerformCode() {
        return "reportNonNewF";
    }

    @Override
    public void accept(String code, String message, ArrayList<Operand> operands) {
        super.accept(code, message, operands);

        try {
            long liveId = Long.valueOf(operands.get(0).getValue());
            // 塞入缓存
            Map<String, Object> params = JsonUtils.parseObject(message, Map.class);
            // A message that yields no map, an empty map, or a map without a "liveFm" value leaves
            // the pool untouched.
            if (params == null || params.isEmpty()) {
                return;
            }
            Object resultData = params.get("liveFm");
            if (null == resultData) {
                return;
            }
            // The value is round-tripped through JSON so the untyped nested map becomes an
            // FResultModel.
            FResultModel resultModel = JsonUtils.parseObject(
                    JsonUtils.toJSONString(resultData), FResultModel.class);
            // Non-new faces go through reportOldFace, kept separate from the reportNewFace path used for new faces.
            mLrcFInfoPool.reportOldFace(liveId, resultModel);
        } catch (Throwable t) {
            //ignore
        }
    }
}
