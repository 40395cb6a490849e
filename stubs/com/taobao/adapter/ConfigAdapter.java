// Stand-in for the media player SDK's config hook com.taobao.adapter.ConfigAdapter (outside code):
// the host answers the player's config reads.
package com.taobao.adapter;

public interface ConfigAdapter {
    String getConfig(String group, String key, String defaultValue);
}
