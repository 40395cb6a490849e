/*
 * Payload with public fields: a nested result in data plus code and message strings.
 */
package com.taobao.message.groupchat.mtop.isshowcreate;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoCstGroupIsshowcreateResponseData implements IMTOPDataObject{
	public MtopTaobaoCstGroupIsshowcreateResponseDataResult data;
	public String code;
	public String message;


}
