/*
 * Counts errors per scene and reports one to the diagnosis interface once three arrive within a
 * minute. trigger keeps one CountTask per scene in taskPool: the first error creates it, and later
 * errors bump its count. Each task removes itself 60 s after it is created, on a single handler
 * thread, so counting then starts over. triggerAndReport calls trigger first and reports only when
 * it returns true.
 */
package com.taobao.taobao.message.opentracing.diagnose

import com.taobao.android.IDiagnoseInterface
import com.taobao.android.diagnose.scene.engine.api.Facts
import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.threadpool.SingleHandlerThreadExecutor
import java.util.HashMap

/**
 * [desc]  诊断器触发器
 *
 */
object DiagnoseTrigger {

    /**
     * The count starts at 1 because the task is created by the first error; with max 3, inc
     * returns false at 2 and true at 3 and at every later call until removal.
     */
    class CountTask(private val max: Int, val type:String){

        private var mCount = 1

        //失效时间
        init {
            // The timer starts at creation, so the window is 60 s from the first error, however
            // many errors follow.
            singlePool.run(object : BaseRunnable(){
                override fun execute() {
                    taskPool.remove(type)
                }
            }, 60000L);

        }


        fun inc() : Boolean{
             mCount++
            return mCount >= max
        }

    }


    private val singlePool = SingleHandlerThreadExecutor("DiagnoseTriggerThreadPool")

    private val taskPool: MutableMap<String, CountTask> = mutableMapOf()

    /**
     * 报告3个同类错误后触发诊断检测
     */
    @JvmStatic
    fun trigger(model: DiagnoseErrorModel) : Boolean{

        var task = taskPool.get(model.scene)
        if(task != null){
            return task.inc()
        }else{
            // The first error for a scene only creates the task and never triggers.
            taskPool.put(model.scene, CountTask(3, model.scene))
        }

        return false
    }

    @JvmStatic
    fun triggerAndReport(model: DiagnoseErrorModel) {



        if(trigger(model)){
            val instance: IDiagnoseInterface? = IDiagnoseInterface.getInstance()
            // With no instance nothing is reported, but the count has already advanced.
            if (instance != null) {
                val facts = Facts()
                facts.put("errorCode", model.errorCode)
                facts.put("errorSubCode", model.errorSubCode)
                facts.put("errorType", model.errorType)
                facts.put("scene", model.scene)


                instance.sceneTrigger("alimp_common", facts)

                // Numeric fields and reasons are turned into strings here, while the facts above
                // keep their original types.
                val eventMap: MutableMap<String, String> = HashMap()
                eventMap["userReason"] = model.userReason.toString()
                eventMap["devReason"] = model.devReason.toString()
                eventMap["errorCode"] = model.errorCode.toString()
                eventMap["errorSubCode"] = model.errorSubCode.toString()
                eventMap["errorMsg"] = model.errorMsg
                eventMap["errorType"] = model.errorType
                eventMap["scene"] = model.scene
                //上报错误场景及信息
                instance.setBizError("alimp_common", eventMap)
            }


        }
    }
}
