// Stand-in for the config SDK's com.taobao.orange.OConfigListener: told when a config group (namespace) changes.
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String namespace, Map<String, String> changes);
}
