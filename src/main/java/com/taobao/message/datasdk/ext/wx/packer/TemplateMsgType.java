/*
 * Integer constants naming template message kinds, from 20001 to 20014 with 20005 left unassigned.
 */
package com.taobao.message.datasdk.ext.wx.packer;

// 模板类型:常量定义
public class TemplateMsgType {
	public final static int TYPE_URL_V2 = 20001;// v2
	public final static int TYPE_HTML_V2 = 20002;
	public final static int TYPE_TEXT_V2 = 20003;
	public final static int TYPE_TRADE = 20004;
	public final static int TYPE_AUDIO = 20006;
	public final static int TYPE_MUSIC = 20007;
	public final static int TYPE_VIDEO = 20008;
	public static final int TYPE_LOCATION = 20009;
	public static final int TYPE_IMAGE_TEXT_H = 20010;
	public static final int TYPE_IMAGE_TEXT_V = 20011;
	public static final int TYPE_IMAGE_TEXT_MULTI_H = 20012;
	public static final int TYPE_CLOUD_AUTO_REPLY = 20013;
	// 网格类型
	public static final int TYPE_FLEX_GRID = 20014;
}
