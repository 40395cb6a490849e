package com.taobao.live4anchor.live.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Payload of the avatar update response, holding a single boolean result.
 */
public class AnchorSettingUpdateAvatarResponseData implements IMTOPDataObject {
    public boolean result;
}
