package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Check payload: result is false and traceId is null until set.
 */
public class LiveLinkageCheckResponseData implements IMTOPDataObject {

    public boolean result;

    public String traceId;

}
