/*
 * Declares packing an object into bytes and unpacking it with an int status.
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

public interface ItfPacker {
	public int unpackData( byte[] b );
	public byte[] packData();
}
