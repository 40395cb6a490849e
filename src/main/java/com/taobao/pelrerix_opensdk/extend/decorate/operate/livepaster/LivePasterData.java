package com.taobao.pelrerix_opensdk.extend.decorate.operate.livepaster;

import java.io.Serializable;

/**
 * One paster of the anchor's paster list, read by field name from the list the paster request
 * returns, and whether the anchor has it on screen.
 */
public class LivePasterData implements Serializable {
    public String id;
    public String tid;
    public String previewUrl;
    public String resourceUrl;
    public String dynamicInfo;
    public String lbExtend;
    public boolean checked;
}
