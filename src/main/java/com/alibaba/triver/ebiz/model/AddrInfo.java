package com.alibaba.triver.ebiz.model;

import java.io.Serializable;

/**
 * Delivery address record. Every field, including the division codes, is a String and starts null.
 */
public class AddrInfo implements Serializable{
    //地址在系统中的主键
    public String deliverId;
    //收货人
    public String fullName;
    //手机号
    public String mobile;
    //国标码
    public String divisionCode;
    //自治区明码 省、直辖市
    public String province;
    //地级市、自治州、盟及国家直辖市所属县
    public String city;
    //县、县级市或区
    public String area;
    //街道／镇
    public String town;
    //街道／镇国标码
    public String townDivisionCode;
    //邮编
    public String post;
    //地址详情
    public String addressDetail;
    //地址标志
    public String addressType;
    //状态
    public String status;
}
