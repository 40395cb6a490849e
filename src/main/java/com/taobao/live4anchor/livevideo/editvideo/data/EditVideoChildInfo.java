/*
 * Holds one clip's fields from an MTOP response. It overlaps ReplayLiveVOS.EditVideoInfo but adds
 * statusReason, lacks the content, live and audit fields, and types amount as a long.
 */
package com.taobao.live4anchor.livevideo.editvideo.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class EditVideoChildInfo implements IMTOPDataObject {

    public String videoId;
    public String dataPageUrl;
    public int viewCount;
    public String videoUrl;
    public String title;
    public String videoCoverUrl;
    public int videoStatus;
    public String videoLength;
    public int liveViewCount;
    public long amount;
    public String itemImageUrl;
    public String itemTitle;
    public String itemId;
    public String statusReason;
    public String statusDesc;

}
