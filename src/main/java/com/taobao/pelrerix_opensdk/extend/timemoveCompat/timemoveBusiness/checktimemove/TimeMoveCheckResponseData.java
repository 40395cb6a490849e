/*
 * Payload of the check call; every field, including inPendingList, is a plain String and nothing
 * here converts it.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.checktimemove;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TimeMoveCheckResponseData implements IMTOPDataObject {
    public String inPendingList;
    public String itemId;
    public String timeMovingId;
    public String showErrDialogMsg;
}
