/*
 * Tracks in-progress monitoring links per account identifier and reports errors to SLS through
 * MonitorUtils. A link starts with addStartNode or addStartNodeIfNotExist, which store a
 * LinkMonitorInfo keyed by a linkName#UUID trace id. Callers then use that id to add dimensions,
 * counts or an error, and addCompleteNode or clearMessageMonitor removes the entry. Lookups by
 * link name or message id match trace ids by substring. The info map is concurrent and shared by
 * all callers of one instance, and only addStartNodeIfNotExist is synchronized.
 */
package com.taobao.taobao.message.linkmonitor;

import android.os.SystemClock;

import com.taobao.message.account.AccountUtils;
import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.taobao.message.linkmonitor.module.LinkMonitorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * description：全链路监控管理器
 */
public class LinkMonitorManager {


    /**
     * Holds one manager per identifier; nothing here removes entries, so an instance and its
     * pending links stay for the life of the process.
     */
    private static Map<String, LinkMonitorManager> instanceMap = new ConcurrentHashMap<>(5);

    private String mUserId;
    private String mIdentifier;

    // key：tid   value:monitorInfo
    private Map<String, LinkMonitorInfo> mMonitorInfoMap = new ConcurrentHashMap<>();

    private LinkMonitorManager(String identifier) {
        this.mIdentifier = identifier;
        // The user id is read once at construction and attached to every report from this
        // instance.
        mUserId = AccountUtils.getUserId(mIdentifier);
    }

    /**
     * Uses double-checked creation. The unlocked get serves the common case, and the second get
     * under the class lock stops two threads from both creating a manager for the same identifier.
     */
    public static LinkMonitorManager getInstance(String identifier){

        LinkMonitorManager linkMonitorManager = instanceMap.get(identifier);
        if(linkMonitorManager == null){
            synchronized (LinkMonitorManager.class){
                linkMonitorManager = instanceMap.get(identifier);
                if(linkMonitorManager == null){
                    linkMonitorManager = new LinkMonitorManager(identifier);
                    instanceMap.put(identifier, linkMonitorManager);
                }
            }
        }
        return linkMonitorManager;
    }



    /**
     * 添加 开始节点信息
     *
     * @param linkName
     * @param extMap
     * @param countInfo
     * @return 返回traceId
     */
    public String addStartNode(String linkName, Map<String, Object> extMap, CountInfo countInfo) {
        // Every call generates a new trace id, so two calls with one link name produce two
        // separate entries.
        LinkMonitorInfo info = new LinkMonitorInfo();
        info.setLinkName(linkName);
        info.setTraceId(LinkTraceUtils.getTraceId(linkName));  //新增点的获得，直接在这里生成

        if (countInfo != null) {
            info.setCountInfo(countInfo);
        } else {
            // Without a countInfo the node gets one stamped with the current uptime and the tag
            // none, so every stored node has a CountInfo.
            info.setCountInfo(new CountInfo(SystemClock.uptimeMillis(), "none"));
        }
        if (extMap != null && extMap.size() > 0) {
            info.getLinkMap().putAll(extMap);
        }
        mMonitorInfoMap.put(info.getTraceId(), info);
        return info.getTraceId();
    }


    /**
     * 添加错误节点
     *
     * @param traceId
     * @param errorInfo
     */
    public void addErrorNode(String traceId, MonitorErrorInfo errorInfo) {
        if (TextUtils.isEmpty(traceId)) {
            MessageLog.e("LinkMonitorManager", "addErrorInfo  traceId is null  " + traceId);
            return;
        }

        LinkMonitorInfo info = mMonitorInfoMap.get(traceId);
        if (info == null) {
            MessageLog.e("LinkMonitorManager", "addErrorInfo monitorInfo is null  " + traceId);
            return;
        }
        //设置错误信息，直接上报错误信息
        info.setState("error");   //state状态修改为error
        // The error is reported at once with the link's collected dimensions. The entry stays in
        // the map until addCompleteNode or clearMessageMonitor removes it.
        info.setMonitorErrorInfo(errorInfo);  //更新错误点信息

        //上报sls
        MonitorUtils.slsReport(info.getLinkName(), errorInfo.getChannelType(), mUserId, errorInfo.getPointName(), errorInfo.getErrorCode(), errorInfo.getErrorInfo(), info.getLinkMap());

    }


    /**
     * 单点上报
     *
     * @param errorInfo
     * @param linkName
     */
    public void reportError(MonitorErrorInfo errorInfo, String linkName) {
        if (TextUtils.isEmpty(linkName)) {
            return;
        }
        // Reports without any tracked node, using the error's own ext map as the dimensions.
        MonitorUtils.slsReport(linkName, errorInfo.getChannelType(), mUserId, errorInfo.getPointName(), errorInfo.getErrorCode(), errorInfo.getErrorInfo(), errorInfo.getExtMap());
    }

