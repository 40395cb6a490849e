/*
 * Computes two 0–100 scores for an Android device. The device score is static: it weighs API
 * level, memory and storage size, OpenGL version, CPU clock speed and the CPU, GPU, screen and
 * brand scores from HardWareInfo. The system score is dynamic: it weighs free memory, CPU and
 * IO-wait load, load average, process and service counts, free storage and scheduler wait, then
 * adds 40% of the monitor's mDevicesScore. Both methods write their sub-scores into the monitor's
 * mOnLineStat. The CPU clock score is computed once and cached in this object.
 */
package com.taobao.onlinemonitor;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

public class EvaluateScore {
    /**
     * A negative value means the CPU clock score has not been computed yet; getCpuHzScore fills it
     * once, and later calls reuse it.
     */
    int mCpuHzScore = -1;
    /**
     * The system score without the device-score part, truncated to an int.
     */
    int mNoDeviceSystemScore;
    /**
     * Taken from HardWareInfo, or estimated from the CPU scores when HardWareInfo reports 0.
     */
    int mGpuScore;
    int mBrandScore;

    /**
     * Returns 0 for a null monitor. Otherwise it weighs component scores, mostly in 0..10, into a
     * raw score of at most 60. It adds 0.4 × mDevicesScore and caps the sum at 100.
     */
    public int evaluateSystemScore(OnLineMonitor onLineManager) {

        if(onLineManager == null) {
            return 0;
        }

        int systemScore = 0;
        int memUseScore = 1;

        int progressCountcore;
        int serviceCountScore;
        // A higher device score uses larger divisors, so a stronger device loses points more
        // slowly as processes and services pile up. For example, 90 processes give 10 - 90/30 = 7
        // at a device score of 80, but 10 - 90/15 = 4 below 50.
        if (onLineManager.mDevicesScore >= 90) {
            progressCountcore = 10 - onLineManager.mRunningProgress / 45;
            serviceCountScore = 10 - onLineManager.mRunningService / 60;
        } else if (onLineManager.mDevicesScore >= 85) {
            progressCountcore = 10 - onLineManager.mRunningProgress / 40;
            serviceCountScore = 10 - onLineManager.mRunningService / 55;
        } else if (onLineManager.mDevicesScore >= 75) {
            progressCountcore = 10 - onLineManager.mRunningProgress / 30;
            serviceCountScore = 10 - onLineManager.mRunningService / 45;
        } else if (onLineManager.mDevicesScore >= 60) {
            progressCountcore = 10 - onLineManager.mRunningProgress / 25;
            serviceCountScore = 10 - onLineManager.mRunningService / 35;
        } else if (onLineManager.mDevicesScore >= 50) {
            progressCountcore = 10 - onLineManager.mRunningProgress / 20;
            serviceCountScore = 10 - onLineManager.mRunningService / 25;
        } else {
            progressCountcore = 10 - onLineManager.mRunningProgress / 15;
            serviceCountScore = 10 - onLineManager.mRunningService / 25;
        }
        if (progressCountcore < 0) {
            progressCountcore = 0;
        }
        if (serviceCountScore < 0) {
            serviceCountScore = 0;
        }

        // This step is skipped when total memory is unknown or zero, which avoids dividing by
        // zero; memUseScore then stays at 1. Each tier matches either on the available percentage or on
        // the available amount, whichever reaches its threshold first.
        if (onLineManager.mDeviceTotalMemory > 0) {
            // Despite its name, this is the available share in percent, truncated. For example,
            // 1200 available out of 4000 is 30%, which alone would give 4. The amount test (1200
            // >= 1100) matches first and gives 8.
            int usedpercent = (int) (onLineManager.mAvailMemory * 100 / onLineManager.mDeviceTotalMemory);
            if (usedpercent >= 60 || onLineManager.mAvailMemory >= 1500) {
                memUseScore = 10;
            } else if (usedpercent >= 55 || onLineManager.mAvailMemory >= 1300) {
                memUseScore = 9;
            } else if (usedpercent >= 50 || onLineManager.mAvailMemory >= 1100) {
                memUseScore = 8;
            } else if (usedpercent >= 45 || onLineManager.mAvailMemory >= 900) {
                memUseScore = 7;
            } else if (usedpercent >= 40 || onLineManager.mAvailMemory >= 800) {
                memUseScore = 6;
            } else if (usedpercent >= 35 || onLineManager.mAvailMemory >= 700) {
                memUseScore = 5;
            } else if (usedpercent >= 30 || onLineManager.mAvailMemory >= 600) {
                memUseScore = 4;
            } else if (usedpercent >= 25 || onLineManager.mAvailMemory >= 500) {
                memUseScore = 3;
            } else if (usedpercent >= 20 || onLineManager.mAvailMemory >= 400) {
                memUseScore = 2;
            }
        }
        // The low-memory flag costs two points only when the score is above 2, so the score cannot
        // drop below 1 here.
        if (onLineManager.mIsLowMemroy == true && memUseScore > 2) {
            memUseScore -= 2;
        }

        // The cast binds before the division, so fractions are dropped. For example, 37.8% becomes
        // 37, then 37/10 = 3, giving a score of 7.
        int cpuPercentScore = 10 - (int) onLineManager.mSysCPUPercent / 10;

        if (cpuPercentScore < 0) {
            cpuPercentScore = 0;
        }

        int ioWaitScore = 10 - (int) onLineManager.mProcessCpuTracker.mTotalIoWaitPercent / 10;

        if (ioWaitScore < 0) {
            ioWaitScore = 0;
        }

        int sysloadavgScore = 10;
        // Takes the smallest of the three load averages and divides it by the core count to get
        // load per core. For example, a minimum of 4.0 on 8 cores is 0.5, which rounds to 1 and
        // gives a score of 9.
        float load = Math.min(onLineManager.mSystemLoadAvg[2], onLineManager.mSystemLoadAvg[1]);
        load = Math.min(load, onLineManager.mSystemLoadAvg[0]);
        load = load / onLineManager.mCpuProcessCount;
        if (load < 0) {
            load = 0;
        }
        sysloadavgScore = 10 - Math.round(load);
        if (sysloadavgScore < 0) {
            sysloadavgScore = 0;
        }

        // Scores free space on the data partition. Block size times available blocks gives bytes;
        // dividing twice by 1024 gives MB, which is stored in deviceInfo. The score is the whole
        // number of GB, capped at 10, so 3.5 GB free scores 3. It stays 1 only if StatFs throws.
        int sdfreeScore = 1;
        try {
            String path = Environment.getDataDirectory().getPath();   //  得到磁盘存储信息
            StatFs sf = new StatFs(path);
            long blockSize = sf.getBlockSize();     // 块大小
            long availCount = sf.getAvailableBlocks();  //可用块数量
            long freesize = blockSize * availCount / 1024 / 1024;
            onLineManager.mOnLineStat.deviceInfo.storeFreesize = (int) freesize;
            sdfreeScore = (int) (freesize / 1024);
            if (sdfreeScore > 10) {
                sdfreeScore = 10;
            }
        } catch (Exception ex) {
        }

        int schedWaitMaxScore;
        int schedWaitSumScore;
        // When scheduler statistics exist, the max wait loses a point per 50 units. The sum score
        // comes from the share of total CPU time spent waiting since the previous sample. That
        // share is capped at 1, so the free share never falls below 0.
        if (!onLineManager.mFileSchedIsNotExists) {
            schedWaitMaxScore = 10 - (int) onLineManager.mPidWaitMax / 50;
            if (schedWaitMaxScore < 0) {
                schedWaitMaxScore = 0;
            }
            long systemTotalCpuTime = onLineManager.mProcessCpuTracker.mSystemTotalCpuTime;
            float waitper = (onLineManager.mPidWaitSum - onLineManager.mPidOldWaitSum) / systemTotalCpuTime;
            float freeper = 1 - (waitper >= 1 ? 1 : waitper);
            schedWaitSumScore = Math.round(10 * freeper);
        } else {// 不可用时使用loadaverage评估
            // Fallback based on how far the one-minute load exceeds one task per core. For
            // example, a load of 12 on 8 cores gives 0.5, so 2.5 × 0.5 = 1.25 rounds to 1 and the
            // score is 9. The sum score is fixed at 1.
            float loadPercent = onLineManager.mSystemLoadAvg[0] / onLineManager.mCpuProcessCount - 1;
            schedWaitMaxScore = 10 - Math.round(2.5f * (loadPercent < 0 ? 0 : loadPercent));
            schedWaitSumScore = 1;
        }
        if (schedWaitMaxScore < 0) {
            schedWaitMaxScore = 0;
        }

        // Only positive scores are recorded, so a zero keeps whatever value performanceInfo
        // already held.
        if (cpuPercentScore > 0) {
            onLineManager.mOnLineStat.performanceInfo.cpuPercentScore = cpuPercentScore;
        }
        if (memUseScore > 0) {
            onLineManager.mOnLineStat.performanceInfo.memPercentScore = memUseScore;
        }
        if (ioWaitScore > 0) {
            onLineManager.mOnLineStat.performanceInfo.ioWaitScore = ioWaitScore;
        }
        // The weights are 1.5, 1, 1.5, 0.5, 0.3 and 0.2, plus 1 for load average below. With every
        // component at 10, this reaches 60, which leaves room for the 40 from the device score.
        float rawScore = memUseScore * 1.5f + ioWaitScore * 1.0f + cpuPercentScore * 1.5f + progressCountcore * 0.5f
                + serviceCountScore * 0.3f + sdfreeScore * 0.2f;
        // Both branches add the load-average score the same way. They differ only in how the
        // recorded scheduler-wait score is blended, since the fallback has no real sum score.
        if (!onLineManager.mFileSchedIsNotExists) {
            rawScore += sysloadavgScore * 1.0f;
            onLineManager.mOnLineStat.performanceInfo.schedWaitScore = Math.round(sysloadavgScore * 0.4f + schedWaitMaxScore * 0.2f + schedWaitSumScore * 0.4f);
        } else {
            rawScore += sysloadavgScore * 1.0f;
            onLineManager.mOnLineStat.performanceInfo.schedWaitScore = Math.round(sysloadavgScore * 0.7f + schedWaitMaxScore * 0.3f);
        }

        // For example, a raw score of 45.3 with a device score of 80 gives 45 here and round(45.3
        // + 32) = 77 as the result.
        mNoDeviceSystemScore = (int) rawScore;
        systemScore = Math.round(rawScore + onLineManager.mDevicesScore * 0.4f);
        if (systemScore > 100) {
            systemScore = 100;
        }

        if (OnLineMonitor.sIsDetailDebug) {
            Log.e("OnLineMonitor", "系统分=" + systemScore + ",DevicesScore=" + onLineManager.mDevicesScore * 0.4f + ",memUseScore=" + memUseScore +
                    ",ioScore=" + ioWaitScore + ",cpuPercentScore=" + cpuPercentScore + ",progressCountcore=" + progressCountcore + ", serviceCountScore=" + serviceCountScore +
                    ",sdfreeScore=" + sdfreeScore + ",sysloadavgScore=" + sysloadavgScore + ", schedWaitMaxScore=" + schedWaitMaxScore + ",schedWaitSumScore=" + schedWaitSumScore);
        }
        return systemScore;
    }

