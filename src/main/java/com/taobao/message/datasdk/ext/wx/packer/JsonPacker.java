/*
 * Contract for converting a message to and from a JSON string.
 */
package com.taobao.message.datasdk.ext.wx.packer;

public interface JsonPacker {
	public String packData();
	
	public int unpackData(String data);
}
