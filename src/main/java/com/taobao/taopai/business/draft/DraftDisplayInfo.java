package com.taobao.taopai.business.draft;

import java.io.Serializable;

/**
 * A draft as the draft list shows it: its folder name, the id that name holds in hex, and its
 * cover.
 */
public class DraftDisplayInfo implements Serializable {
    public String draftKey;
    public long ikey;
    public String coverPath;
}
