package com.taobao.message.datasdk.ext.wx.itf;

import java.util.ArrayList;

/**
 * @description 类型定义
 */
public class FieldType {

	/**
	 * subType_ stays null for non-tree types.
	 */
	public byte baseType_; ///< 基本类型
	public int  packMode_; ///< 编码类型(变长编码)
	public ArrayList<FieldType> subType_ = null; ///< for树形数据类型
}
