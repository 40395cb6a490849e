/*
 * Collects conversation-loading statistics for MsgMonitor under the conversation module. commit
 * registers two stat points on first use, then sends a flag telling whether the conversation count
 * rose above or fell below the view-map count, along with load time, load size and first-load time
 * tagged with data source "ampAll". The view-map and conversation sizes are static fields written
 * by the view-map merge.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.message.kit.util.MsgMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewMapMonitor {
    public static long loadConversationOnDataTime;
    /**
     * Written by dealConversationViewMap whenever there are view maps to apply.
     */
    public static int viewMapSize;
    public static int conversationSize;
    //monitor constants
    public static final String MODULE_CONVERSATION = "conversation";
    public static final String POINT_LOAD_CONVERSATION_STATUS = "conversation_view_map_load_status";
    public static final String POINT_LOAD_CONVERSATION = "conversation_load";
    public static final String SIZE_STATUS = "size_status";
    public static final String DATA_SOURCE = "dataSource";
    public static final String LOAD_TIME = "load_time";
    public static final String LOAD_SIZE = "load_size";
    public static final String FIRST_LOAD_TIME = "first_load_time";
    /**
     * Set after both points are registered, so later registerMonitor calls return early.
     */
    private static boolean isRegister;

    public static void registerMonitor(){
        if (isRegister) {
            return;
        }
        List<String> dimensions = new ArrayList<>();
        List<String> measures = new ArrayList<>();
        measures.add(SIZE_STATUS);
        MsgMonitor.register(MODULE_CONVERSATION,POINT_LOAD_CONVERSATION_STATUS,dimensions,measures);

        List<String> loadDimensions = new ArrayList<>();
        loadDimensions.add(DATA_SOURCE);
        List<String> loadMeasures = new ArrayList<>();
        loadMeasures.add(LOAD_TIME);
        loadMeasures.add(FIRST_LOAD_TIME);
        loadMeasures.add(LOAD_SIZE);

        MsgMonitor.register(MODULE_CONVERSATION,POINT_LOAD_CONVERSATION,loadDimensions,loadMeasures);
        isRegister = true;
    }

    /**
     * Sends nothing when the old size is zero or the sizes match. With a new size of 12 and an old
     * size of 10, it commits 1, and with 8 against 10 it commits -1.
     */
    private static void commitLoadState(int newSize, int oldSize) {
        if (oldSize == 0) {
            return;
        }
        if (newSize == oldSize) {
            return ;
        }
        HashMap<String, String> extMap = new HashMap();
        HashMap<String, Double> args = new HashMap();
        double size = 0;
        if(newSize>oldSize){
            size = 1;
        }else if(newSize<oldSize) {
            size = -1;
        }
        args.put(SIZE_STATUS,size);
        MsgMonitor.commitStat(MODULE_CONVERSATION, POINT_LOAD_CONVERSATION_STATUS, extMap,args);
    }

    private static void commitLoadTimeAndSize(long size,long loadTime,long firstLoadTime){
        // A non-positive load time or a negative size is dropped, so zero-duration loads are never
        // recorded.
        if (loadTime <= 0 || size < 0) {
            return;
        }
        Map<String, String> extMap = new HashMap<>();

        extMap.put(DATA_SOURCE,"ampAll");

        Map<String, Double> args = new HashMap();
        args.put(LOAD_TIME,(double)loadTime);
        args.put(LOAD_SIZE,(double)size);
        args.put(FIRST_LOAD_TIME,(double)firstLoadTime);

        MsgMonitor.commitStat(MODULE_CONVERSATION, POINT_LOAD_CONVERSATION, extMap,args);
    }

    /**
     * Registers first, because both commits report to points that the registration defines.
     */
    public static void commit(int conversationSize,int viewMapSize,long loadTime,long firstLoadTime){
        registerMonitor();
        commitLoadState(conversationSize,viewMapSize);
        commitLoadTimeAndSize(conversationSize,loadTime,firstLoadTime);
    }

}
