/*
 * Cancel outcome string; only "true" makes TimeMoveModel call cancleTimeMove.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.canceltimestamp;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TimeMoveCancelResponseData implements IMTOPDataObject {

    public String result;
}
