/*
 * Decides whether a tip's text is shown and keeps a per-resId TipsRecord in SharedPreferences as
 * JSON. processTipsInfo reads the record, advances its total and time-window counters against the
 * limits in TipsInfo, writes it back and returns the trimmed content only when every active limit
 * allows it. revokeTipsCountRecord undoes one total-count step, so it should follow a
 * processTipsInfo call whose display was withdrawn.
 */
package com.taobao.message.datasdk.ext.resource.ext

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.SharedPreferencesUtil
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.TimeStamp

object TipsUtil {

    const val TAG = "ResourceFrameRender"
    const val TIPS_PREFIX = "msg_tips_record"

    @JvmStatic
    fun processTipsInfo(resId: String,
                        info: TipsInfo?) : JSONObject?{
        val currentTimestamp : Long = TimeStamp.getCurrentTimeStamp()
        if(info == null || TextUtils.isEmpty(resId)) return null;

        var resultJSON : JSONObject? = null;

        // The same key is read and written by both methods, so the stored JSON must stay parseable
        // as TipsRecord.
        val spValue : String? = SharedPreferencesUtil.getStringSharedPreference(TIPS_PREFIX+resId)
        var record :
                TipsInfo.TipsRecord? = null;
        if(!TextUtils.isEmpty(spValue)){
             try{
                 // On a parse failure record stays null, so the call is treated as a first display
                 // and the stored value is replaced.
                 record = JSON.parseObject(spValue, TipsInfo.TipsRecord::class.java)
             }catch (e : Exception){
                 MessageLog.e(TAG, Log.getStackTraceString(e))
             }
        }
        var show = true
        var needSaveSp = false;

        if(record != null){
            //全部累加次数
            if(info.count > 0){
                // The counter advances before the compare, so count 3 shows on calls 1 to 3 (the
                // first being the new-record branch) and hides from call 4.
                record.curCount = record.curCount + 1
                show = (record.curCount <= info.count)
            }
            //分时次数
            if(info.fcCount > 0 && !TextUtils.isEmpty(info.fcType)){
                //当前时间大于分时结束时间
                if(currentTimestamp > record.fcEndTime){
                    record.fcCurCount = 1
                    record.fcEndTime = TipsInfo.convert(info.fcType) + currentTimestamp
                }else{//当前时间在分时时间段内
                    record.fcCurCount = record.fcCurCount + 1
                    if(record.fcCurCount > info.fcCount){
                        show = false
                        // Over the window limit the tip is hidden and the counter is held at
                        // fcCount until fcEndTime passes; e.g. fcCount 2 gives show, show, hide,
                        // hide inside one window.
                        record.fcCurCount = info.fcCount
                    }
                }
            }

            // finalEndTime was fixed when the record was first created, so a later change to
            // validity does not move the deadline.
            if(info.validity > 0){
                if(record.finalEndTime < currentTimestamp){
                    show = false
                }
            }
            // An existing record is rewritten on every call, even when no limit changed it.
            SharedPreferencesUtil.addStringSharedPreference(TIPS_PREFIX + resId, JSON.toJSONString(record))
        }else{
            // With no stored record the tip is always shown; the record is saved only if at least
            // one limit is active, otherwise each later call is again a first display.
            record = TipsInfo.TipsRecord()
            record.key = resId
            if(info.validity > 0){
                // validity is added directly to the current timestamp, so it is in the same units.
                record.finalEndTime = info.validity + currentTimestamp
                needSaveSp = true
            }
            if(info.fcCount > 0){
                record.fcCurCount = 1;
                record.fcEndTime = TipsInfo.convert(info.fcType) + currentTimestamp
                needSaveSp = true
            }
            if(info.count > 0){
                record.curCount = 1;
                needSaveSp = true
            }
            if(needSaveSp){
                SharedPreferencesUtil.addStringSharedPreference(TIPS_PREFIX + resId, JSON.toJSONString(record))
            }
        }
        // A hidden tip and empty content both yield null.
        if(show && !TextUtils.isEmpty(info.content)){
            resultJSON = JSONObject()
            resultJSON["content"] = info.content.trim()
        }

        return resultJSON
    }

    /**
     * 将前一条总计数恢复
     */
    @JvmStatic
    fun revokeTipsCountRecord(resId: String){
        val spValue : String? = SharedPreferencesUtil.getStringSharedPreference(TIPS_PREFIX+resId)
        var record :
                TipsInfo.TipsRecord? = null;
        if(!TextUtils.isEmpty(spValue)){
            try{
                record = JSON.parseObject(spValue, TipsInfo.TipsRecord::class.java)
            }catch (e: Exception){
                MessageLog.e(TAG, Log.getStackTraceString(e))
            }
        }
        // curCount never goes below 0; a missing or unparseable record leaves storage unchanged.
        if(record != null && record.curCount > 0){
            record.curCount = record.curCount - 1
            SharedPreferencesUtil.addStringSharedPreference(TIPS_PREFIX + resId, JSON.toJSONString(record))
        }
    }



}
