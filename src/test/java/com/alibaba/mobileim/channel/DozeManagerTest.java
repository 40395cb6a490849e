package com.alibaba.mobileim.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.mobileim.xplugin.tcms.PushManager;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The doze switch of the qianniu app: long link from 0 to 7 o'clock, short link after, with a wake-up at the switch. */
@RunWith(RobolectricTestRunner.class)
public class DozeManagerTest {

    @Test
    public void initSetsTheLinkForTheHourAndTheNextSwitchAlarm() {
        SysUtil.setApplication(RuntimeEnvironment.getApplication());
        int appId = SysUtil.sAPPID;
        SysUtil.sAPPID = 1;
        long seven = TimeUtils.getCurDay0ClockInMillis() + 7 * 60 * 60 * 1000;
        boolean night = System.currentTimeMillis() < seven;
        try {
            DozeManager.init();
            assertEquals(night, PushManager.isRelyOnXPush());

            // The wake-up alarm's broadcast reaches the receiver that init registered, which sets the link again.
            PushManager.setRelyOnXPush(!night);
            SysUtil.sApp.sendBroadcast(new Intent("DEVICE_IDLE_STATE"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(night, PushManager.isRelyOnXPush());
        } finally {
            SysUtil.sAPPID = appId;
        }

        assertEquals(night ? seven : TimeUtils.getCurDay24ClockInMillis(),
                shadowOf((AlarmManager) SysUtil.sApp.getSystemService(Context.ALARM_SERVICE))
                        .getNextScheduledAlarm().triggerAtTime);
    }
}
