/*
 * Holds one input-tip entry as plain public String fields, each null until a deserializer or
 * caller fills it.
 */
package com.alibaba.triver.ebiz.model;

import java.io.Serializable;

public class SearchTipsData implements Serializable{
    //poi的id
    public String id = null;
    //输入提示中的关键字
    public String name = null;
    //所在区域
    public String district = null;
    //区域编码
    public String adcode = null;
    //坐标
    public String location = null;
    //地址
    public String address = null;
}
