/*
 * Picks the ABI name used to find native libraries, once, when the class loads. It starts from
 * Build.CPU_ABI and, on Lollipop and later, replaces it with the first supported 64-bit or 32-bit
 * ABI, depending on the current runtime CPU arch.
 */
package com.taobao.android.sopatch.utils;

import android.content.Context;
import android.os.Build;

import com.taobao.android.sopatch.common.Global;
import com.taobao.update.utils.CpuArchUtils;

public class RuntimeAbiUtils {

    private static String RUNTIME_ABI = Build.CPU_ABI;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Context context = Global.instance().context();
            final int cpuArch = CpuArchUtils.getCurrentRuntimeCpuArchValue(context);
            // 8 marks a 64-bit runtime; otherwise fall back to the 32-bit ABIs
            if (cpuArch == 8 && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                RUNTIME_ABI = Build.SUPPORTED_64_BIT_ABIS[0];
            } else {
                // If the 32-bit list is empty, the Build.CPU_ABI default stays.
                if (Build.SUPPORTED_32_BIT_ABIS.length > 0) {
                    RUNTIME_ABI = Build.SUPPORTED_32_BIT_ABIS[0];
                }
            }
        }
    }

    public static String getRuntimeAbi() {
        return RUNTIME_ABI;
    }

}
