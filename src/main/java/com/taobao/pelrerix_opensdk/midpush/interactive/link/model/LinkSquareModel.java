/*
 * Holds the result list of LiveLinkageSpecificuserInfo entries; the list is null until assigned.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.model;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LinkSquareModel implements IMTOPDataObject {
    public List<LiveLinkageSpecificuserInfo> result;
}
