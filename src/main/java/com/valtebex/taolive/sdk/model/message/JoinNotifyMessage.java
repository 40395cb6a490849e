package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;
import java.util.Map;

/** Room counters pushed on joins, with the joined users (user id -> nick). */
public class JoinNotifyMessage implements Serializable {
    public long onlineCount;
    public long totalCount;
    public long pageViewCount;
    public Map<String, String> addUsers;
}
