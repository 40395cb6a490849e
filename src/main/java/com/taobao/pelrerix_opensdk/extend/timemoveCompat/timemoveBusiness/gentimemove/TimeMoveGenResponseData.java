/*
 * Payload of the gen call: a single result String, not parsed here.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.gentimemove;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TimeMoveGenResponseData implements IMTOPDataObject{
    public String result;
}
