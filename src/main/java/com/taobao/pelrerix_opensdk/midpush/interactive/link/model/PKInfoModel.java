/*
 * Pairs a PKBBLinkInfoModel link record with its PKGameModel game data.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PKInfoModel implements IMTOPDataObject {
    public PKBBLinkInfoModel bbLinkInfoDTO;
    public PKGameModel bbLinkPkGameDTO;
}
