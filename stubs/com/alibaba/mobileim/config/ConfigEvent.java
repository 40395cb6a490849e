// Stand-in for the IM SDK core's config change event (com.alibaba.mobileim.config.ConfigEvent, outside code no file
// holds): the config file that changed and its values.
package com.alibaba.mobileim.config;

import java.util.Map;

public class ConfigEvent {
    public String configFileName;
    public Map<String, String> configs;
}
