package com.taobao.message.datasdk.ext.wx.itf;

/**
 * @description 报文格式定义
 */
public interface ItfPacker {
	
	 /**
     * 序列化报文数据
     * @return byte[]
     */
	byte[] packData();
	
	 /**
     * 反序列化报文体数据
     * @param source 报文体数据
     * @return int 0-成功, other-错误
     */
	int unpackData(byte[] source);
	
}
