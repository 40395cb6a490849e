/*
 * PK status, type, id and remaining time. Unlike the other PK models, it does not implement
 * INetDataObject.
 */
package com.taobao.taolive.room.business.pk;

public class PKGameStatusModel {

    public String pkStatus;
    public String pkType;
    public String pkId;
    public long pkRemainingTime;
}
