/*
 * Delivers events through postImpl in ascending version order, holding early arrivals in
 * waitingMap. Versions come from generateEventVersion starting at 1, and versionCursor tracks the
 * last version handed on. An event one past the cursor is posted at once and then releases any
 * directly following buffered ones; older versions pass straight through. A gap is waited on for
 * 1500 ms on the executor, after which the buffered event is posted anyway and the cursor jumps to
 * it.
 */
package com.taobao.message.datasdk.facade.dataCompose

import android.util.Log
import com.alibaba.analytics.AnalyticsMgr
import com.taobao.message.datasdk.facade.IDataSDKLifecycle
import com.taobao.message.kit.util.MessageLog
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

class OrderPreservingEventPost constructor(private val name : String,
                                           private val postImpl : (OrderPreservingEvent<*>)-> Unit,
                                           private val excutor: ScheduledExecutorService) : IDataSDKLifecycle {

    /**
     * Highest version handed to postImpl in order; 0 means none yet.
     */
    private var versionCursor: Long = 0;
    private val versionSeed: AtomicLong = AtomicLong(0)

    //保存因为时序不对，还不能立马回调的事件
    private val waitingMap: MutableMap<Long, OrderPreservingEvent<*>> = LinkedHashMap();


    override fun init() {

    }

    override fun unInit() {

    }

    /**
     * 发送事件
     */
    fun postEvent(event: OrderPreservingEvent<*>){
        // Example: cursor 3, events 5 and 6 arrive and are buffered; when 4 arrives it posts 4,
        // then 5 and 6, and the cursor ends at 6.
        if(event.version == (versionCursor + 1)){//是连续的，直接发送，并处理缓存
            MessageLog.i(name, "event is continuous, cursor = ${versionCursor}, event.version = ${event.version}")
            postImpl(event)
            versionCursor += 1

            var version = event.version
            while(waitingMap.containsKey(++version)){
                MessageLog.i(name, "go through the  waitingMap, post version = ${version}")
                postImpl(waitingMap[version]!!)
                waitingMap.remove(version)
                versionCursor += 1
            }
        }else if( event.version <= versionCursor) { //旧版本，直接回调
            MessageLog.e(name, "error occur, cursor = ${versionCursor}, event.version = ${event.version}")
            postImpl(event)
            return
        }else{ //event版本号中间有缺失的，先缓存到缓存列表中
            MessageLog.e(name, "event is not continuous, cursor = ${versionCursor}, event.version = ${event.version}")
            waitingMap[event.version] = event

            //之后1500ms，如果缓存的版本号还没有消费。直接回调。
            excutor.schedule(Runnable {
                if(waitingMap.containsKey(event.version)){
                    MessageLog.e(name, "event is still not consume, error occur, cursor = ${versionCursor}, event.version = ${event.version}")
                    postImpl(event)
                    try{
                        waitingMap.remove(event.version)
                        // Any versions skipped here are later treated as old and posted
                        // immediately.
                        versionCursor = event.version
                    }catch(e: Exception){
                        MessageLog.e(name, Log.getStackTraceString(e))
                    }
                }
            }, 1500L, TimeUnit.MILLISECONDS)

        }
    }

    /**
     * First call returns 1, matching the initial cursor of 0.
     */
    fun generateEventVersion() : Long{
        return versionSeed.addAndGet(1)
    }
}
