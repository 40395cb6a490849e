/*
 * Keeps a process-wide status (start, loading or finished) for each request key in one static map.
 * Every method is synchronized on the class, so background and UI threads see consistent entries.
 * Entries stay until clearAllStatus empties the whole map.
 */
package com.taobao.message.chat.component.messageflow.view.extend.template;

import java.util.HashMap;

/*
用于记录每一个请求应答的状态
 */
public class IMRequestStatusUtil {

    private static final Integer START = 1;
    private static final Integer LOADING = 2;
    private  static final Integer FINISH = 3;


    /**
     * Keys are whatever string callers choose, such as an MD5 of the request data. Setting a
     * status replaces the previous one.
     */
    private static final HashMap<String,Integer> map = new HashMap<String,Integer>();


    public synchronized static void setStartStatus(String key){

        map.put(key,START);

    }


    public synchronized static void setLoadStatus(String key){

        map.put(key,LOADING);

    }


    public synchronized static void setFinishStatus(String key){

        map.put(key,FINISH);

    }


    /**
     * A key that was never set reports false for every status check.
     */
    public  synchronized static boolean isLoading(String key){

        return  map.containsKey(key) && LOADING.equals(map.get(key));

    }

    public synchronized static boolean isFinish(String key){

        return  map.containsKey(key) && FINISH.equals(map.get(key));

    }


    public synchronized static boolean isStart(String key){

        return  map.containsKey(key) && START.equals(map.get(key));

    }

    public synchronized static boolean contains(String key){

        return  map.containsKey(key);

    }


    public synchronized static void clearAllStatus(){

        map.clear();

    }




}