    /**
     * 添加结束节点
     *
     * @param traceId
     */
    public void addCompleteNode(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            MessageLog.e("LinkMonitorManager","addCompleteNode traceId is null  ");
            return;
        }
        LinkMonitorInfo info = mMonitorInfoMap.get(traceId);
        if (info == null) {
            MessageLog.e("LinkMonitorManager", "addErrorInfo monitorInfo is null  " + traceId);
            return;
        }

        //进行删除
        mMonitorInfoMap.remove(traceId);

        if (TextUtils.equals(info.getState(), "error")) {
            MessageLog.e("LinkMonitorManager", " addCompleteNode  link  is error" + info);
        }

        //当前我不做任何上报
    }

    /**
     * 点:添加新的开始节点,本地有这个点，则不再开启监控，
     *
     * @param linkName
     * @param extMap
     * @param countInfo
     * @return 返回最新的tid
     */
    public synchronized String addStartNodeIfNotExist(String linkName, Map<String, Object> extMap, CountInfo countInfo) {

        String traceId;
        // Matching is by substring of the trace id, so linkName msg matches a key such as
        // msgSync#uuid. Whichever matching key comes first in the snapshot is reused.
        if (containsKey(linkName)) {
            LinkMonitorInfo info = null;

            List<String> keys = new ArrayList<>(mMonitorInfoMap.keySet());

            for (int i = 0; i < keys.size(); i++) {
                if (keys.get(i).contains(linkName)) {
                    info = mMonitorInfoMap.get(keys.get(i));
                    break;
                }
            }

            if (info != null) {
                // New ext, count and dimension entries overwrite same-named keys on the reused
                // node; the passed countInfo object itself is not stored.
                if (extMap != null && extMap.size() > 0) {
                    info.getLinkMap().putAll(extMap);
                }
                if (countInfo != null) {
                    if (countInfo.getCountMap() != null && countInfo.getCountMap().size() > 0) {
                        info.getCountInfo().getCountMap().putAll(countInfo.getCountMap());
                    }
                    if (countInfo.getDimensMap() != null && countInfo.getDimensMap().size() > 0) {
                        info.getCountInfo().getDimensMap().putAll(countInfo.getDimensMap());
                    }
                }
            }
            // The map can change between the scans, because only this method holds the lock; when
            // the match is gone by then, a new start node is added.
            traceId = info != null ? info.getTraceId() : addStartNode(linkName, extMap, countInfo);

        } else {
            traceId = addStartNode(linkName, extMap, countInfo);
        }

        return traceId;

    }
    /**
     * 本地有这个点，则补充维度值信息
     *
     * @param traceId
     * @param dimenMap
     */
    public void addNodeExtInfo(String traceId, Map<String, Object> dimenMap) {
        if(TextUtils.isEmpty(traceId)){
            return;
        }

        LinkMonitorInfo info =   mMonitorInfoMap.get(traceId);
        if(info != null && dimenMap != null && dimenMap.size() > 0){
            // Entries with a null value or an empty key are skipped; all others overwrite existing
            // dimensions of the same name.
            for(String key:dimenMap.keySet()){
                Object ext = dimenMap.get(key);
                if(ext != null && !TextUtils.isEmpty(key)){
                    info.getLinkMap().put(key,ext);
                }
            }
        }

    }

    /**
     * 本地有这个点，则补充统计信息
     */
    public void addNodeCountInfo(String traceId,String key,long count) {
        if(TextUtils.isEmpty(traceId)){
            return;
        }

        LinkMonitorInfo info =   mMonitorInfoMap.get(traceId);
        if(info != null && !TextUtils.isEmpty(key)){
            // Replaces any earlier count for the key instead of adding to it, so putting 3 and
            // then 5 leaves 5.
            info.getCountInfo().getCountMap().put(key,count);
        }
    }

    /**
     * 判断这个key为linkName的点是否存在
     *
     * @param key traceId的前缀
     */
    private boolean containsKey(String key) {
        // Copies the key set first so the scan runs over a snapshot while other threads change the
        // map.
        List<String> keys = new ArrayList<>(mMonitorInfoMap.keySet());
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).contains(key)) {
                return true;
            }
        }
        return false;

    }


    /**
     * 删除消息相关监控信息
     *
     * @param msgIdList
     */
    public void clearMessageMonitor(List<String> msgIdList) {
        if (msgIdList == null || msgIdList.size() == 0) {
            return;
        }

        List<String> keys = new ArrayList<>(mMonitorInfoMap.keySet());

        if (mMonitorInfoMap.size() == 0) {
            return;
        }

        for (String key : keys) {
            boolean flag = false;
            for (String msgId : msgIdList) {
                // A key is dropped when any message id appears anywhere in it, since the match is
                // a substring test.
                if (key.contains(msgId)) {
                    //在干掉当前msg的监控
                    flag = true;
                    break;
                }
            }

            if(flag){
                mMonitorInfoMap.remove(key);
            }

        }

    }

}
