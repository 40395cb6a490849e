/*
 * Abstract fluent builder shared by the root, branch and leaf record builders. Its setters fill in
 * tree points, element id, combined type, flags and a record map, each returning this so calls can
 * be chained. Subclasses read these fields in recordElement to build an SDK element and submit it.
 * setInterval is the shared throttle: it keeps a shared-preference timestamp per tag and
 * suppresses repeat records within the configured interval.
 */
package com.taobao.stable.probe.proxy.record;

import android.support.annotation.Keep;

import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;
import com.taobao.stable.probe.util.TBMsgStableProbeSharedPreferences;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Keep
public abstract class TBMsgRecordElement implements Serializable{
    //record part
    protected Map<String,Object> record;

    //monitor part
    protected MonitorLevelType monitorLevel;

    //tree part
    protected String prevPoint;
    protected String rPoint;
    protected String bPoint;
    protected String lPoint;
    protected String rSubPoint;
    protected String eID;
    protected ElementCombinedType eCombinedType;
    /**
     * Combined type of the last element this builder accepted; subclasses compare against it when
     * single is set.
     */
    protected ElementCombinedType cCombinedType;
    protected boolean save;
    protected boolean singleSave;
    protected boolean interval;
    /**
     * setInterval overwrites this when interval is true, so a value set through ignore() does not
     * survive that check.
     */
    protected boolean ignore;
    protected boolean single;
    protected boolean repeate;

    /**
     * Subclasses return without recording when their config switch is off or a required point is
     * empty.
     */
    public abstract void recordElement();

    public TBMsgRecordElement prevPoint(String prevPoint){
        this.prevPoint=prevPoint;
        return this;
    }
    public TBMsgRecordElement rootPoint(String rPoint){
        this.rPoint=rPoint;
        return this;
    }
    public TBMsgRecordElement branchPoint(String bPoint){
        this.bPoint=bPoint;
        return this;
    }

    public TBMsgRecordElement leafPoint(String lPoint){
        this.lPoint=lPoint;
        return this;
    }

    public TBMsgRecordElement subRootPoint(String rSubPoint){
        this.rSubPoint=rSubPoint;
        return this;
    }

    public TBMsgRecordElement eID(String eID){
        this.eID=eID;
        return this;
    }
    public TBMsgRecordElement combinedType(ElementCombinedType eCombinedType){
        this.eCombinedType=eCombinedType;
        return this;
    }
    public TBMsgRecordElement error(String error){
        // The map is created on the first write, so record stays null until a record setter runs.
        if(record==null){
            record=new HashMap<>();
        }
        record.put("error",error);
        return this;
    }

    public TBMsgRecordElement phase(String phase){
        if(record==null){
            record=new HashMap<>();
        }
        record.put("phase",phase);
        return this;
    }

    public TBMsgRecordElement param(String key,Object value){
        if(record==null){
            record=new HashMap<>();
        }
        record.put(key,value);
        return this;
    }

    public TBMsgRecordElement params(Map<String,Object> record){
        if(this.record==null){
            this.record=new HashMap<>();
        }
        // Keys already present are overwritten by the values in the passed map.
        this.record.putAll(record);
        return this;
    }

    public TBMsgRecordElement cleanParams(){
        // Empties the map in place; a null map stays null.
        if(record!=null) {
            record.clear();
        }
        return this;
    }

    public TBMsgRecordElement core(boolean core){
        if(core){
            monitorLevel= MonitorLevelType.MONITOR_LEVEL_CORE;
        }else{
            monitorLevel= MonitorLevelType.MONITOR_LEVEL_NON_CORE;
        }
        return this;
    }

    public TBMsgRecordElement save(boolean save){
        this.save=save;
        return this;
    }

    public TBMsgRecordElement singleSave(boolean singleSave){
        this.singleSave=singleSave;
        return this;
    }

    public TBMsgRecordElement interval(boolean interval){
        this.interval=interval;
        return this;
    }

    public TBMsgRecordElement ignore(boolean ignore){
        this.ignore=ignore;
        return this;
    }

    public TBMsgRecordElement single(boolean single){
        this.single=single;
        return this;
    }

    public TBMsgRecordElement repeate(boolean repeate){
        this.repeate=repeate;
        return this;
    }

    /**
     * Does nothing unless interval is set. Otherwise ignore becomes true while the stored time
     * plus the configured interval is still ahead of now. For example, a stored 1000 ms, an
     * interval of 5000 ms and a current 4000 ms give 6000 > 4000, so the record is ignored. A tag
     * with no stored time reads 0, so its first check passes.
     */
    protected void setInterval(String tag){
        if(interval){
            long lastTime=TBMsgStableProbeSharedPreferences.getLongSharedPreference(tag,0L);
            int intervalTime= TBMsgStableProbeConfig.getCheckElementIntervalTime();
            ignore=lastTime+intervalTime>System.currentTimeMillis();
            // Only an accepted record refreshes the stamp, so ignored calls do not extend the
            // quiet window.
            if(!ignore){
                TBMsgStableProbeSharedPreferences.addLongSharedPreference(tag,System.currentTimeMillis());
            }
        }
    }

}
