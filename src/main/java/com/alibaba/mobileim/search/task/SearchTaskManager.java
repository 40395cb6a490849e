package com.alibaba.mobileim.search.task;

import java.util.HashMap;
import java.util.Map;

/** The search tasks shared by the search screen and its "more" screens, by task mark. */
public class SearchTaskManager {

    private static final Map<String, BaseSearchTask> tasks = new HashMap<>();

    public static synchronized BaseSearchTask getSearchTask(String taskMark) {
        return tasks.get(taskMark);
    }

    public static synchronized void saveSearchTask(String taskMark, BaseSearchTask task) {
        tasks.put(taskMark, task);
    }

    public static synchronized void clear() {
        tasks.clear();
    }
}
