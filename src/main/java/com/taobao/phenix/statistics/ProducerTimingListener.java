/*
 * Measures how long each producer stage of one image request takes, and reports memory cache
 * misses to an event listener. onStart stores the negated current time under a stage name that
 * stageFor derives from the producer class and the success flag. onFinish adds the finish time to
 * that entry to get the elapsed milliseconds, and writes the image's source into the request
 * statistics. Misses are delivered directly on the main thread, or through a reused scheduled
 * action on the scheduler given to setScheduler. getTimings exposes the shared timing map.
 */
package com.taobao.phenix.statistics;

import com.taobao.common.util.ThreadUtil;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.cache.disk.DiskCacheProducer;
import com.taobao.phenix.cache.memory.MemoryCacheProducer;
import com.taobao.phenix.decode.DecodeProducer;
import com.taobao.phenix.monitor.event.EventListener2;
import com.taobao.phenix.monitor.event.ImageEvent;
import com.taobao.phenix.loader.file.LocalFileLoader;
import com.taobao.phenix.loader.network.NetworkLoader;
import com.taobao.phenix.request.ImageRequest;
import com.taobao.phenix.request.ImageStatistics;
import com.taobao.rxm.consume.Consumer;
import com.taobao.rxm.produce.ProducerListener;
import com.taobao.rxm.schedule.ActionThread;
import com.taobao.rxm.schedule.ScheduledAction;
import com.taobao.rxm.schedule.Scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records the time spent in each producer stage and reports memory cache misses.
 */
public class ProducerTimingListener implements ProducerListener<ImageRequest> {
    private final EventListener2<ImageEvent> eventListener;
    private final ImageRequest request;
    private Scheduler scheduler;
    private ScheduledAction scheduledJob;
    /**
     * Keyed by stage name. A value is negative while its stage is running and becomes the elapsed
     * milliseconds once it finishes.
     */
    private Map<String, Long> startTimes = new ConcurrentHashMap<>();
    private final DecodeStageListener decodeListener;

    public ProducerTimingListener(ImageRequest request, EventListener2<ImageEvent> eventListener, DecodeStageListener decodeListener) {
        this.eventListener = eventListener;
        this.request = request;
        this.decodeListener = decodeListener;
    }

    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * For NetworkLoader and BitmapProcessor the flag picks the stage: true gives "download" or
     * "bitmapProcess", and false gives "connect" or "scaleTime". Any other producer class yields
     * null, so callers ignore it.
     */
    private StageRecord stageFor(Class producerClass, boolean startOrFinish) {
        if (producerClass == MemoryCacheProducer.class) {
            return new StageRecord("memoryLookup", ImageStatistics.FromType.FROM_MEMORY_CACHE);
        } else if (producerClass == LocalFileLoader.class) {
            return new StageRecord("localFile", ImageStatistics.FromType.FROM_LOCAL_FILE);
        } else if (producerClass == DiskCacheProducer.class){
            return new StageRecord("cacheLookup", ImageStatistics.FromType.FROM_DISK_CACHE);
        } else if (producerClass == NetworkLoader.class) {
            return new StageRecord(startOrFinish? "download": "connect", ImageStatistics.FromType.FROM_NETWORK);
        } else if (producerClass == com.taobao.phenix.bitmap.BitmapProcessor.class) {
            return new StageRecord(startOrFinish? "bitmapProcess": "scaleTime",
                    startOrFinish? ImageStatistics.FromType.FROM_UNKNOWN: ImageStatistics.FromType.FROM_LARGE_SCALE);
        } else if (producerClass == DecodeProducer.class) {
            return new StageRecord("decode", ImageStatistics.FromType.FROM_UNKNOWN);
        }
        return null;
    }

    @Override
    public void onStart(ImageRequest request, Class producerClass, boolean success, boolean finishedNow) {
        // A start is recorded only when success is false or finishedNow is true. A successful
        // start that has not finished is skipped.
        if (success && !finishedNow) {
            return;
        }
        StageRecord record = stageFor(producerClass, success);
        if (record == null) {
            return;
        }
        if (record.name == null) {
            return;
        }
        // a negative value marks a stage that has started but not yet finished
        startTimes.put(record.name, 0L - System.currentTimeMillis());
        // Decode stages also notify the optional decode listener, with the request's module name
        // and id.
        if (decodeListener != null && producerClass == DecodeProducer.class) {
            decodeListener.onDecodeStart(request.getModuleName(), request.getId());
        }
    }

    @Override
    public void onFinish(ImageRequest request, Class producerClass, boolean success, boolean finishedNow, boolean result) {
        // The time is read before the miss dispatch, so the dispatch is not counted in the stage
        // duration.
        long finishTime = System.currentTimeMillis();
        dispatchMemoryMiss(producerClass, success, finishedNow);
        // A successful finish without a result leaves the stage open.
        if (success && !result) {
            return;
        }
        StageRecord record = stageFor(producerClass, success);
        if (record == null) {
            return;
        }
        if (record.name == null) {
            return;
        }
        Long startInfo = startTimes.get(record.name);
        // For example, a start at 1000 stores -1000 and a finish at 1250 stores 250. Values that
        // are already non-negative are not converted again, and a finish with no recorded start
        // leaves the map unchanged.
        if (startInfo != null && startInfo < 0) {
            startTimes.put(record.name, finishTime + startInfo);
        }
        // Stages typed FROM_UNKNOWN (decode and bitmapProcess) never overwrite the source type,
        // and the source is written only when finishedNow is true.
        if (finishedNow && record.fromType != ImageStatistics.FromType.FROM_UNKNOWN) {
            this.request.getStatistics().setFromType(record.fromType);
        }
        if (decodeListener != null && producerClass == DecodeProducer.class) {
            decodeListener.onDecodeFinish(request.getModuleName(), request.getId());
        }
    }

    private void dispatchMemoryMiss(Class producerClass, boolean success, boolean finishedNow) {
        if (eventListener == null) {
            return;
        }
        // A miss is a memory lookup that finishes with both success and finishedNow false.
        if (!success && !finishedNow && producerClass == MemoryCacheProducer.class) {
            // report the memory cache miss
            if (scheduler == null || (scheduler.isScheduleMainThread() && ThreadUtil.isMainThread())) {
                // in main thread, just invoke event listener
                eventListener.onHappen(new ImageEvent(request.getImageUriInfo()));
            } else {
                // dispatch a one-shot job otherwise
                if (scheduledJob == null) {
                    // Created on the first off-main-thread miss and then rescheduled for later
                    // misses. This path also sets the request id on the event, which the direct
                    // path does not.
                    scheduledJob = new ScheduledAction(3, null, null) {
                        @Override
                        public void run(Consumer callingContext, ActionThread thread) {
                            ImageEvent imageEvent = new ImageEvent(request.getImageUriInfo());
                            imageEvent.setId(request.getId());
                            eventListener.onHappen(imageEvent);
                        }
                    };
                }
                scheduler.schedule(scheduledJob);
            }
        }
    }

    /**
     * Returns the live map, not a copy. Stages that have not finished still hold negative values.
     */
    public Map<String, Long> getTimings() {
        return startTimes;
    }

    public static class StageRecord {
        public String name;
        public ImageStatistics.FromType fromType;

        public StageRecord(String name, ImageStatistics.FromType fromType) {
            this.name = name;
            this.fromType = fromType;
        }
    }
}
