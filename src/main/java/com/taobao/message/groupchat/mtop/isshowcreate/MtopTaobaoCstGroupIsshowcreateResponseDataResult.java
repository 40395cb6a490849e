/*
 * Inner result with a show flag, false by default, and a url string.
 */
package com.taobao.message.groupchat.mtop.isshowcreate;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoCstGroupIsshowcreateResponseDataResult implements IMTOPDataObject{
	public boolean show;
	public String url;

}
