/*
 * Data object for one PK game. It holds ids, prepare, start and end times as longs, caller and
 * callee topics, status and type, and tasks as raw JSON objects. Config, result and extension data
 * are nested objects.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PKGameModel implements IMTOPDataObject {
    public String id;
    public String pkId;
    public long pkPrepareStartTime;
    public long pkStartTime;
    public long pkEndTime;
    public PKGameExtendModel ext;
    public String noticeUrl;
    public String notice;     // pk结束弹幕
    public String loadUrl;
    public String calleeTopic;
    public String callerTopic;
    public String name;
    public String gameStatus;
    public int gameType;
    public List<JSONObject> task;
    public String liveLinkId;
    public PKGameConfig gameConfig;
    public PKGameResultModel gameResult;
}
