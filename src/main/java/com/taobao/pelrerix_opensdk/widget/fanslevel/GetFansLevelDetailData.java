package com.taobao.pelrerix_opensdk.widget.fanslevel;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Fan level detail of one user, as FansLevelManager holds it (the manager keeps the field but
 * reads none of its members yet).
 */
public class GetFansLevelDetailData implements IMTOPDataObject {
}
