// Stand-in for the security guard SDK's security body component (com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent, outside code).
package com.taobao.wireless.security.sdk.securitybody;

import com.alibaba.wireless.security.open.SecException;

/** The device-risk token ("wua") a request carries; no manager here offers this component. */
public interface ISecurityBodyComponent {
    String getSecurityBodyDataEx(String timestamp, String appKey, int environment) throws SecException;
}
