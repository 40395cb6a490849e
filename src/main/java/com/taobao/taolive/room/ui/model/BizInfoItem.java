package com.taobao.taolive.room.ui.model;

import java.io.Serializable;

/**
 * The business info a room message carries in its extParams: who did it, what to show, and the
 * user's fan level.
 */
public class BizInfoItem implements Serializable {
    public String userName;
    public String content;
    public String fansLevel;
}
