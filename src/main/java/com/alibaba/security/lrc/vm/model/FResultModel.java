/*
 * Carries one result returned by nPredict: width and height, an occurrence count, an int position
 * array, a timestamp and an fId string. Each is a public field with a plain getter and setter,
 * serializable through Java and fastjson.
 */
package com.alibaba.security.lrc.vm.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FResultModel implements Serializable {
    public int width;
    public int height;

    public int occurrenceNum;
    public int[] position;
    public long timeStamp;

    /**
     * Fixes the fastjson key for this field as fId.
     */
    @JSONField(name = "fId")
    public String fId;

    public int getHeight() {
        return height;
    }

    public int getOccurrenceNum() {
        return occurrenceNum;
    }

    public int[] getPosition() {
        return position;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getWidth() {
        return width;
    }

    public String getfId() {
        return fId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOccurrenceNum(int occurrenceNum) {
        this.occurrenceNum = occurrenceNum;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through
     * here.
     */
    public void setPosition(int[] position) {
        this.position = position;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setfId(String fId) {
        this.fId = fId;
    }
}
