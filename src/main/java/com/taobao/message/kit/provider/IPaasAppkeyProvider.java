package com.taobao.message.kit.provider;

/**
 * Maps an owner identifier taken from a convCode to its PaaS appKey.
 */
public interface IPaasAppkeyProvider {

    /**
     * get paas appkey from owner identifier
     * @param ownerIdentifier that extracted from convCode
     * @return appKey
     */
    public String paasAppkeyFromOwnerIdentifier(String ownerIdentifier);
}
