/*
 * Holds a paged list of users applying to join a chat room. Each nested bean carries one
 * applicant's identity, device, level, apply timestamp and reason, all kept as strings.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model;

import java.io.Serializable;
import java.util.List;

public class VoiceLinkChatRoomApplyModel implements Serializable {
    /**
     * Paging values arrive as strings, so callers must parse them before doing arithmetic with
     * them.
     */
    public String pageSize;
    public String total;
    public List<ApplyUserBean> resultList;

    public static class ApplyUserBean implements Serializable {
        public String traceId;

        public String userId;//   -- 用户的标识
        public String userNick;// --用户的昵称
        public String imageUrl;// --用户的头像
        public String levelIcon;// -- 用户的等级 icon 地址

        public String level; // --用户的等级
        public String waitingTimeStamp;// --用户申请的时间戳
        public String deviceId;
        public String utdid;
        public String appKey;
        public String reason;// --申请的原因
        public String svip ;
    }
}
