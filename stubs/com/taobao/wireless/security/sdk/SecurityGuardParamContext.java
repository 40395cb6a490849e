// Stand-in for the security guard SDK's request of a signature (outside code, com.taobao.wireless.security.sdk.SecurityGuardParamContext).
package com.taobao.wireless.security.sdk;

import java.util.HashMap;
import java.util.Map;

/** The app key of the signing key, the input to sign and the kind of request. */
public class SecurityGuardParamContext {
    public String appKey;
    public Map<String, String> paramMap = new HashMap<String, String>();
    public int requestType;
}
