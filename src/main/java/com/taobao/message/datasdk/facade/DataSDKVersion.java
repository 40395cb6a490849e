/*
 * Exposes the module version as a constant interface field, set to 2.
 */
package com.taobao.message.datasdk.facade;

/**
 * 云消息模块版本号
 */
public interface DataSDKVersion {

	int VERSION = 2;
}
