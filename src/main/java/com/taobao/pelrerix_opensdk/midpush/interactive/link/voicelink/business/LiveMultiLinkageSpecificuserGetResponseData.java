/*
 * Payload of the specific-user lookup: result holds the returned users as
 * VoiceLinkSpecificuserInfo entries.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.business;

import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkSpecificuserInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LiveMultiLinkageSpecificuserGetResponseData implements IMTOPDataObject {
    public List<VoiceLinkSpecificuserInfo> result;
}
