/*
 * Payload of the invite check reply: a boolean result and a traceId string.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LiveMultiLinkageCheckResponseData implements IMTOPDataObject {
    public boolean result;
    public String traceId;
}
