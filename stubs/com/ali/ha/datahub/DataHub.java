// Stand-in for the performance-monitor SDK's data hub (com.ali.ha.datahub.DataHub, outside code):
// takes A/B test info that the monitor attaches to its reports. No monitor runs here: the info is
// accepted and goes nowhere.
package com.ali.ha.datahub;

import java.util.Map;

public class DataHub {

    private static final DataHub INSTANCE = new DataHub();

    public static DataHub getInstance() {
        return INSTANCE;
    }

    public void publishABTest(String bizName, Map<String, String> expInfo) {
    }
}