    /**
     * Returns 0 for a null monitor; hard is used without a null check. Weighs the hardware scores
     * into one value capped at 100. It also records CPU, memory, GPU and EGL sub-scores and the
     * CPU architecture, then asks the monitor's own HardWareInfo to save CPU and GPU info.
     */
    public int evaluateDeviceScore(OnLineMonitor onLineManager, HardWareInfo hard) {

        if(onLineManager == null) {
            return 0;
        }

        // Every default except storeScore is overwritten below. storeScore stays 1 when storage is
        // under 5 GB or StatFs throws.
        int memScore = 7;
        int memLimitScore = 7;
        int cpuModleScore = 5;
        int cpuCountScore = 5;
        int screenScore = 5;
        int apiScore = 2;
        int openglScore = 8;
        int storeScore = 1;

        int deviceScore = 0;

        mBrandScore = hard.getBrandScore();

        cpuCountScore = hard.getCpuCountScore();
        cpuModleScore = hard.getCpuModleCore();

        // Level 23 scores 9 and anything above it scores 10. Older levels step down to 2 below
        // level 17.
        if (OnLineMonitor.sApiLevel > 23) {
            apiScore = 10;
        } else if (OnLineMonitor.sApiLevel == 23) {
            apiScore = 9;
        } else if (OnLineMonitor.sApiLevel >= 21) {
            apiScore = 7;
        } else if (OnLineMonitor.sApiLevel >= 19) {
            apiScore = 5;
        } else if (OnLineMonitor.sApiLevel >= 18) {
            apiScore = 4;
        } else if (OnLineMonitor.sApiLevel >= 17) {
            apiScore = 3;
        } else {
            apiScore = 2;
        }

        // For example, a total of 3000 passes the 2 × 1024 test but not 3 × 1024, so it scores 5.
        if (onLineManager.mDeviceTotalMemory >= 6 * 1024) {
            memScore = 10;
        } else if (onLineManager.mDeviceTotalMemory >= 4 * 1024) {
            memScore = 9;
        } else if (onLineManager.mDeviceTotalMemory >= 3 * 1024) {
            memScore = 7;
        } else if (onLineManager.mDeviceTotalMemory >= 2 * 1024) {
            memScore = 5;
        } else if (onLineManager.mDeviceTotalMemory >= 1024) {
            memScore = 3;
        } else {
            memScore = 1;
        }

        // Fills mCpuHzScore on the first call only. It must run before mCpuHzScore is read in the
        // GPU fallback and sums below, or they would use -1.
        getCpuHzScore(onLineManager);
        screenScore = hard.getScreenScore();
        memLimitScore = hard.getMemoryLimitScore();

        try {
            String path = Environment.getDataDirectory().getPath();   //  得到磁盘存储信息
            StatFs sf = new StatFs(path);
            long blockSize = sf.getBlockSize();     // 块大小
            long blockCount = sf.getBlockCount();   //总块数
            // Integer division truncates to whole GB, so 31.9 GB counts as 31 and scores 8.
            long totalsize = blockSize * blockCount / 1024 / 1024 / 1024;
            onLineManager.mOnLineStat.deviceInfo.storeTotalSize = (int) totalsize;
            if (totalsize >= 48) {
                storeScore = 10;
            } else if (totalsize >= 24) {
                storeScore = 8;
            } else if (totalsize >= 10) {
                storeScore = 5;
            } else if (totalsize >= 8) {
                storeScore = 4;
            } else if (totalsize >= 6) {
                storeScore = 3;
            } else if (totalsize >= 5) {
                storeScore = 2;
            }
        } catch (Exception ex) {
            storeScore = 1;
        }

        // Stays 2.0 when the version is null or Float.parseFloat throws on it, which gives a score
        // of 6. For example, "3.2" scores 10 and "3.1" scores 9.
        float glv = 2.0f;

        try {
            if (onLineManager.mOpenGlVersion != null) {
                glv = Float.parseFloat(onLineManager.mOpenGlVersion);
            }
        } catch (Exception ex) {

        }
        if (glv > 3.1f) {
            openglScore = 10;
        } else if (glv >= 3.1f) {
            openglScore = 9;
        } else if (glv >= 3.0) {
            openglScore = 8;
        } else if (glv >= 2.0) {
            openglScore = 6;
        } else {
            openglScore = 4;
        }

        // For example, CPU model 6, count 8 and clock 7 give 6 + 4 + 3.5 = 13.5, truncated to 13.
        mGpuScore = hard.getGpuScore();
        if (mGpuScore == 0) {
            mGpuScore = (int) (cpuModleScore * 1.0f + cpuCountScore * 0.5f + 0.5f * mCpuHzScore);
        }

        // Math.round yields an int, so the division by 3 is integer division. For example, 6, 8
        // and 7 give 12 + 4 + 3.5 = 19.5, which rounds to 20 and then 20/3 = 6.
        onLineManager.mOnLineStat.performanceInfo.cpuScore = Math.round(cpuModleScore * 2 + cpuCountScore * 0.5f + 0.5f * mCpuHzScore) / 3;
        if (onLineManager.mOnLineStat.performanceInfo.cpuScore > 10) {
            onLineManager.mOnLineStat.performanceInfo.cpuScore = 10;
        }
        // For example, memory 7 and limit 6 give 10.5 + 3 = 13.5, which rounds to 14 and then 14/2
        // = 7.
        onLineManager.mOnLineStat.performanceInfo.memScore = Math.round(memScore * 1.5f + memLimitScore * 0.5f) / 2;
        if (onLineManager.mOnLineStat.performanceInfo.memScore > 10) {
            onLineManager.mOnLineStat.performanceInfo.memScore = 10;
        }
        onLineManager.mOnLineStat.performanceInfo.gpuScore = mGpuScore / 2;
        if (onLineManager.mOnLineStat.performanceInfo.gpuScore > 10) {
            onLineManager.mOnLineStat.performanceInfo.gpuScore = 10;
        }
        onLineManager.mOnLineStat.performanceInfo.eglScore = openglScore;
        // Neither the GPU score nor the brand score is bounded in this code, so the cap below can
        // take effect.
        float rawScore = apiScore + memScore * 1.5f + memLimitScore * 0.5f + cpuModleScore * 1.5f + cpuCountScore * 0.5f + 0.5f * mCpuHzScore + mGpuScore + mBrandScore + screenScore * 0.7f
                + openglScore * 0.4f + storeScore * 0.4f;
        deviceScore = Math.round(rawScore);
        if (deviceScore > 100) {
            deviceScore = 100;
        }
        onLineManager.mOnLineStat.deviceInfo.cpuArch = hard.getCpuArch();
        onLineManager.mHardWareInfo.saveCpuAndGpuInfo();
        if (OnLineMonitor.sIsDetailDebug) {
            Log.e("OnLineMonitor", "设备分=" + deviceScore + ",apiScore=" + apiScore + ",memScore=" + memScore + ",memLimitScore=" + memLimitScore + ", cpuModleScore=" + cpuModleScore +
                    ",cpuCountScore=" + cpuCountScore + ", CpuHzScore=" + mCpuHzScore + ",GpuScore=" + mGpuScore + ",screenScore=" + screenScore + ", openglScore=" + openglScore + ",storeScore=" + storeScore);
        }

        return deviceScore;
    }

