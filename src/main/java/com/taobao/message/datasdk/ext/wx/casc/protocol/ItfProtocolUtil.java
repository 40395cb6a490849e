/*
 * Converts PackData messages to and from Base64 text without a session key, turning a nonzero
 * unpack status or a null pack result into a PackException.
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

import android.util.Base64;

public class ItfProtocolUtil {
	public static <T extends PackData> void unpackItfProtocol(T t, String encode) throws PackException{

		// Base PackData returns -1 here, so only overriding subclasses can succeed.
		int ret = t.unpackItfProtocol(Base64.decode(encode, Base64.NO_WRAP),null);

		if (ret != 0 ){
			throw new PackException(ret, "unpackItfProtocol exception");
		}

	}
	
	public static <T extends PackData> String packItfProtocol(T t) throws PackException{
		String encode = "";
		byte[] ret = t.packItfProtocol(null);
		if (ret == null ){
			throw new PackException(PackData.PACK_SYSTEM_ERROR, "packItfProtocol exception");
		}else{
			encode = Base64.encodeToString(ret, Base64.NO_WRAP);
		}
		return encode;
	}
}
