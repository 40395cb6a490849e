package com.taobao.tao.flexbox.layoutmanager.adapter.c;

import java.util.List;
import java.util.Map;

/** Monitor adapter of the layout manager: failure alarms, point registration and stat commits. */
public interface b_2 {
    void a(String module, String monitorPoint, String errorCode, String errorMsg, String errorMessage);

    void a(String module, String monitorPoint, List<String> measures, List<String> dimensions, boolean isCommitDetail);

    void a(String module, String monitorPoint, Map<String, Double> measureValues, Map<String, String> dimensionValues);
}
