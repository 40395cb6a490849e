package com.taobao.live4anchor.live.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Payload of the name update response, holding a single boolean result.
 */
public class AnchorSettingUpdateNameResponseData implements IMTOPDataObject {
    public boolean result;
}
