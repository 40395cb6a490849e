/*
 * Response object for one assistant task card: timing values, scene and type labels, and optional
 * item, user and coloured message parts.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.bxb.data;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AnchorBxbTaskData implements IMTOPDataObject {
    /**
     * Starts at -1 instead of 0, so an instance whose payload carries no task id keeps -1.
     */
    public int taskId = -1;
    public String requestId;
    public String sid;
    public String guideTip;
    public String gudieTip;
    public long asrStartTime;
    public long expireTime;
    public long displayTime;
    public String messageType;
    public String taskScene;
    public String taskType;
    public String subprocess;
    public String cardType;
    public boolean needVolume;
    public AnchorBxbTaskItemInfo itemInfo;
    public String subType;
    public AnchorBxbTaskUserCommunicate userCommunicate;
    public String comment;
    public List<ColorText> message;
}