    /**
     * Computes the clock score only while mCpuHzScore is negative. It averages a max-frequency
     * score and a min-frequency score with integer division. Devices with 8 or more cores use
     * lower thresholds than devices with fewer. For example, 8 cores at max 2.0 and min 1.45 give
     * (10 + 8) / 2 = 9.
     */
    void getCpuHzScore(OnLineMonitor onLineManager) {
        if (mCpuHzScore < 0) {
            int maxScore = 1;
            int minScore = 1;

            // Frequencies under 1.0 keep the default score of 1.
            if (onLineManager.mCpuProcessCount >= 8) {
                if (onLineManager.mCpuMaxFreq >= 1.9f) {
                    maxScore = 10;
                } else if (onLineManager.mCpuMaxFreq >= 1.8f) {
                    maxScore = 9;
                } else if (onLineManager.mCpuMaxFreq >= 1.7f) {
                    maxScore = 8;
                } else if (onLineManager.mCpuMaxFreq >= 1.5f) {
                    maxScore = 7;
                } else if (onLineManager.mCpuMaxFreq >= 1.4f) {
                    maxScore = 6;
                } else if (onLineManager.mCpuMaxFreq >= 1.3f) {
                    maxScore = 5;
                } else if (onLineManager.mCpuMaxFreq >= 1.2f) {
                    maxScore = 4;
                } else if (onLineManager.mCpuMaxFreq >= 1.0f) {
                    maxScore = 3;
                }
            } else {
                if (onLineManager.mCpuMaxFreq >= 2.4f) {
                    maxScore = 10;
                } else if (onLineManager.mCpuMaxFreq >= 2.2f) {
                    maxScore = 9;
                } else if (onLineManager.mCpuMaxFreq >= 2.0f) {
                    maxScore = 8;
                } else if (onLineManager.mCpuMaxFreq >= 1.8f) {
                    maxScore = 7;
                } else if (onLineManager.mCpuMaxFreq >= 1.5f) {
                    maxScore = 6;
                } else if (onLineManager.mCpuMaxFreq >= 1.3f) {
                    maxScore = 5;
                } else if (onLineManager.mCpuMaxFreq >= 1.2f) {
                    maxScore = 3;
                } else if (onLineManager.mCpuMaxFreq >= 1.0f) {
                    maxScore = 2;
                }
            }

            // The minimum frequency is read from deviceInfo rather than from a field on the
            // monitor.
            float minFreq = onLineManager.mOnLineStat.deviceInfo.cpuMinFreq;
            if (onLineManager.mCpuProcessCount >= 8) {
                if (minFreq >= 1.6f) {
                    minScore = 10;
                } else if (minFreq >= 1.5f) {
                    minScore = 9;
                } else if (minFreq >= 1.4f) {
                    minScore = 8;
                } else if (minFreq >= 1.3f) {
                    minScore = 6;
                } else if (minFreq >= 1.2f) {
                    minScore = 5;
                } else if (minFreq >= 1.1f) {
                    minScore = 3;
                } else if (minFreq >= 1.0f) {
                    minScore = 2;
                }
            } else {
                if (minFreq >= 2.0f) {
                    minScore = 10;
                } else if (minFreq >= 1.8f) {
                    minScore = 9;
                } else if (minFreq >= 1.6f) {
                    minScore = 8;
                } else if (minFreq >= 1.5f) {
                    minScore = 7;
                } else if (minFreq >= 1.4f) {
                    minScore = 6;
                } else if (minFreq >= 1.3f) {
                    minScore = 5;
                } else if (minFreq >= 1.2f) {
                    minScore = 4;
                } else if (minFreq >= 1.1f) {
                    minScore = 3;
                } else if (minFreq >= 1.0f) {
                    minScore = 2;
                }
            }

            // Integer division rounds down, so scores of 10 and 7 give 8.
            mCpuHzScore = (maxScore + minScore) / 2;
        }
    }
}
