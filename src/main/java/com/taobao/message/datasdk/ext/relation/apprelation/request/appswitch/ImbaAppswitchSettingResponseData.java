package com.taobao.message.datasdk.ext.relation.apprelation.request.appswitch;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Output type of imba.appswitch.setting; its caller builds the result from the request's values.
 */
public class ImbaAppswitchSettingResponseData implements IMTOPDataObject {
}
