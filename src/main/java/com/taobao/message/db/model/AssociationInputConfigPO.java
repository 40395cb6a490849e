/*
 * Plain holder for one association input config with no logic of its own: each field is read and
 * written through its getter and setter, and the full constructor sets all seven fields in
 * declaration order.
 */
package com.taobao.message.db.model;

/**
 * The stored association input config of one target (shop) and biz type: the shop's switch, the
 * request interval and when it was last asked.
 */
public class AssociationInputConfigPO {

    /**
     * The id is a boxed Long, so an instance can hold null here, while the primitive fields
     * default to false or 0.
     */
    private Long id;
    private String targetId;
    private String bizType;
    private boolean enable;
    private int requestInterval;
    private long lastRequestTime;
    private String extra;

    /**
     * Leaves id, targetId, bizType and extra null, enable false, and requestInterval and
     * lastRequestTime at 0.
     */
    public AssociationInputConfigPO() {
    }

    public AssociationInputConfigPO(Long id, String targetId, String bizType, boolean enable, int requestInterval,
                                    long lastRequestTime, String extra) {
        this.id = id;
        this.targetId = targetId;
        this.bizType = bizType;
        this.enable = enable;
        this.requestInterval = requestInterval;
        this.lastRequestTime = lastRequestTime;
        this.extra = extra;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getRequestInterval() {
        return requestInterval;
    }

    public void setRequestInterval(int requestInterval) {
        this.requestInterval = requestInterval;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
