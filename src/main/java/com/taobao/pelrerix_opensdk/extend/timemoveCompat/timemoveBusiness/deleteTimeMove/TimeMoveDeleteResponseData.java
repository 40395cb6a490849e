/*
 * Payload type for the delete call; it declares no fields.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.deleteTimeMove;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TimeMoveDeleteResponseData implements IMTOPDataObject {
}
