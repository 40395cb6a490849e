/*
 * Subscribe support is on only when the "support_subscribe" business config, defaulting to the
 * environment value or "1", equals exactly "1".
 */
package com.taobao.message.kit.configurable

import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.util.Env

object ConfigurableFeatureUtil {
  const val PROPS_KEY_SUPPORT_SUBSCRIBE = "supportSubscribe";
  @JvmStatic
  fun isSupportSubscribe(): Boolean {
    return "1".equals(ConfigCenterManager.getBusinessConfig("support_subscribe", Env.getDefaultConfig("support_subscribe", "1")))
  }
}
