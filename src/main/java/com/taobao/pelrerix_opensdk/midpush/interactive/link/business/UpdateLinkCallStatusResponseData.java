/*
 * Payload of the status update: a single boolean result, false unless set.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class UpdateLinkCallStatusResponseData implements IMTOPDataObject {
    public boolean result;
}
