/*
 * Decides per device whether a sampled task runs. The device's utdid bucket from RandomUtil is
 * compared with an open rate, and a default value decides when the bucket falls outside that rate.
 */
package com.taobao.message.kit.apmmonitor.toolbox;

import com.taobao.message.kit.apmmonitor.business.constant.CTConfigKey;
import com.taobao.message.kit.util.MessageLog;

/**
 * <pre>
 * 作用: 抽样管理类 提供抽样率,发版降级,开关强控
 * <p>
 * <pre>
 */
public class SamplingManager {

    private static class Holder {
        private static SamplingManager instance = new SamplingManager();
    }

    private SamplingManager() {

    }

    public static SamplingManager getInstance() {
        return Holder.instance;
    }

    /**
     * 默认配置增加开关配置
     *
     * @param openInfo 1/1000
     * @return
     */
    public boolean shouldAct(String openInfo, int base) {
        boolean should = false;
        try {
            // A null openInfo throws here and returns false; a non-numeric one fails in parseInt
            // and falls back to should.
            should = openInfo.equals(CTConfigKey.DEF_OPEN);
            return shouldAct(Integer.parseInt(openInfo), base, should);
        } catch (Throwable e) {
            MessageLog.e("mmonitors","SamplingManager parseInt err",e);
            return should;
        }
    }

    /**
     * 返回是否执行任务
     * 按照utdid取模
     * 如果提供@param defValue
     * 表示根据 0表示降级条件 -1表示默认情况
     *
     * @param openRate
     * @param rate
     * @param defValue
     * @return
     */
    public boolean shouldAct(int openRate, int rate, boolean defValue) {
        int sampleD = RandomUtil.getUtdidModInRange(rate);
        // With openRate 300 and rate 1000, devices in buckets 1..300 run, about 30% of them; a
        // bucket of -1 from rate 0 falls through to defValue.
        if (sampleD > 0 && sampleD <= openRate) {
            return true;
        } else if (sampleD == 0) {//降级
            return false;
        } else if (defValue) {
            return true;
        } else {
            return false;
        }
    }


}
