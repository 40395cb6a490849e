/*
 * Per-user join verdict from usercanjoin: canJoin flag, message and url.
 */
package com.taobao.message.groupchat.compat.shopgroup.mtop.usercanjoin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GroupUserJoinMessage implements IMTOPDataObject {
    public int canJoin;
    public String message;
    public String url;
}
