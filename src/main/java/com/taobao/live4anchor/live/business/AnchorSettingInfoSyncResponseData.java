/*
 * Payload of the sync response, holding a single string result.
 */
package com.taobao.live4anchor.live.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AnchorSettingInfoSyncResponseData implements IMTOPDataObject {
    public String result;
}
