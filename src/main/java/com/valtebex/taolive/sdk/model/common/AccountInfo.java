package com.valtebex.taolive.sdk.model.common;

import java.io.Serializable;

/** The broadcaster of a live room, as the live detail reply gives it. */
public class AccountInfo implements Serializable {
    public String accountId;
    public String accountName;
    public String headImg;
    /** The anchor's key on the message channel side. */
    public String anchorSideKey;
    /** The broadcaster's account type and description. */
    public String type;
    public String accountDes;
    public boolean follow;
    public boolean taoKe;
}
