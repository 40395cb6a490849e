package com.taobao.share.core.contacts.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the signed-in user's recommend name and the remark names that friends gave the user
 * (API named after this class; no parameters).
 */
public class ComTaobaoRedbullContactsGetremarknameRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.redbull.contacts.getremarkname";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
}
