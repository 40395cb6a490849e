/*
 * Subclass of BaseEventService that adds nothing; it only forwards identifier, type and user id.
 */
package com.taobao.message.datasdk.ext.event;

public class ImEventService extends BaseEventService {

    public ImEventService(String identifier, String type, long userId) {
        super(identifier, type, userId);
    }
}
