/*
 * Implementations receive a domain string paired with a RemoteBusiness instance.
 */
package com.taobao.message.kit.provider;

import com.taobao.tao.remotebusiness.RemoteBusiness;

/**
 * mtop域名切换
 */
public interface IMtopDomainProvider {
    void onSetDomain(String domain, RemoteBusiness remoteBusiness);
}
