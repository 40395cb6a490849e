/*
 * Serializable holder of boxed, nullable public fields that describe a time-move entry in a live
 * session; it has no logic of its own.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.content.bean;

import java.io.Serializable;

public class ContentBasedPmParam implements Serializable {

    public Long liveId;

    public Long timeMovingId;

    public String topic;

    public Long itemId;

    public Long timeStamp;

    public Long anchorId;

    public Boolean closePm;

    public String extendVal;

    public Integer genType;
}
