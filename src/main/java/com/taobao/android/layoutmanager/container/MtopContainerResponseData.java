/*
 * Empty MTOP data object used as the container response payload type.
 */
package com.taobao.android.layoutmanager.container;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopContainerResponseData implements IMTOPDataObject {

}
