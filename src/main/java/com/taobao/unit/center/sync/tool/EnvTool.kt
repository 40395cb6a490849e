package com.taobao.unit.center.sync.tool

import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.SharedPreferencesUtil

/**
 * Tells whether the server environment (online, pre, daily) changed since the last run, so that a
 * sync does not go on from the timestamp of another environment.
 */
object EnvTool {

    /**
     * Compares the current environment with the one stored under key and stores the current one.
     * On a change (not on the first run) onSwitch gets the new and the old environment and true is
     * returned.
     */
    @JvmStatic
    fun isSwitchEnv(key: String, onSwitch: (String, String) -> Unit): Boolean {
        val env = Env.getType().toString()
        val last = SharedPreferencesUtil.getStringSharedPreference(key)
        if (env == last) {
            return false
        }
        SharedPreferencesUtil.addStringSharedPreference(key, env)
        if (last.isNullOrEmpty()) {
            return false
        }
        onSwitch(env, last)
        return true
    }
}
