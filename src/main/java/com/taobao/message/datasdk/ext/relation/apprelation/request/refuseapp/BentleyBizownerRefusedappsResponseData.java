package com.taobao.message.datasdk.ext.relation.apprelation.request.refuseapp;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Output type of bentley.bizowner.refusedapps; its caller reads model.sourceApps from the data JSON.
 */
public class BentleyBizownerRefusedappsResponseData implements IMTOPDataObject {
}
