/*
 * Response object for the check call, holding the permission flag, page URLs and a welcome card.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.bxb.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AnchorBxbCheckInfoData implements IMTOPDataObject {
    public String tasksH5Url;
    public boolean bxbPermission;
    public String welcomeUrl;
    public AnchorBxbTaskData welcomeCardInfo;
}
