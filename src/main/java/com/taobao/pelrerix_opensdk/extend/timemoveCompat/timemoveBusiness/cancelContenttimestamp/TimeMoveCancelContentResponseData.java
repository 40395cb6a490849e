/*
 * Holds the cancel result; TimeMoveModel acts only when it equals "true".
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.cancelContenttimestamp;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TimeMoveCancelContentResponseData implements IMTOPDataObject {

    public String result;
}
