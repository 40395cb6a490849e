package com.taobao.pelrerix_opensdk.extend.decorate.operate.livepaster.pasterModel;

/**
 * One paster template of the template request's "templateList", read by field name: its id and
 * its preview image.
 */
public class LivePasterModelItemData {
    public String tid;
    public String previewUrl;
}
