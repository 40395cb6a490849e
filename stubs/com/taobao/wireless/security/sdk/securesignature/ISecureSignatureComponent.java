// Stand-in for the security guard SDK's signature component (outside code, com.taobao.wireless.security.sdk.securesignature).
package com.taobao.wireless.security.sdk.securesignature;

import com.taobao.wireless.security.sdk.SecurityGuardParamContext;

/** Signs the request's input with a key of the security image; null when it can't. */
public interface ISecureSignatureComponent {
    String signRequest(SecurityGuardParamContext context);
}
