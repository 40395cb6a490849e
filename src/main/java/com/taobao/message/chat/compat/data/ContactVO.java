package com.taobao.message.chat.compat.data;

/**
 * 联系人
 *
 *
 */
public class ContactVO {

    /** 会话标识 */
    public String account;

    /** 会话类型 */
    public String accountType;

    /** 头像地址 */
    public String headerUrl;
}
