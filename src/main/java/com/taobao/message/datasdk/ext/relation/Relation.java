/*
 * Local model of one relation to a target account, with plain getters and setters. Identity rests
 * on targetId alone: equals and hashCode ignore every other field. So two objects for the same
 * target with a different blacklist flag, remark or times are equal, and a HashSet keeps only one
 * of them. The extension map is created on first read, so getExtInfo never returns null.
 */
package com.taobao.message.datasdk.ext.relation;

import java.util.HashMap;

/**
 * 关系
 */
public class Relation {

    private String spells;
    private boolean isBlack;
    private String targetId;
    private String targetAccountType;
    private long modifyTime;
    private long createTime;
    private String relationType;
    private String targetRemarkName;
    private HashMap<String, Object> extInfo;

    private String bizType;
    private long localTime;
    /**
     * With seed 1 and prime 31, a null targetId hashes to 31, and any other targetId hashes to 31
     * plus the id's own hash. This matches equals, which also compares only targetId.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((targetId == null) ? 0 : targetId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class must match, so an instance of a subclass is never equal to a plain
        // Relation with the same targetId.
        if (getClass() != obj.getClass())
            return false;
        Relation other = (Relation) obj;
        // Two null targetIds count as equal, while a null and a non-null targetId do not.
        if (targetId == null) {
            if (other.targetId != null)
                return false;
        } else if (!targetId.equals(other.targetId))
            return false;
        return true;
    }

    public String getSpells() {
        return spells;
    }

    public void setSpells(String spells) {
        this.spells = spells;
    }

    public boolean isBlack() {
        return isBlack;
    }

    public void setBlack(boolean isBlack) {
        this.isBlack = isBlack;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetAccountType() {
        return targetAccountType;
    }

    public void setTargetAccountType(String targetAccountType) {
        this.targetAccountType = targetAccountType;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    /**
     * Because the map is created here and stored, callers can put entries straight into the
     * returned map and they stay on this object. This holds even after setExtInfo(null).
     */
    public HashMap<String, Object> getExtInfo() {
        if (extInfo == null){
            extInfo = new HashMap<>();
        }
        return extInfo;
    }

    public void setExtInfo(HashMap<String, Object> extInfo) {
        this.extInfo = extInfo;
    }

    public String getTargetRemarkName() {
        return targetRemarkName;
    }

    public void setTargetRemarkName(String targetRemarkName) {
        this.targetRemarkName = targetRemarkName;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }
}
