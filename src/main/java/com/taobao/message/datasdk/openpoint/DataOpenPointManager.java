/*
 * Keeps a registry of open-point implementation classes and hands out per-user instances of them.
 * Registration files each implementation class under one open-point interface for a channel type.
 * getOpenPointInstance returns instances cached under identifier plus channel type, creating them
 * on first use through ClassInstanceCreator and giving each a UserContext. clear drops cached
 * instances for an identifier but keeps class registrations, so the next lookup builds fresh
 * instances.
 */
package com.taobao.message.datasdk.openpoint;

import com.taobao.message.datasdk.openpoint.old.IBaseSdkPoint;
import com.taobao.message.datasdk.openpoint.old.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IFileSyncOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IInitProgressOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IMessageSummaryOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IMsgArriveOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IProfileCustomerOpenSdkPoint;
import com.taobao.message.datasdk.openpoint.old.ISendMessageOpenSdkPoint;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.kit.util.ClassInstanceCreator;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataOpenPointManager {

    private static final String TAG = "DataOpenPointManager";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static DataOpenPointManager sOpenPointManager = new DataOpenPointManager();

    //<channeltype,<class,list<class>>>
    private Map<String, Map<Class, List<Class>>> openPointClassMap = new ConcurrentHashMap<>();

    //<identifier+channeltype,<class,list<instance>>>
    private Map<String, Map<Class, List<IBaseSdkPoint>>> openPointInstanceMap = new ConcurrentHashMap<>();

    //初始化进度埋点
    private List<IInitProgressOpenPoint> mInitProgressOpenPointList = Collections.synchronizedList(new ArrayList<IInitProgressOpenPoint>());

    private DataOpenPointManager() {

    }

    public static DataOpenPointManager getInstance() {
        return sOpenPointManager;
    }

    /**
     * 同一个openpoint可以存在多个实现类
     *
     * @param channelType
     * @param openPoint
     */
    public void registerOpenPoint(String channelType, Class<? extends IBaseSdkPoint> openPoint) {
        // Only the first matching interface in this chain receives the class. A class implementing
        // both ISendMessageOpenSdkPoint and INewSendMessageOpenSdkPoint is filed only under
        // ISendMessageOpenSdkPoint, and a class matching none is silently ignored.
        if (IMessageViewMapOpenPoint.class.isAssignableFrom(openPoint)) {
            registerClass(IMessageViewMapOpenPoint.class, channelType, openPoint);
        } else if (IConversationViewMapOpenPoint.class.isAssignableFrom(openPoint)) {
            registerClass(IConversationViewMapOpenPoint.class, channelType, openPoint);
        } else if (ISendMessageOpenSdkPoint.class.isAssignableFrom(openPoint)) {
            registerClass(ISendMessageOpenSdkPoint.class, channelType, openPoint);
        } else if (IProfileCustomerOpenSdkPoint.class.isAssignableFrom(openPoint)) {
            registerClass(IProfileCustomerOpenSdkPoint.class, channelType, openPoint);
        } else if (IMessageSummaryOpenPoint.class.isAssignableFrom(openPoint)) {
            registerClass(IMessageSummaryOpenPoint.class, channelType, openPoint);
        } else if (IFileSyncOpenPoint.class.isAssignableFrom(openPoint)) {
            registerClass(IFileSyncOpenPoint.class, channelType, openPoint);
        } else if (IMsgArriveOpenPoint.class.isAssignableFrom(openPoint)) {
            registerClass(IMsgArriveOpenPoint.class, channelType, openPoint);
        } else if (INewSendMessageOpenSdkPoint.class.isAssignableFrom(openPoint)) {
            registerClass(INewSendMessageOpenSdkPoint.class, channelType, openPoint);
        }
    }

    /**
     * 批量注册支持
     *
     * @param channelTypes
     * @param openPoint
     */
    public void registerOpenPointList(List<String> channelTypes, Class<? extends IBaseSdkPoint> openPoint) {
        // Null or empty input is logged and rejected; each channel type is then registered
        // independently.
        if (channelTypes == null || channelTypes.size() == 0 || openPoint == null) {
            MessageLog.e(TAG, "registerOpenPointList params is error " + channelTypes + " " + openPoint);
            return;
        }
        for (String channelType : channelTypes) {
            registerOpenPoint(channelType, openPoint);
        }

    }

    /**
     * 批量注册支持
     *
     * @param channelTypes
     * @param openPointList
     */
    public void registerOpenPointList(List<String> channelTypes, List<Class<? extends IBaseSdkPoint>> openPointList) {

        if (channelTypes == null || channelTypes.size() == 0 || openPointList == null || openPointList.size() == 0) {
            MessageLog.e(TAG, "registerOpenPointList params is error " + channelTypes + " " + openPointList);
            return;
        }

        // Each class is registered for every channel type, so n classes and m channels make up to
        // n times m registrations.
        for (Class<? extends IBaseSdkPoint> clazz : openPointList) {
            registerOpenPointList(channelTypes, clazz);
        }

    }

    /**
     * @param identifier
     * @param channelType
     * @param openPointClazz
     * @return
     */
    public List<IBaseSdkPoint> getOpenPointInstance(String identifier, String
            channelType, Class<? extends IBaseSdkPoint> openPointClazz) {

        // Returns null when the channel or the interface was never registered. Otherwise it
        // returns the list cached for identifier plus channel type, e.g. identifier "u1" and
        // channel "im" use the key "u1im", or builds that list on first request.
        Map<Class, List<Class>> treeMap = openPointClassMap.get(channelType);
        if (treeMap != null && treeMap.containsKey(openPointClazz)) {
            //获取实例
            Map<Class, List<IBaseSdkPoint>> instanceMap = openPointInstanceMap.get(identifier + channelType);
            if (instanceMap != null && instanceMap.containsKey(openPointClazz)) {
                return instanceMap.get(openPointClazz);
            } else {
                return registerOpenPointImplInstance(identifier, channelType, openPointClazz);
            }
        }

        return null;
    }

    /**
     * 初始化进度上报
     * @param progressOpenPoint
     */
    public synchronized void registerInitProgressOpenPoint(IInitProgressOpenPoint progressOpenPoint) {
        // Duplicates by equals are skipped, and the method lock makes the check-then-add atomic
        // against other registrations.
        if (!mInitProgressOpenPointList.contains(progressOpenPoint)) {
            mInitProgressOpenPointList.add(progressOpenPoint);
        }
    }

    /**
     * 获取初始化进度实例
     * @return
     */
    public List<IInitProgressOpenPoint> getInitProgressOpenPointInstance() {
        // Returns the live synchronized list itself, so later registrations show up in it and
        // callers that iterate should hold its lock.
        return mInitProgressOpenPointList;
    }

    /**
     * Builds one instance per registered class in registration order and passes each a UserContext
     * for the identifier and channel; a class that yields no instance is logged and skipped. The
     * list is cached only when non-empty, so if every construction fails, an empty list is
     * returned and the next lookup tries again. The returned list is the cached one, so callers
     * share it.
     */
    private synchronized List<IBaseSdkPoint> registerOpenPointImplInstance(String identifier, String channelType, Class<? extends IBaseSdkPoint> openPointClazz) {
        Map<Class, List<IBaseSdkPoint>> instanceMap = openPointInstanceMap.get(identifier + channelType);
        if (instanceMap == null) {
            instanceMap = new ConcurrentHashMap<>();
            openPointInstanceMap.put(identifier + channelType, instanceMap);
        }

        // This method is reached only after the caller found both the channel and the interface in
        // the class map, and entries there are never removed.
        List<Class> implClasses = openPointClassMap.get(channelType).get(openPointClazz);
        List<IBaseSdkPoint> implList = new ArrayList<>();

        for (Class implClass : implClasses) {
            IBaseSdkPoint instance = (IBaseSdkPoint) ClassInstanceCreator.getInstance(implClass);
            if (instance != null) {
                //上下文
                instance.onInitContext(new UserContext(identifier, channelType));
                implList.add(instance);
            } else {
                MessageLog.e(TAG, " getOpenPointInstance  is null  " + openPointClazz + " ");
            }

        }

        if (implList.size() > 0) {
            instanceMap.put(openPointClazz, implList);
        }

        return implList;
    }

    private synchronized void registerClass(Class interfaceClazz, String channelType, Class interfaceImplClazz) {

        // A null implementation or empty channel type is ignored. Nested maps and lists are
        // created on first registration, and a class already listed is not added again.
        if (interfaceImplClazz == null || TextUtils.isEmpty(channelType)) {
            return;
        }
        Map<Class, List<Class>> treeMap = openPointClassMap.get(channelType);
        if (treeMap == null) {
            treeMap = new ConcurrentHashMap<>();
            openPointClassMap.put(channelType, treeMap);
        }
        List<Class> implList = treeMap.get(interfaceClazz);
        if (implList == null) {
            implList = new ArrayList<>();
            treeMap.put(interfaceClazz, implList);
        }
        //注册
        if (!implList.contains(interfaceImplClazz)) {
            implList.add(interfaceImplClazz);
        }
    }

    /**
     * Keys are matched by substring, so any cached key containing the identifier anywhere is
     * removed, e.g. "u1" also removes "u12im". Class registrations and init-progress listeners
     * stay. ConcurrentHashMap's weakly consistent iterators allow removal during this loop.
     */
    public void clear(String identifier) {
        for (Map.Entry<String, Map<Class, List<IBaseSdkPoint>>> entry : openPointInstanceMap.entrySet()) {
            if (entry.getKey().contains(identifier)) {
                openPointInstanceMap.remove(entry.getKey());
            }
        }
    }

}
