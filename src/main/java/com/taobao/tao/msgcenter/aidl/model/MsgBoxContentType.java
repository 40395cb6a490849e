/*
 * Maps each message content kind to the string code stored for it, and back.
 */
package com.taobao.tao.msgcenter.aidl.model;

import android.text.TextUtils;

public enum MsgBoxContentType {
	TEXT("0"),
	SHARE("1"),
	IMAGE("2"),
	VOICE("3");
	
	private String DBType;

	private MsgBoxContentType(String type){
		this.DBType = type;
	}
	
	public String getDBType(){
		return DBType;
	}
	
	/**
	 * Returns null for a null or empty code and for any code other than "0" to "3"; for example,
	 * "2" gives IMAGE.
	 */
	public static MsgBoxContentType getType(String dbType){
		if (TextUtils.isEmpty(dbType)) {
			return null;
		}
		
		if (dbType.equals("0")){
			return TEXT;
		} else if (dbType.equals("1")){
			return SHARE;
		} else if (dbType.equals("2")){
			return IMAGE;
		} else if (dbType.equals("3")) {
			return VOICE;
		} 
		return null;
	}
}
