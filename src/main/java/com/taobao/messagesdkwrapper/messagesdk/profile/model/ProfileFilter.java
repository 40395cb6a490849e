/*
 * Mutable filter for profiles made of three optional lists: biz type strings, target type strings
 * and Segment entries over biz types. Unlike the model classes around it, it does not implement
 * Serializable.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public class ProfileFilter {

    /**
     * Each list is public and also has a getter and setter; setters store the given list without
     * copying, and a null list stays null.
     */
    public ArrayList<String> bizTypes;

    public ArrayList<String> getBizTypes() {
        return bizTypes;
    }

    public void setBizTypes(ArrayList<String> bizTypes) {
        this.bizTypes = bizTypes;
    }

    public ArrayList<String> targetTypes;

    public ArrayList<String> getTargetTypes() {
        return targetTypes;
    }

    public void setTargetTypes(ArrayList<String> targetTypes) {
        this.targetTypes = targetTypes;
    }

    public ArrayList<Segment> bizTypeSegments;

    public ArrayList<Segment> getBizTypeSegments() {
        return bizTypeSegments;
    }

    public void setBizTypeSegments(ArrayList<Segment> bizTypeSegments) {
        this.bizTypeSegments = bizTypeSegments;
    }

    @Override
    public String toString() {
        return "ProfileFilter{" +
                "bizTypes=" + bizTypes +
                ", targetTypes=" + targetTypes +
                ", bizTypeSegments=" + bizTypeSegments +
                '}';
    }
}
