package com.taobao.message.kit.provider.listener;

import com.taobao.message.kit.provider.init.CrossPFDbVersion;

/**
 * The host app's database versions by business type.
 */
public interface IAppMessageDbVersionProvider {
    CrossPFDbVersion getCrossDBVersion(String bizType);
}
