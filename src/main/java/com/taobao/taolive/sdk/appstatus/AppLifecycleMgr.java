/*
 * Counts how many of the application's activities are created and how many are started, and turns
 * changes in those counts into task-level events on an IAppLifecycle delegate. setup stores the
 * delegate and seeds the counters from the activities the framework already holds. It then
 * registers the lifecycle and configuration listeners, reports application creation and replays
 * create and start events for activities that existed before registration. A count leaving zero
 * fires the create or start event. A count dropping to zero or below fires stop or destroy, unless
 * a configuration change is flagged. destroy unregisters the lifecycle listener and zeroes both
 * counters.
 */
package com.taobao.taolive.sdk.appstatus;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.taobao.taolive.sdk.utils.TaoLog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AppLifecycleMgr {
    /**
     * Count of activities created and not yet destroyed; a negative value is reset to zero on the
     * next creation.
     */
    private static final AtomicInteger mCreationCount = new AtomicInteger(0);
    private static final AtomicInteger mStartCount = new AtomicInteger(0);
    /**
     * Set by any configuration change, cleared by the next activity start, or consumed by a
     * destroy that empties the create count.
     */
    private static boolean isConfigurationChanged = false;
    private static IAppLifecycle mdelegateDriver;

    public static void destroy(Application app) {
        app.unregisterActivityLifecycleCallbacks(sActivityLifecycleCallbacks);
        mCreationCount.set(0);
        mStartCount.set(0);
    }

    public static void setup(Application app, IAppLifecycle delegateDriver1) {
        // The delegate is stored before the listeners are registered, since their callbacks call
        // it without a null check.
        mdelegateDriver = delegateDriver1;

        CounterCompensation counterComp = new CounterCompensation();
        Counters counters = counterComp.compensateCounters();
        // Counters is null when reflection fails; the seeded values are applied only when both
        // counts are non-negative, otherwise counting starts from zero.
        if (counters != null && counters.createCount >= 0 && counters.startCount >= 0) {
            TaoLog.Logi("", String.format("compensate counters: created=%d, started=%d",
                    counters.createCount, counters.startCount));
            mCreationCount.set(counters.createCount);
            mStartCount.set(counters.startCount);
        }

        app.registerActivityLifecycleCallbacks(sActivityLifecycleCallbacks);
        // 记录横竖屏切换等配置变化
        app.registerComponentCallbacks(new ComponentCallbacks() {

            @Override
            public void onLowMemory() {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                TaoLog.Logi("", newConfig.orientation + "");
                isConfigurationChanged = true;
            }
        });

        mdelegateDriver.onApplicationCreate();

        // Runs after seeding so that, for example, counters seeded to created=2, started=1 produce
        // one onActivityTaskCreate and one onActivityTaskStart, which the lifecycle callbacks
        // would never send for those activities.
        checkSticky();
    }

    private static void checkSticky() {
        if (mCreationCount.get() > 0)
            mdelegateDriver.onActivityTaskCreate();

        if (mStartCount.get() > 0)
            mdelegateDriver.onActivityTaskStart();
    }

    private static final Application.ActivityLifecycleCallbacks sActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // A count pushed below zero, such as by destroys of activities created before setup
            // when compensation failed, is reset so the next creation is still seen as the first.
            if (mCreationCount.get() < 0)
                mCreationCount.set(0);

            // getAndIncrement returns the old value, so only the creation that moves the count
            // from 0 to 1 fires onActivityTaskCreate; a second creation sees 1 and fires nothing.
            if (0 == mCreationCount.getAndIncrement()) {
                mdelegateDriver.onActivityTaskCreate();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            TaoLog.Logi("onActivityStarted", "activity=" + activity);

            if (mStartCount.get() < 0)
                mStartCount.set(0);

            if (0 == mStartCount.getAndIncrement()) {
                mdelegateDriver.onActivityTaskStart();
            }
            // Clearing the flag after a start means a later stop that empties the count fires
            // onActivityTaskStop again.
            isConfigurationChanged = false;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }


        @Override
        public void onActivityStopped(Activity activity) {
            TaoLog.Logi("onActivityStopped", "activity=" + activity + ", count=" + mStartCount.get());
            TaoLog.Logi("", "isConfigurationChanged" + isConfigurationChanged);
            // Stop is signalled when the count reaches 0 or less. The configuration flag holds it
            // back, and onActivityDestroyed or the next onActivityStarted clears that flag.
            if (mStartCount.decrementAndGet() <= 0) {
                // 当前活动Activity被销毁后，如果是因为横竖屏的切换导致的。则不去销毁。
                if (!isConfigurationChanged) {
                    TaoLog.Logi("onActivityTaskStop", "activity=" + activity);
                    mdelegateDriver.onActivityTaskStop();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            TaoLog.Logi("", isConfigurationChanged + "");
            // With a create count of 1, destroying that activity brings it to 0; if a
            // configuration change is flagged the flag is consumed and no destroy event is sent,
            // otherwise onActivityTaskDestroy fires.
            if (mCreationCount.decrementAndGet() <= 0) {
                // 当前活动Activity被销毁后，如果是因为横竖屏的切换导致的。则不去销毁。
                if (isConfigurationChanged) {
                    isConfigurationChanged = false;
                } else {
                    mdelegateDriver.onActivityTaskDestroy();
                }
            }
        }
    };

    static class Counters {
        int createCount;
        int startCount;

        public Counters(int createCount, int startCount) {
            super();
            this.createCount = createCount;
            this.startCount = startCount;
        }
    }

    static class CounterCompensation {
        /**
         * Holds the framework's activity record map once found; getActivities returns early when
         * it is already set, so a successful lookup is not repeated.
         */
        private Object mActivityThreadActivities;

        private void getActivities() {
            if (null != mActivityThreadActivities)
                return;

            // API 18 and later read the static sCurrentActivityThread field; earlier levels go
            // through the sThreadLocal field instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                getActivitiesGte18();
            } else {
                getActivitiesLt18();
            }
        }

        @SuppressWarnings("unchecked")
        private void getActivitiesLt18() {
            Class<?> activityThreadClz;
            Field f;
            Object activityThread;
            try {
                activityThreadClz = Class.forName("android.app.ActivityThread");

                f = activityThreadClz.getDeclaredField("sThreadLocal");
                f.setAccessible(true);

                ThreadLocal<Object> sThreadLocal = (ThreadLocal<Object>) f.get(null);
                // A ThreadLocal yields the value bound to the calling thread, so on any other
                // thread this is null and no map is obtained.
                activityThread = sThreadLocal.get();
                if (null == activityThread)
                    return;
            } catch (ClassNotFoundException e) {
                TaoLog.Logi("", "unable to locate class ActivityThread" + e);
                return;
            } catch (NoSuchFieldException e) {
                TaoLog.Logi("", "unable to locate field ActivityThread.sThreadLocal" + e);
                return;
            } catch (IllegalAccessException e) {
                TaoLog.Logi("", "unable to access field ActivityThread.sThreadLocal" + e);
                return;
            }

            try {
                f = activityThreadClz.getDeclaredField("mActivities");
                f.setAccessible(true);
                mActivityThreadActivities = f.get(activityThread);
            } catch (IllegalAccessException e) {
                TaoLog.Logi("", "unable to access field ActivityThread.mActivities" + e);
            } catch (NoSuchFieldException e) {
                TaoLog.Logi("", "unable to locate field ActivityThread.mActivities" + e);
            }
        }

        private void getActivitiesGte18() {
            Class<?> activityThreadClz;
            Field f;
            Object activityThread;
            try {
                activityThreadClz = Class.forName("android.app.ActivityThread");

                f = activityThreadClz.getDeclaredField("sCurrentActivityThread");
                f.setAccessible(true);

                activityThread = f.get(null);
                if (null == activityThread)
                    return;
            } catch (ClassNotFoundException e) {
                TaoLog.Logi("", "unable to locate class ActivityThread" + e);
                return;
            } catch (NoSuchFieldException e) {
                TaoLog.Logi("", "unable to locate field ActivityThread.sCurrentActivityThread" + e);
                return;
            } catch (IllegalAccessException e) {
                TaoLog.Logi("", "unable to access field ActivityThread.sCurrentActivityThread" + e);
                return;
            }

            try {
                f = activityThreadClz.getDeclaredField("mActivities");
                f.setAccessible(true);
                mActivityThreadActivities = f.get(activityThread);
            } catch (IllegalAccessException e) {
                TaoLog.Logi("", "unable to access field ActivityThread.mActivities" + e);
            } catch (NoSuchFieldException e) {
                TaoLog.Logi("", "unable to locate field ActivityThread.mActivities" + e);
            }
        }

        /**
         * createdCount is the number of records in the map and startedCount the number whose
         * stopped flag is false; for example three records with one stopped give Counters(3, 2). A
         * failure on any record returns null, so partly counted results are never used.
         */
        public Counters compensateCounters() {
            getActivities();
            if (null == mActivityThreadActivities) {
                TaoLog.Logi("", "failed to obtain ActivityThread.mActivities, unable to compensate counters");
                return null;
            }

            Map<?, ?> activitesMap = ((Map<?, ?>) mActivityThreadActivities);
            int createdCount = activitesMap.size();
            int startedCount = 0;
            for (Object acRecord : activitesMap.values()) {
                try {
                    if (!checkStopped(acRecord))
                        ++startedCount;
                } catch (Throwable e) {
                    TaoLog.Logi("", "failed to check 'stopped' of given ActivityClientRecord" + e);
                    return null;
                }
            }

            return new Counters(createdCount, startedCount);
        }

        /**
         * Reads the record's activity only to log its class name; a null activity throws there,
         * which the caller catches and turns into a null result.
         */
        private boolean checkStopped(Object acRecord) throws NoSuchFieldException, IllegalAccessException {
            Field fActivity = acRecord.getClass().getDeclaredField("activity");
            fActivity.setAccessible(true);
            Object activity = fActivity.get(acRecord);

            Field fStopped = acRecord.getClass().getDeclaredField("stopped");
            fStopped.setAccessible(true);
            boolean stopped = (Boolean) fStopped.get(acRecord);

            TaoLog.Logi("", String.format("  [*] %s: stopped=%s",
                    activity.getClass().getName(), stopped));

            return stopped;
        }
    }
}
