/*
 * Plain data holder for a cover's audit result; handleResult fills it from JSON by matching these
 * public field names.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.cover;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CoverAuditinfo implements IMTOPDataObject {
    public boolean pass;
    public int status;
    public String auditInfo;
    public long liveId;
    public String coverImgUrl;
}
