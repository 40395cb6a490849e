/*
 * Handles the "AlgoInitConfig" action by taking an algorithm code from the first operand and a
 * JSON object from the second, parsing the JSON into a map and handing both to c.e().a; any
 * failure along the way is swallowed.
 */
package com.alibaba.security.lrc.manager.wukong.action;

import android.content.Context;

import com.alibaba.security.client.smart.core.wukong.model.Operand;
import com.alibaba.security.common.util.JsonUtils;
import com.alibaba.security.lrc.service.build.c;

import java.util.ArrayList;
import java.util.Map;

/**
 * 动作执行, 设置算法的参数
 */
public class AlgoSetParamsActionPerform extends BaseActionPerform {

    public AlgoSetParamsActionPerform(Context context) {
        super(context);
    }

    @Override
    public String actionPerformCode() {
        return "AlgoInitConfig";
    }

    @Override
    public void accept(String code, String message, ArrayList<Operand> operands) {
        super.accept(code, message, operands);
        // At least two operands are required; the size check alone already covers the empty list,
        // and operands past the second are ignored.
        if (operands == null || operands.isEmpty() || (operands.size() < 2)) {
            return;
        }
        try {
            String algoCode = operands.get(0).getValue();
            Map<String, Object> algoParams = JsonUtils.parseObject(operands.get(1).getValue(), Map.class);
            c.e().a(algoCode, algoParams);
        } catch (Throwable t) {
            //ignore
        }
    }
}
