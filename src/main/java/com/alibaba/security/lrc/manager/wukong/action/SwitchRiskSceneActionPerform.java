/*
 * Handles the "algo_switches" action: each operand's value is parsed as a JSON object with a name
 * and a boolean switch. Each entry with a non-empty name is passed with its flag to f.e().a.
 */
package com.alibaba.security.lrc.manager.wukong.action;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.security.client.smart.core.wukong.model.Operand;
import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.util.JsonUtils;
import com.alibaba.security.lrc.service.build.f;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 根据悟空配置，控制风控算法开关
 */
public class SwitchRiskSceneActionPerform extends BaseActionPerform {
    public static final String TAG = "CloseRiskSceneActionPerform";

    public SwitchRiskSceneActionPerform(Context context) {
        super(context);
    }

    @Override
    public void accept(String stepId, String item_cde, ArrayList<Operand> operand) {
        Logging.d(TAG, "WuKong Action Perform close risk data: " + JsonUtils.toJSONString(operand) + " liveId: " + f.e().c());

        if (operand != null && !operand.isEmpty()) {
            for (Operand o : operand) {
                // The try wraps each operand separately, so a value that fails to parse, or parses
                // to null, is skipped and the remaining operands are still applied.
                try {
                    AlgoSwitch algoSwitch = JsonUtils.parseObject(o.getValue(), AlgoSwitch.class);
                    if (!TextUtils.isEmpty(algoSwitch.name)) {
                        f.e().a(algoSwitch.name, algoSwitch.switchs);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public String actionPerformCode() {
        return "algo_switches";
    }

    private static class AlgoSwitch implements Serializable {
        @JSONField(name = "name")
        public String name;

        /**
         * switch is a Java keyword and cannot name a field, so this maps the JSON key "switch"
         * onto switchs; a missing key leaves it false.
         */
        @JSONField(name = "switch")
        public boolean switchs;

        public AlgoSwitch() {
        }
    }
}
