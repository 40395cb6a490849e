/*
 * Response payload of the publish-material call, one public result string.
 */
package com.taobao.live4anchor.livevideo.upload.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoDreamwebTimemovePublishMaterialResponseData implements IMTOPDataObject{
	public String result;
}
