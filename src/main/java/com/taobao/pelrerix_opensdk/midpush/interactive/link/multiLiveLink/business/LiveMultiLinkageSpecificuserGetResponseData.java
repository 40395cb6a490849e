/*
 * Payload of the single-user query: a list of LiveLinkageSpecificuserInfo entries, which is null
 * if the reply leaves it out.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business;

import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LiveMultiLinkageSpecificuserGetResponseData implements IMTOPDataObject {
    public List<LiveLinkageSpecificuserInfo> result;
}
