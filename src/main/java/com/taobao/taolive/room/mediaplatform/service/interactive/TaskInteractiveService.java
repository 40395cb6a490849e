package com.taobao.taolive.room.mediaplatform.service.interactive;

import com.taobao.taolive.room.mediaplatform.service.AbsService;

/**
 * The room's task interactive service ("task_interactive_service"): containers register their
 * message callbacks on it; the task messages themselves reach them through the data service
 * (type 1055). The media platform's ServiceManager gives this name a plain plugin too.
 */
public class TaskInteractiveService extends AbsService {
}
