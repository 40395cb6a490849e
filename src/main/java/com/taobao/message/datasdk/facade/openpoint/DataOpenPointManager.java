/*
 * Keeps one process-wide registry of extension point implementation classes per channel type and
 * hands out instances of them, created on first request. Registration files each class under the
 * extension interface it matches, keyed by channel type. getOpenPointInstance later finds those
 * classes and, on the first request for an identifier and channel pair, builds one instance of
 * each and gives it a UserContext. It then caches the list under that pair. Init-progress
 * listeners are kept in a separate list that is handed to every caller.
 */
package com.taobao.message.datasdk.facade.openpoint;

import com.taobao.message.datasdk.openpoint.old.IBaseSdkPoint;
import com.taobao.message.datasdk.openpoint.old.IInitProgressOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IMessageSummaryOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IProfileCustomerOpenSdkPoint;
import com.taobao.message.datasdk.openpoint.old.ISendMessageOpenSdkPoint;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.datasdk.openpoint.old.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IMessageViewMapOpenPoint;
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
    //key 为 channelType, value 为扩展点接口到实现类集合的映射
    private Map<String,Map<Class,List<Class>>> openPointClassMap = new ConcurrentHashMap<>();

    /**
     * Instance cache keyed by the identifier joined directly to the channel type, e.g. "u1" and
     * "im" give "u1im"; the inner map goes from extension interface to the instances built for
     * that pair.
     */
    private Map<String,Map<Class,List<IBaseSdkPoint>>> openPointInstanceMap=new ConcurrentHashMap<>();

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static DataOpenPointManager sOpenPointManager = new DataOpenPointManager();

    /**
     * Synchronized list that getInitProgressOpenPointInstance returns itself, not a copy, so
     * holders of it see later registrations.
     */
    private List<IInitProgressOpenPoint> mInitProgressOpenPointList = Collections.synchronizedList(new ArrayList<IInitProgressOpenPoint>());
    public static DataOpenPointManager getInstance(){
        return sOpenPointManager;
    }


    /**
     *注册OpenPoint扩展点实现
     * @param channelType
     * @param clzOpenPointImpl  OpenPoint实现类
     */
    public void registerOpenPoint(String channelType, Class<? extends IBaseSdkPoint> clzOpenPointImpl){
        //按实现的扩展点接口归类注册
        if(IMessageViewMapOpenPoint.class.isAssignableFrom(clzOpenPointImpl)) {
            // The checks run in this order and only the first matching interface is used. A class
            // implementing both IMessageViewMapOpenPoint and ISendMessageOpenSdkPoint is therefore
            // filed only under IMessageViewMapOpenPoint. A class matching none of the six is
            // ignored without a log entry.
            registerClass(IMessageViewMapOpenPoint.class, channelType,clzOpenPointImpl);
        }else if(IConversationViewMapOpenPoint.class.isAssignableFrom(clzOpenPointImpl)){
            registerClass(IConversationViewMapOpenPoint.class,channelType,clzOpenPointImpl);
        }else if(ISendMessageOpenSdkPoint.class.isAssignableFrom(clzOpenPointImpl)){
            registerClass(ISendMessageOpenSdkPoint.class,channelType,clzOpenPointImpl);
        }else if(IProfileCustomerOpenSdkPoint.class.isAssignableFrom(clzOpenPointImpl)){
            registerClass(IProfileCustomerOpenSdkPoint.class,channelType,clzOpenPointImpl);
        }
        else if(IMessageSummaryOpenPoint.class.isAssignableFrom(clzOpenPointImpl)){
            registerClass(IMessageSummaryOpenPoint.class,channelType,clzOpenPointImpl);
        }else if(IFileSyncOpenPoint.class.isAssignableFrom(clzOpenPointImpl)){
            registerClass(IFileSyncOpenPoint.class,channelType,clzOpenPointImpl);
        }
    }

    /**
     *注册OpenPoint扩展点实现
     * @param channelTypeList
     * @param clzOpenPointImpl  OpenPoint实现类
     */
    public void registerOpenPointList(List<String> channelTypeList, Class<? extends IBaseSdkPoint> clzOpenPointImpl){
        // A null or empty channel list, or a null class, is logged and ignored instead of
        // throwing; otherwise each channel is registered separately.
        if(channelTypeList == null || channelTypeList.size() == 0 || clzOpenPointImpl ==null){
            MessageLog.e(TAG,"registerOpenPointList params is error "+channelTypeList+" "+ clzOpenPointImpl);
            return;
        }
        for (String channelType : channelTypeList) {
            registerOpenPoint(channelType,clzOpenPointImpl);
        }
    }



    /**
     *注册OpenPoint扩展点实现
     * @param channelTypeList
     * @param cliOpenPointImplList  OpenPoint实现类列表
     */
    public void registerOpenPointList(List<String> channelTypeList, List<Class<? extends IBaseSdkPoint>> cliOpenPointImplList){
        // Each implementation class is registered against every channel, so two classes and three
        // channels give six registrations.
        if(channelTypeList == null || channelTypeList.size() == 0 || cliOpenPointImplList ==null || cliOpenPointImplList.size() == 0){
            MessageLog.e(TAG,"registerOpenPointList params is error "+channelTypeList+" "+ cliOpenPointImplList);
            return;
        }
        for (Class<? extends IBaseSdkPoint> clz : cliOpenPointImplList) {
            registerOpenPointList(channelTypeList,clz);
        }
    }



    /**
     * Returns null when no class is registered for clz on this channel. Otherwise it returns the
     * cached list for identifier plus channel, or, on a miss, the list built by the synchronized
     * registerOpenPointImplInstance.
     */
    public List<IBaseSdkPoint> getOpenPointInstance(String identifier, String channelType, Class<? extends IBaseSdkPoint> clz){
        Map<Class,List<Class>> map  = openPointClassMap.get(channelType);
        if(map == null || !map.containsKey(clz)){
            return null;
        }
        Map<Class,List<IBaseSdkPoint>> modelMap = openPointInstanceMap.get(identifier+channelType);
        if(modelMap != null && modelMap.containsKey(clz)){
            return modelMap.get(clz);
        }
        return registerOpenPointImplInstance(identifier,channelType,clz);
    }

    /**
     * 注册IInitProgressOpenPoint
     * @param openPoint
     */
    public synchronized void registerInitProgressOpenPoint(IInitProgressOpenPoint openPoint) {
        // The contains check keeps the same listener object from being added twice; the method
        // lock makes check and add one step.
        if (!mInitProgressOpenPointList.contains(openPoint)) {
            mInitProgressOpenPointList.add(openPoint);
        }
    }

    /**
     * 获取所有IInitProgressOpenPoint
     * @return
     */
    public List<IInitProgressOpenPoint> getInitProgressOpenPointInstance() {
        return mInitProgressOpenPointList;
    }

    /**
     * Builds one instance per registered class through ClassInstanceCreator. Each instance gets a
     * new UserContext for this identifier and channel through onInitContext before it is added.
     * Classes that could not be created are logged and skipped.
     */
    private synchronized List<IBaseSdkPoint> registerOpenPointImplInstance(String identifier ,String channelType, Class<? extends IBaseSdkPoint> clz){
        Map<Class,List<IBaseSdkPoint>> modelMap = openPointInstanceMap.get(identifier+channelType);
        if(null == modelMap){
            modelMap = new ConcurrentHashMap<>();
            openPointInstanceMap.put(identifier+channelType,modelMap);
        }
        List<IBaseSdkPoint> list = new ArrayList<>();
        Map<Class,List<Class>> map = openPointClassMap.get(channelType);
        List<Class> clzList = map.get(clz);
        for (Class c : clzList){
            IBaseSdkPoint ins = (IBaseSdkPoint) ClassInstanceCreator.getInstance(c);
            if(ins != null){
                //初始化onInitContext
                UserContext userContext = new UserContext(identifier,channelType);
                ins.onInitContext(userContext);

                list.add(ins);
            }else {
                MessageLog.e(TAG," getOpenPointInstance  is null  "+clz+" ");
            }
        }
        //有的实现类不存在, 再尝试重新加载一次。
        if(list.size() > 0 ){
            modelMap.put(clz,list);
        }

        return  list;
    }


    private synchronized void registerClass(Class openPointClz,String channelType,Class openPointImplClz){
        // A null class or empty channel type is ignored; the contains check below skips a class
        // already listed under this interface and channel, keeping the first registration order.
        if(openPointImplClz == null || TextUtils.isEmpty(channelType)){
            return;
        }

        Map<Class,List<Class>> map = openPointClassMap.get(channelType);
        if(map == null ){
            map = new ConcurrentHashMap<>();
            openPointClassMap.put(channelType,map);
        }

        List<Class> list  = map.get(openPointClz);
        if(list == null ){
            list = new ArrayList<>();
            map.put(openPointClz,list);
        }

        if(!list.contains(openPointImplClz)){
            list.add(openPointImplClz);
        }
    }
}
