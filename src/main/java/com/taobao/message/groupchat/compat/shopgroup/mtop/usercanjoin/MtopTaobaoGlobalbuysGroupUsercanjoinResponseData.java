/*
 * Response payload: code 0 means success, message explains failures, resultMap maps each user id
 * to its verdict.
 */
package com.taobao.message.groupchat.compat.shopgroup.mtop.usercanjoin;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoGlobalbuysGroupUsercanjoinResponseData implements IMTOPDataObject {
    public int code;
    public String message;
    public Map<String,GroupUserJoinMessage> resultMap;
}
