// Stand-in for the weex host kit's config adapter (com.alibaba.aliweex.IConfigAdapter): the host's
// remote switches, read by group and key.
package com.alibaba.aliweex;

import java.util.Map;

public interface IConfigAdapter {
    boolean checkMode(String aliweexMode);

    String getConfig(String group, String key, String defaultValue);

    Map<String, String> getConfigs(String group);
}
