package com.taobao.avplayer;

/**
 * The host's remote config: the value of a key in a group, or the default when none is set.
 */
public interface IDWConfigAdapter {
    String getConfig(String group, String key, String defaultValue);
}
