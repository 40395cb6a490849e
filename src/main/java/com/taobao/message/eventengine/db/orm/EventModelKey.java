/*
 * Field-name keys for EventModel change maps; EventRepositoryImpl.update puts EVENT_ID and
 * MODIFY_TIME into such a map.
 */
package com.taobao.message.eventengine.db.orm;

public class EventModelKey {
    public static final String ID = "id";
    public static final String EVENT_ID = "eventId";
    public static final String EVENT_NAME = "eventName";
    public static final String DATA = "data";
    public static final String MODIFY_TIME = "modifyTime";
    public static final String CREATE_TIME = "createTime";
}
