// Stand-in for the config SDK's older group listener under its short name (com.taobao.orange.i, as the callers use
// it): told the name of a config group (namespace) that changed.
package com.taobao.orange;

public interface i {
    void onConfigUpdate(String namespace);
}
