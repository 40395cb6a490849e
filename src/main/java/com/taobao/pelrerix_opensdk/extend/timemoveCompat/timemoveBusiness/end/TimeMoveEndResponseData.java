/*
 * Payload of the end call: a single result String, not parsed here.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.end;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TimeMoveEndResponseData implements IMTOPDataObject {
    public String result;
}
