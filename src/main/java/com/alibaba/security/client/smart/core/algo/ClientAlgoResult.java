package com.alibaba.security.client.smart.core.algo;

import com.alibaba.security.common.util.JsonUtils;
import com.alibaba.security.wukong.model.CCRCRiskSample;

/** What an algorithm found for one sample: the algorithm's code, its result (text or map) and the sample. */
public class ClientAlgoResult {
    public String algoCode;
    public Object result;
    public CCRCRiskSample sample;

    public static ClientAlgoResult obtain(String algoCode, Object result) {
        return obtain(algoCode, result, null);
    }

    public static ClientAlgoResult obtain(String algoCode, Object result, CCRCRiskSample sample) {
        ClientAlgoResult r = new ClientAlgoResult();
        r.algoCode = algoCode;
        r.result = result;
        r.sample = sample;
        return r;
    }

    public String getAlgoCode() {
        return algoCode;
    }

    /** The result as text: itself when it is text, else its JSON. */
    public String getResult() {
        if (result == null || result instanceof String) {
            return (String) result;
        }
        return JsonUtils.toJSONString(result);
    }
}
