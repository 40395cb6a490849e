/*
 * Times the span between APM page stage events for the object returned by appContext.e(). The
 * factory a(appContext) builds a PageTimingListener whose inner callback records the stage 0 start
 * time and, at stage 2, commits the elapsed time through n.a. The add and remove methods attach or
 * detach that inner callback. All of this happens only when the "isApm" switch, read once per
 * tracker, was true.
 */
package com.taobao.android.layoutmanager.adapter.impl;

public class PageTimingTracker implements com.taobao.tao.flexbox.layoutmanager.adapter.e {
    /**
     * Read once at construction with a default of true; a tracker built while the switch is false
     * never attaches listeners, even if the switch changes later.
     */
    private boolean apmEnabled = com.taobao.c.a.d.a().a("isApm", true);

    @Override
    public void a(com.taobao.tao.flexbox.layoutmanager.adapter.e.a_2 listener) {
        if (apmEnabled) {
            // The cast requires a listener made by this class's factory; any other implementation
            // throws ClassCastException.
            com.taobao.c.a.d.addPageListener(((PageTimingListener) listener).listener);
        }
    }

    @Override
    public void b(com.taobao.tao.flexbox.layoutmanager.adapter.e.a_2 listener) {
        if (apmEnabled) {
            com.taobao.c.a.d.removePageListener(((PageTimingListener) listener).listener);
        }
    }

    @Override
    public com.taobao.tao.flexbox.layoutmanager.adapter.e.a_2 a(final com.taobao.tao.flexbox.layoutmanager.core.s appContext) {
        final PageTimingListener listener = new PageTimingListener();

        // Creation time in milliseconds, used as the start when no stage 0 event arrives.
        final long now = System.nanoTime() / 1000000L;
        if (apmEnabled) {
            listener.listener = new com.taobao.c.a.a_2.c_2() {
                @Override
                public void a(String fullName, int stage, long startTime) {
                    try {
                        // Events are matched by comparing fullName with the class name of
                        // appContext.e(), so events for any other class are ignored.
                        if (appContext != null && appContext.e() != null && appContext.e().getClass() != null
                                && appContext.e().getClass().getName() != null && appContext.e().getClass().getName().equals(fullName)) {
                            if (stage == 0) {
                                listener.startTime = startTime;
                            }

                            if (stage == 2) {
                                // Example: created at now=1000 with no stage 0 event, a stage 2 at
                                // 1450 gives 450; if a stage 0 arrived at 1100, the result is 350
                                // instead.
                                long begin = listener.startTime == 0 ? now : listener.startTime;
                                // The difference is cast to int, so only spans that fit in an int
                                // are reported unchanged.
                                listener.commitTiming(appContext, (int) (startTime - begin));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        return listener;
    }

    /**
     * Carries the APM callback and the stage 0 start time; a startTime of 0 means no start was
     * seen.
     */
    class PageTimingListener implements com.taobao.tao.flexbox.layoutmanager.adapter.e.a_2 {
        com.taobao.c.a.a_2.c_2 listener;
        long startTime;

        public void commitTiming(com.taobao.tao.flexbox.layoutmanager.core.s appContext, int pageTiming) {
            // Nothing is committed when appContext.q() is null.
            if (appContext.q() != null) {
                com.taobao.tao.flexbox.layoutmanager.core.n.a(appContext, appContext.q(), pageTiming);
            }
        }
    }

}
