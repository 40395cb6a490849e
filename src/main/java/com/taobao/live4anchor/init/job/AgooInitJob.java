/*
 * Registers the device for push messages through the Agoo SDK under the "default" tag, the same
 * tag AccsInitJob gives its ACCS client. It then adds at most one vendor push channel, chosen by
 * the device brand. The context passed to the constructor is used for most of the registrations.
 */
package com.taobao.live4anchor.init.job;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.initscheduler.IInitJob;
import com.taobao.accs.AccsException;
import com.taobao.accs.utl.ALog;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.pelrerix_common.utils.SystemUtils;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class AgooInitJob implements IInitJob {
    private static final String TAG = AgooInitJob.class.getSimpleName();
    private Context mContext;

    public AgooInitJob(Context context) {
        this.mContext = context;
    }

    @Override
    public void execute(String s) {
        try {
            ALog.setUseTlog(false);
            TaobaoRegister.register(this.mContext, "default", "YOUR_APP_KEY", (String)null, (String)null, new IRegister() {
                public void onSuccess(String s) {
                }

                public void onFailure(String errorCode, String errorMsg) {
                }
            });
            String brand = Build.BRAND;
            // Brand matching ignores case. A null Build.BRAND matches no branch, and unlisted
            // brands likewise get only the Agoo registration.
            if ("huawei".equalsIgnoreCase(brand) || "honor".equalsIgnoreCase(brand)) {
                // The Huawei registration is posted to the main looper, so it runs on the main
                // thread after execute returns and uses the application object rather than
                // mContext.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        HuaWeiRegister.register(SystemUtils.sApplication);
                    }
                });
            } else if ("xiaomi".equalsIgnoreCase(brand)) {
                MiPushRegistar.register(this.mContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            } else if ("oppo".equalsIgnoreCase(brand)) {
                OppoRegister.register(this.mContext, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
            } else if ("vivo".equalsIgnoreCase(brand)) {
                VivoRegister.register(this.mContext);
            }
        } catch (AccsException e) {
            e.printStackTrace();
        }

    }
}
