package com.taobao.message.groupchat.listener;

import com.taobao.message.kit.tools.event.EventListener;

/**
 * Receives the name editor's "UserNameEditEvent" events: the save press and the reason a name is
 * refused (data 3 save, 2 too short, 1 too long, 4 a bad character).
 */
public interface UserNameEditEventListener extends EventListener {
}
