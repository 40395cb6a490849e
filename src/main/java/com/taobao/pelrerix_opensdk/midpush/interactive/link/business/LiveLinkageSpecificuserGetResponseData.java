package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * result stays null until set, so an absent list is null, not empty.
 */
public class LiveLinkageSpecificuserGetResponseData implements IMTOPDataObject {

    public List<LiveLinkageSpecificuserInfo> result;
}
