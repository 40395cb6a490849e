/*
 * Keeps, for each identity, one shared registry of search tasks: it hands out increasing task ids,
 * records each task's keyword, condition and running flag, and counts how many tasks share the
 * same keyword and condition. Adding a task sets its flag and raises the count. Cancelling clears
 * the flag and leaves the task in the map, and isCancel reads that flag. cutDownCount lowers the
 * count so the caller knows when the last task for a key is gone.
 */
package com.taobao.message.search.engine;

import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.engine.module.SearchTaskInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 搜索task 管理
 */

public class SearchTaskManager {


    /**
     * One manager per identity string, created on first request and never removed.
     */
    private static Map<String ,SearchTaskManager> instanceMap  = new ConcurrentHashMap<>(1);

    private String mIdentity;

    private SearchTaskManager mSearchTaskManager;

    // taskId 生成
    final AtomicInteger mAtomicInteger = new AtomicInteger(0);


    /**
     * Task id to task info; cancelled tasks stay here with their flag off.
     */
    private Map<Integer, SearchTaskInfo> taskInfoMap = new ConcurrentHashMap<>();


    /**
     * Keyword plus condition string mapped to the number of tasks added with it and not yet
     * counted down.
     */
    private Map<String,Integer> searchKeyCountMap = new ConcurrentHashMap<>();




    public SearchTaskManager(String identity){
        mIdentity = identity;
    }

    public static SearchTaskManager getInstance(String identity){
        SearchTaskManager searchTaskManager = instanceMap.get(identity);
        if (searchTaskManager == null) {
            // The second lookup inside the lock stops two threads that both missed the first
            // lookup from creating two managers.
            synchronized (SearchTaskManager.class) {
                searchTaskManager = instanceMap.get(identity);
                if (searchTaskManager == null) {
                    searchTaskManager = new SearchTaskManager(identity);
                    instanceMap.put(identity,searchTaskManager);
                }
            }
        }

        return searchTaskManager;
    }

    public int addTaskInfo(String searchKey ,String searchCondition) {
        // Ids start at 1 and grow per identity, so 0 is never a valid task id.
        int taskId  = mAtomicInteger.addAndGet(1);
        SearchTaskInfo searchTaskInfo = new SearchTaskInfo();
        searchTaskInfo.setStatus(true);
        searchTaskInfo.setSearchKey(searchKey);
        searchTaskInfo.setSearchCondition(searchCondition);
        addTaskInfo(taskId,searchTaskInfo);
        return taskId;

    }

    public void addTaskInfo(int taskId,SearchTaskInfo searchTaskInfo) {
        if(searchTaskInfo!=null) {
            taskInfoMap.put(taskId, searchTaskInfo);
        }

        String key = searchTaskInfo.getSearchKey()+searchTaskInfo.getSearchCondition();
        int count = getSearchKeyCount(key);
        searchKeyCountMap.put(key,count+1);
    }

    public SearchTaskInfo cancelSearchTask(int taskId){
        SearchTaskInfo searchTaskInfo = taskInfoMap.get(taskId);
        // 取消状态
        if(searchTaskInfo!=null){
            // The task is kept in the map and only marked as not running, so isCancel still finds
            // it.
            searchTaskInfo.setStatus(false);
        }
        return searchTaskInfo;

    }

    public SearchTaskInfo getTaskInfo(int taskId){
        return taskInfoMap.get(taskId);

    }


    public Map<Integer, SearchTaskInfo> getTaskInfoMap() {
        return taskInfoMap;
    }

    public boolean isCancel(int taskId){
        SearchTaskInfo searchTaskInfo = getTaskInfo(taskId);
        if(searchTaskInfo!=null){
            return !searchTaskInfo.isRunning();
        }else {
            // An id not in the map, for example after the map has been cleared, counts as
            // cancelled.
            return true;
        }

    }

    public int getSearchKeyCount(String searchKey){
        return ValueUtil.getInteger(searchKeyCountMap,searchKey,0);
    }

    public int cutDownCount(String searchKey){
        int count = ValueUtil.getInteger(searchKeyCountMap,searchKey,0);
        int nowCount = count-1;
        // For example, a count of 2 becomes 1 and is stored. A count of 1 becomes 0, the key is
        // removed, and 0 is returned.
        if(count-1==0){
            searchKeyCountMap.remove(searchKey);

        }else {
            searchKeyCountMap.put(searchKey,nowCount);
        }
        return nowCount;
    }


}
