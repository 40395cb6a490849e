package com.taobao.share.core.contacts.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Sends a share to phone contacts (API named after its response class): the recipients as a JSON
 * list of name, phone and user id, the sender's name, the remark, the message type and the shared
 * link.
 */
public class ComTaobaoMclContactsSendshareRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.mcl.contacts.sendshare";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    public String contacts;
    public String userName;
    public String remark;
    public String msgType;
    public String businessId;
    public String url;
}
