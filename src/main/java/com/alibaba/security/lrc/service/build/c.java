package com.alibaba.security.lrc.service.build;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The content service's algorithm settings, under its short name: the parameters the wukong
 * rules set per algorithm code (AlgoSetParamsActionPerform) and the channel versions sent with
 * each algorithm-result upload (ReportAlgoResultActionPerform).
 */
public class c {

    private static final c INSTANCE = new c();

    private final Map<String, Map<String, Object>> algoParams = new ConcurrentHashMap<>();

    public static c e() {
        return INSTANCE;
    }

    /** Sets the parameters of one algorithm, replacing what the rules set before. */
    public void a(String algoCode, Map<String, Object> params) {
        if (algoCode != null && params != null) {
            algoParams.put(algoCode, params);
        }
    }

    /**
     * The channel versions: no algorithm channel of this build reports one, so there are none and
     * the uploads send their fixed entries only.
     */
    public Map<String, String> d() {
        return null;
    }
}
