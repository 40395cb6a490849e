package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKInfoModel;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Create-PK payload: a PKInfoModel with errorCode and info strings, all null until set.
 */
public class LinkLiveCreatePKResponseData implements IMTOPDataObject {
    public PKInfoModel model;

    public String errorCode;

    public String info;

}
