/*
 * Rates an Android device's performance on a 0–100 scale in two ways, using readings held by an
 * OnLineMonitor. calcDeviceScore builds a static score from hardware info, API level, RAM, storage
 * size and OpenGL version, writes sub-scores into mon.statInfo, then notifies
 * mon.deviceScoreHandler. calcSystemScore builds a runtime score from process and service counts,
 * memory, CPU, IO wait, load, free disk and scheduler wait, then adds 40% of mon.devicesScore.
 * calcDeviceScore calls calcCpuHzScore, which caches its result in the cpuHzScore field so later
 * calls reuse it.
 */
package com.taobao.onlinemonitor;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class PerformanceScorer {

    /**
     * Set by calcDeviceScore from getCpuModelScore and added to the device total without
     * weighting.
     */
    int cpuModelScore;

    /**
     * Hardware GPU score; when it is 0 it is derived from the CPU sub-scores. The full value goes
     * into the device total, and half of it into performanceInfo.gpuScore.
     */
    int gpuScore;

    /**
     * Weighted sum of the runtime sub-scores, truncated to int before the device portion is added.
     */
    int totalScore;

    /**
     * Starts at 0 and holds the average of the max- and min-frequency scores once calcCpuHzScore
     * has run.
     */
    int cpuHzScore;

    /*
     *evalVDeviceAndVDisk, 在线系统性能
     */
    public int calcSystemScore(OnLineMonitor mon) {
        // A null monitor yields 0 and stores nothing.
        if (mon==null) {
            return 0;
        }
        //设备分越高，允许的进程数和服务数越多
        int serviceDivisor=25;
        // Higher devicesScore raises both divisors, so more processes and services are tolerated
        // before their scores fall; e.g. devicesScore 80 gives 30 and 45. Scores of 50–59 change
        // only processDivisor, to 20.
        int processDivisor=15;
        if (mon.devicesScore>=90) {
            serviceDivisor=60;
            processDivisor=45;
        }else if (mon.devicesScore>=85) {
            serviceDivisor=55;
            processDivisor=40;
        }else if (mon.devicesScore>=75) {
            serviceDivisor=45;
            processDivisor=30;
        }else if (mon.devicesScore>=60) {
            serviceDivisor=35;
            processDivisor=25;
        }else if (mon.devicesScore>=50) {
            processDivisor=20;
        }
        //进程数量和服务数量分
        int progressscore=10-(mon.processCount/processDivisor);
        // Integer division drops a point per full divisor: 150 processes over 30 gives 10−5=5,
        // while 400 gives −3, clamped to 0.
        progressscore=progressscore<0?0:progressscore;
        int servicescore=10-(mon.serviceCount /serviceDivisor);
        servicescore=servicescore<0?0:servicescore;

        //系统内存分
        int memPercentScore=1;
        // Guards the division; when totalMemory is not positive the score stays at 1.
        if (mon.totalMemory>0) {
            int memFree=(int) ((mon.totalMemory-mon.usedMemory)*100/mon.totalMemory);
            // Either a high free percentage or a usedMemory at or above the threshold grants a
            // tier; e.g. total 4000, used 2800 gives memFree 30, but used ≥1500 gives 10.
            if (memFree>=60||mon.usedMemory>=1500) {
                memPercentScore=10;
            }else if (memFree>=55||mon.usedMemory>=1300) {
                memPercentScore=9;
            }else if (memFree>=50||mon.usedMemory>=1100) {
                memPercentScore=8;
            }else if (memFree>=45||mon.usedMemory>=900) {
                memPercentScore=7;
            }else if (memFree>=40||mon.usedMemory>=800) {
                memPercentScore=6;
            }else if (memFree>=35||mon.usedMemory>=700) {
                memPercentScore=5;
            }else if (memFree>=30||mon.usedMemory>=600) {
                memPercentScore=4;
            }else if (memFree>=25||mon.usedMemory>=500) {
                memPercentScore=3;
            }else if (memFree>=20||mon.usedMemory>=400) {
                memPercentScore=2;
            }else {
                memPercentScore=1;
            }
        }
        /* 低内存状态下降低内存分 */
        if (mon.isLowMemory) {
            // Scores of 1 and 2 are left alone, so the reduction never takes the score below 1.
            if (memPercentScore>2) {
                memPercentScore=memPercentScore-2;
            }
        }


        //CPU占用分数
        int cpuPercentScore=10-(mon.cpuPercent/10);
        // 35% CPU gives 10−3=7; 100% or more gives 0.
        cpuPercentScore=cpuPercentScore<0?0:cpuPercentScore;

        //磁盘IO等待分数
        int ioScore=10-(mon.cpuTracker.mTotalIoWaitPercent /10);
        ioScore=ioScore<0?0:ioScore;

        //系统负载，Load不能超过CPU核心总数，否则是问题
        
        float sysLoad=(float)(Math.min(Math.min(mon.loadAverage[2], mon.loadAverage[1]), mon.loadAverage[0]) /mon.cpuCount);
        // The smallest of the three load averages, per core: loads 6, 4, 3 on 8 cores give 0.375.
        sysLoad=sysLoad<0?0:sysLoad;
        // Rounds to the nearest whole load per core, so 0.375 becomes 0 and scores 10, while a
        // per-core load of 3 scores 7.
        int sysloadavgScore=(int) Math.round(sysLoad) ;
        sysloadavgScore=10-sysloadavgScore;
        sysloadavgScore=sysloadavgScore<0?0:sysloadavgScore;

        //磁盘空间
        int sdfreeScore=1;
        // Free space on the data directory in MB is stored as storeFreesize, and the score is
        // whole free GB capped at 10, e.g. 3584 MB gives 3. On any exception the score stays 1 and
        // storeFreesize is untouched.
        try {
            File path1 = Environment.getDataDirectory();
            String tmpPath = path1.getPath();
            StatFs stat1 = new StatFs(tmpPath);
            long blockSize = stat1.getBlockSize();
            long availableBlocks = stat1.getAvailableBlocks();
            long availableSize = (blockSize * availableBlocks) / 1024 / 1024;
            mon.statInfo.deviceInfo.storeFreesize=(int)availableSize;
            long availGB=availableSize/1024;
            sdfreeScore=(int) availGB;
            if (sdfreeScore>10) {
                sdfreeScore=10;
            }
        } catch (Exception e) {
        }

        //调度等待分，无调度统计时按系统负载估算
        int schedWaitSumScore;
        int schedWaitMaxScore;
        // Without scheduler stats, the max-wait score comes from how far the 1-minute load exceeds
        // the core count: load 12 on 8 cores gives 0.5, round(1.25)=1, score 9. The sum score is
        // fixed at 1.
        if (mon.isSchedStatUnavailable) {
            float loadSystemRel=(float)((mon.loadAverage[0]/(float)mon.cpuCount)-1);
            if (loadSystemRel<0) {
                loadSystemRel=0;
            }
            schedWaitMaxScore=Math.round(loadSystemRel*2.5f);
            schedWaitMaxScore=10-schedWaitMaxScore;
            schedWaitSumScore=1;
        }else {
            // The cast binds to schedWaitMax before dividing by 50, so 220 gives 10−4=6.
            schedWaitMaxScore=10-(int)mon.schedWaitMax /50;
            schedWaitMaxScore=schedWaitMaxScore<0?0:schedWaitMaxScore;
            long wallTime=mon.cpuTracker.mSystemTotalCpuTime;
            // Wait growth since lastSchedWaitSum relative to mSystemTotalCpuTime, capped at 1 so
            // the score stays within 0–10; 0.25 gives round(7.5)=8.
            float schedWaitSumRel=(mon.schedWaitSum-mon.lastSchedWaitSum) /wallTime;
            if (schedWaitSumRel>=1) {
                schedWaitSumRel=1;
            }
            schedWaitSumScore=Math.round((1-schedWaitSumRel)*10);
        }
        // Also clamps the estimated branch, which goes negative once load is far above the core
        // count.
        schedWaitMaxScore=schedWaitMaxScore<0?0:schedWaitMaxScore;
        // Only positive sub-scores are written, so a zero keeps whatever value performanceInfo
        // already holds.
        if (cpuPercentScore>0) {
            mon.statInfo.performanceInfo.cpuPercentScore=cpuPercentScore;
        }
        if (memPercentScore>0) {
            mon.statInfo.performanceInfo.memPercentScore=memPercentScore;
        }
        if (ioScore>0) {
            mon.statInfo.performanceInfo.ioWaitScore=ioScore;
        }
        // At full marks these weights give 50; sysloadavgScore adds up to 10 more, and
        // 0.4×devicesScore supplies the rest of the 100.
        float scos=1.5f*memPercentScore+1.0f*ioScore+1.5f*cpuPercentScore+0.5f*progressscore+0.3f*servicescore+0.2f*sdfreeScore;
        int contextScore=0;
        // Both branches add the same load score and differ only in how contextScore mixes the
        // scheduler sub-scores.
        if (!mon.isSchedStatUnavailable) {
            scos=scos+1*sysloadavgScore;
            contextScore=Math.round((sysloadavgScore*0.4f+schedWaitMaxScore*0.2f+schedWaitSumScore*0.4f));
        }else {
            scos=scos+1*sysloadavgScore;
            contextScore=Math.round((sysloadavgScore*0.7f+schedWaitMaxScore*0.3f));
        }
        mon.statInfo.performanceInfo.schedWaitScore=contextScore;
        totalScore=(int) scos;
        // E.g. scos 45.3 with devicesScore 80 gives 45.3+32=77.3, rounded to 77, and anything
        // above 100 is capped.
        int tot=(int)((float)Math.round(scos+0.4f * mon.devicesScore));
        if (tot>100) {
            tot=100;
        }
        if (OnLineMonitor.isDebug) {
            Log.e("OnLineMonitor", "系统分="+tot+",DevicesScore="+0.4f * mon.devicesScore+",memUseScore="+memPercentScore+",ioScore="+ioScore+",cpuPercentScore="+cpuPercentScore+",progressCountcore="+progressscore+", serviceCountScore="+servicescore
                    +",sdfreeScore="+sdfreeScore+",sysloadavgScore="+sysloadavgScore+", schedWaitMaxScore="+ schedWaitMaxScore+",schedWaitSumScore="+schedWaitSumScore);
        }
        return tot;
    }

    /**
     * evalVDevice,静态设备性能打分
     **/
    public int calcDeviceScore(OnLineMonitor mon, HardWareInfo hardWareInfo) {
        // Only mon is checked; hardWareInfo is dereferenced right after.
        if (mon==null) {
            return 0;
        }
        //由设备特性决定
        cpuModelScore=hardWareInfo.getCpuModelScore();
        int cpuCountScore=hardWareInfo.getCpuCountScore();
        int cpuModleScore=hardWareInfo.getCpuTypeScore();

        //由系统版本决定
        int apiScore=1;
        // API above 23 gives 10, 23 gives 9, 21–22 give 7, 19–20 give 5, 18 gives 4, 17 gives 3,
        // and lower gives 2.
        if (OnLineMonitor.apiLevel>23) {
            apiScore=10;
        }else if (OnLineMonitor.apiLevel==23) {
            apiScore=9;
        }else if (OnLineMonitor.apiLevel>=21) {
            apiScore=7;
        }else if (OnLineMonitor.apiLevel>=19) {
            apiScore=5;
        }else if (OnLineMonitor.apiLevel>=18) {
            apiScore=4;
        }else if (OnLineMonitor.apiLevel>=17) {
            apiScore=3;
        }else {
            apiScore=2;
        }
        //由RAM size决定
        int memScore=1;
        // Thresholds are multiples of 1024 in totalMemory's own unit; anything below 1024,
        // including below 512, scores 1.
        if (mon.totalMemory>=(6*1024)){
            memScore=10;
        }else if (mon.totalMemory>=(4*1024)){
            memScore=9;
        }else if (mon.totalMemory>=(3*1024)){
            memScore=7;
        }else if (mon.totalMemory>=(2*1024)){
            memScore=5;
        }else if (mon.totalMemory>=(1*1024)){
            memScore=3;
        }else if (mon.totalMemory>=(512)){
            memScore=1;
        }
        // Must run before the GPU fallback and cpuScore below, since both read cpuHzScore.
        calcCpuHzScore(mon);
        //由RAM限制决定
        int memLimitScore=hardWareInfo.getMemLimitScore();

        //由屏幕类型决定
        int screenScore=hardWareInfo.getScreenScore();

        //由ROM size决定
        int storeScore=1;
        long availGB=1;
        // Total data-directory size in whole GB is stored as storeTotalSize, e.g. 29 GB gives 8.
        // On exception the score is 1 and storeTotalSize is untouched.
        try {
            File path1 = Environment.getDataDirectory();
            String tmpPath = path1.getPath();
            StatFs stat1 = new StatFs(tmpPath);
            long blockSize = stat1.getBlockSize();
            long totalBlocks = stat1.getBlockCount();
            long totalSize = (blockSize * totalBlocks) / 1024 / 1024 / 1024;
            mon.statInfo.deviceInfo.storeTotalSize=(int)totalSize;
            availGB=totalSize;
            if (availGB>=48) {
                storeScore=10;//48G以上就是10分
            }else if (availGB>=24) {
                storeScore=8;
            }else if (availGB>=10) {//大于等于10G就是5分
                storeScore=5;
            }else if (availGB>=8) {
                storeScore=4;
            }else if (availGB>=6) {
                storeScore=3;
            }else if (availGB>=5) {
                storeScore=2;
            }else {
                storeScore=1;
            }
        } catch (Exception e) {
            storeScore=1;
        }

        //OpenGL支持版本
        double openglVersionScore=2.0;
        try {
            // A null or unparsable version keeps 2.0, which maps to openglScore 6.
            if (mon.openGlVersion!=null) {
                openglVersionScore=Double.parseDouble(mon.openGlVersion);
            }
        } catch (Exception e) {
        }

        //设置EGL/GLES Version 得分项
        int openglScore=8;
        if (openglVersionScore>3.1) {
            openglScore=10;
        }else if (openglVersionScore>=3.1) {
            openglScore=9;
        }else if (openglVersionScore>=3.0) {
            openglScore=8;
        }else if (openglVersionScore>=2.0) {
            openglScore=6;
        }else {
            openglScore=4;
        }

        gpuScore=hardWareInfo.getGpuScore();
        // E.g. cpuModleScore 8, cpuCountScore 6 and cpuHzScore 7 give 8+3+3.5=14.5, truncated to
        // 14.
        if (gpuScore==0) {//0是默认值（未识别）
            gpuScore= (int) (cpuModleScore*1.0f+cpuCountScore*0.5f+cpuHzScore*0.5f);
        }
        // Math.round yields an int that is then integer-divided: 16+3+3.5=22.5 rounds to 23, and
        // 23/3 gives 7. The result is capped at 10.
        mon.statInfo.performanceInfo.cpuScore=(Math.round(cpuModleScore*2+(cpuCountScore*0.5f)+(cpuHzScore*0.5f))/3);
        if (mon.statInfo.performanceInfo.cpuScore>10) {
            mon.statInfo.performanceInfo.cpuScore=10;
        }
        // memScore 9 and memLimitScore 6 give 13.5+3=16.5, rounded to 17; halved by integer
        // division this is 8.
        mon.statInfo.performanceInfo.memScore=(Math.round( memScore*1.5f+(memLimitScore*0.5f))/2);
        if (mon.statInfo.performanceInfo.memScore>10) {
            mon.statInfo.performanceInfo.memScore=10;
        }
        mon.statInfo.performanceInfo.gpuScore=(gpuScore/2);
        if (mon.statInfo.performanceInfo.gpuScore>10) {
            mon.statInfo.performanceInfo.gpuScore=10;
        }
        mon.statInfo.performanceInfo.eglScore=openglScore;
        // Sums raw and weighted sub-scores, with the full gpuScore and cpuModelScore included,
        // rounded and capped at 100.
        int tot =(int) ((float)Math.round(apiScore+ memScore*1.5f+(memLimitScore*0.5f)+cpuModleScore*1.5f
                +(cpuCountScore*0.5f)+(cpuHzScore*0.5f)+gpuScore+cpuModelScore
                +(screenScore*0.7f)+(openglScore*0.4f)+(storeScore*0.4f)));
        if (tot>100) {
            tot=100;
        }
        mon.statInfo.deviceInfo.cpuArch=hardWareInfo.getCpuArch();
        // Called only after every statInfo field for this pass is written, so the handler sees
        // complete values.
        mon.deviceScoreHandler.onDeviceScoreReady();
        if (OnLineMonitor.isDebug) {
            Log.e("OnLineMonitor", "设备分="+tot+",apiScore="+apiScore+",memScore="+ memScore+",memLimitScore="+memLimitScore+", cpuModleScore="+cpuModleScore+
                    ",cpuCountScore="+cpuCountScore+", CpuHzScore="+ cpuHzScore+",GpuScore="+ gpuScore+",screenScore="+screenScore+", openglScore="+ openglScore+",storeScore="+ storeScore);
        }
        return tot;
    }
    /*
        cpu频率打分
     */
    void calcCpuHzScore(OnLineMonitor mon) {
        // Only a cpuHzScore of zero or below lets the scoring run; any positive value is kept as
        // the cached result.
        if (cpuHzScore>0) {
            return;
        }
        // Both defaults are overwritten by every branch below.
        int HzScore_h=8;
        int HzScore_min=8;
        // With eight or more cores, lower max frequencies reach each tier: 1.9 scores 10 here but
        // only 7 with fewer cores.
        if (mon.cpuCount>=8) {
            if (mon.cpuMaxFreq>=1.9f) {
                HzScore_h=10;
            }else if (mon.cpuMaxFreq>=1.8f) {
                HzScore_h=9;
            }else if (mon.cpuMaxFreq>=1.7f) {
                HzScore_h=8;
            }else if (mon.cpuMaxFreq>=1.5f) {
                HzScore_h=7;
            }else if (mon.cpuMaxFreq>=1.4f) {
                HzScore_h=6;
            }else if (mon.cpuMaxFreq>=1.3f) {
                HzScore_h=5;
            }else if (mon.cpuMaxFreq>=1.2f) {
                HzScore_h=4;
            }else if (mon.cpuMaxFreq>=1.0f) {
                HzScore_h=3;
            }else {
                HzScore_h=1;
            }
        }else {
            if (mon.cpuMaxFreq>=2.4f) {
                HzScore_h=10;
            }else if (mon.cpuMaxFreq>=2.2f) {
                HzScore_h=9;
            }else if (mon.cpuMaxFreq>=2.0f) {
                HzScore_h=8;
            }else if (mon.cpuMaxFreq>=1.8f) {
                HzScore_h=7;
            }else if (mon.cpuMaxFreq>=1.5f) {
                HzScore_h=6;
            }else if (mon.cpuMaxFreq>=1.3f) {
                HzScore_h=5;
            }else if (mon.cpuMaxFreq>=1.2f) {
                HzScore_h=3;
            }else if (mon.cpuMaxFreq>=1.0f) {
                HzScore_h=2;
            }else {
                HzScore_h=1;
            }
        }
        // The min frequency is read from statInfo.deviceInfo, while the max frequency comes from
        // mon directly.
        float minHZ=mon.statInfo.deviceInfo.cpuMinFreq;
        if (mon.cpuCount>=8) {
            if (minHZ>=1.6f) {
                HzScore_min=10;
            }else if (minHZ>=1.5f) {
                HzScore_min=9;
            }else if (minHZ>=1.4f) {
                HzScore_min=8;
            }else if (minHZ>=1.3f) {
                HzScore_min=6;
            }else if (minHZ>=1.2f) {
                HzScore_min=5;
            }else if (minHZ>=1.1f) {
                HzScore_min=3;
            }else if (minHZ>=1.0f) {
                HzScore_min=2;
            }else {
                HzScore_min=1;
            }
        }else {
            if (minHZ>=2.0f) {
                HzScore_min=10;
            }else if (minHZ>=1.8f) {
                HzScore_min=9;
            }else if (minHZ>=1.6f) {
                HzScore_min=8;
            }else if (minHZ>=1.5f) {
                HzScore_min=7;
            }else if (minHZ>=1.4f) {
                HzScore_min=6;
            }else if (minHZ>=1.3f) {
                HzScore_min=5;
            }else if (minHZ>=1.2f) {
                HzScore_min=4;
            }else if (minHZ>=1.1f) {
                HzScore_min=3;
            }else if (minHZ>=1.0f) {
                HzScore_min=2;
            }else {
                HzScore_min=1;
            }
        }

        // Integer average, truncated: 9 and 6 give 7. Each branch yields at least 1, so the result
        // is positive and later calls return early.
        cpuHzScore=(int)((HzScore_h+HzScore_min)/2);
    }


}
