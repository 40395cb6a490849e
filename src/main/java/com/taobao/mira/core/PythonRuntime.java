/*
 * Singleton runtime that loads MNNCV algorithm tasks and runs them on sampled live video frames on
 * one background HandlerThread. initialize starts that thread only when the feature switches
 * allow, then queues loadTasks. loadTasks reads a JSON map of task name to interval and prepares
 * one executor per task. submitFrame forwards one frame in twenty to runTasks, which converts it
 * to an RGBA image once and runs each task whose interval matches. handleTaskResult then routes
 * each result by its type to SEI data, server reports or an image upload, and tracks analytics.
 * The work queue, task list and item-ready flag are shared between caller threads and the worker
 * thread.
 */
package com.taobao.mira.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.mnncv.MNNCV;
import com.taobao.android.mnncv.MNNCVExecutor;
import com.taobao.android.mnncv.MNNCVImage;
import com.taobao.mira.core.adapter.livekit.PyLiveKitImpl;
import com.taobao.mira.core.frame.AlgoTask;
import com.taobao.mira.core.frame.TaskResult;
import com.taobao.mira.core.channel.report.AlgoReporter;
import com.taobao.mira.core.channel.report.ImageUploader;
import com.taobao.mira.core.config.Analytics;
import com.taobao.mira.core.config.AlgoTypeParser;
import com.taobao.mira.core.config.CommonUtils2;
import com.taobao.mira.core.config.FeatureConfig;
import com.taobao.mira.core.config.ImageFileStore;
import com.taobao.mira.core.config.Logger;
import com.taobao.mira.core.config.TimeFormatter;
import com.taobao.mira.core.context.LiveContext;
import com.taobao.mira.core.context.modle.ItemInfo;
import com.taobao.mrt.task.MRTRuntimeException;
import com.taobao.mrt.task.g;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * 算法执行器，前处理策略
 * - 每k帧取一次
 */
public class PythonRuntime {

    private static final String logTag = "c";

    /**
     * Message codes for the worker handler: frame execution, item input and task loading.
     */
    private static final int MSG_TASK_EXEC = 10000;
    private static final int MSG_TASK_INPUT = 10002;
    private static final int MSG_TASK_INIT = 10003;

    /**
     * Created lazily by getInstance and reset to null by release, so the next getInstance after a
     * release builds a fresh runtime.
     */
    private static PythonRuntime instance;
    /**
     * Counts submitted frames; only multiples of 20 are posted, and the count wraps to zero once
     * it passes 1000000.
     */
    private int frameCounter = 0;
    /**
     * Set only after the worker thread exists; submitFrame and submitItemInfo do nothing while it
     * is false.
     */
    private boolean initialized = false;
    private LiveContext context;
    private String userId;
    private Handler workHandler = null;
    /**
     * Becomes true once item info has been posted; tasks marked needItemInfo are skipped until
     * then.
     */
    private boolean itemPrepared = false;
    private HandlerThread workThread;
    /**
     * Reused RGBA conversion target, allocated on first use from that frame's size at 4 bytes per
     * pixel.
     */
    private ByteBuffer rgbaBuffer;
    /**
     * Task names whose frames are dumped in debuggable builds; filled by addDumpTask.
     */
    private ArrayList<String> dumpTaskNames;
    /**
     * Copy-on-write, so iteration on the worker sees a stable snapshot even if another thread
     * changes the list.
     */
    private CopyOnWriteArrayList<AlgoTask> tasks = new CopyOnWriteArrayList<>();
    private TaskListener listener;
    /**
     * Parsed task-frequency config, kept so adjustFrameInterval can use each task's configured
     * value as a floor.
     */
    private JSONObject taskConfig;

    /**
     * Created on the first picture upload and released in release.
     */
    private ImageUploader reporter;

    private PythonRuntime() {
    }

    //region public

    public static PythonRuntime getInstance() {
        if (instance == null) {
            instance = new PythonRuntime();
        }
        return instance;
    }

    /**
     * Always tracks an init event with the user id and device level. It then sets up the worker
     * only if Python AI is enabled, MNNCV is available, and the user is not a top anchor while the
     * gray switch is on. In every other case initialized stays false and submitted frames are
     * ignored.
     */
    public void initialize(LiveContext context, String userId) {
        this.context = context;
        this.userId = userId;
        HashMap<String, String> tmp = new HashMap<>();
        tmp.put("uid", this.userId);
        tmp.put("deviceLevel", String.valueOf(com.ali.alihadeviceevaluator.AliHardware.getDeviceLevel()));
        Analytics.track("Page_Mira_PythonRuntime_init", tmp, this.context);

        if (FeatureConfig.isPythonAIEnabled()) {
            if (!MNNCV.isAvailable()) {
                return;
            }
            if (FeatureConfig.isGrayPythonAIEnabled() && FeatureConfig.isTopAnchor(userId)) {
                return;
            }
            MiraEngine.nInitLiveKit();
            workThread = new HandlerThread("MiraRuntime-Thread");
            workThread.start();
            // All task work runs in this callback on the single worker thread, so loading, item
            // input and frame execution happen one at a time in queue order.
            workHandler = new Handler(workThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_TASK_EXEC:
                            if (msg.obj != null) {
                                runTasks((TaskResult) msg.obj, msg.arg1);
                            }
                            break;
                        case MSG_TASK_INPUT:
                            if (msg.obj != null) {
                                HashMap<String, Object> inputData = (HashMap<String, Object>) msg.obj;
                                runTasksOnInput(inputData);
                            }
                            break;
                        case MSG_TASK_INIT:
                            loadTasks();
                            break;
                    }

                    return false;
                }
            });
            // Queues task loading as the first worker message; frames posted later are handled
            // only after loading finishes.
            getInstance().scheduleTaskLoad();
            initialized = true;
        }
    }

    /**
     * Returns the cid of the entry that g.a().a gives for the task name, or null when that entry
     * is null.
     */
    private String getCid(String taskName) {
        return g.a().a(taskName) != null ? g.a().a(taskName).cid : null;
    }

    /**
     * Common analytics parameters for a task: name, user id, and cid when it is non-empty.
     */
    private Map buildTaskParams(String taskName) {
        Map params = new HashMap();
        params.put("taskName", taskName);
        params.put("uid", this.userId);
        String cid = getCid(taskName);
        if (!TextUtils.isEmpty(cid)) {
            params.put("cid", cid);
        }
        return params;
    }

    /**
     * Runs on the worker thread. The config maps each task name to an integer interval; for
     * example {"taskA":3} runs taskA on every third sampled frame, that is once per 60 submitted
     * frames. Each executor is prepared one after another, because the latch blocks this thread
     * until the prepare callback fires.
     */
    private void loadTasks() {
        String config = FeatureConfig.getPythonTaskFrequency();
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = JSONObject.parseObject(config);
                taskConfig = json;
                if (json.keySet().size() > 0) {
                    for (String taskName : json.keySet()) {
                        if (!TextUtils.isEmpty(taskName)) {

                            try {
                                MNNCVExecutor tf = new MNNCVExecutor(taskName);
                                CountDownLatch latch = new CountDownLatch(1);

                                // One-element array lets the callback hand its error back to this
                                // thread.
                                MRTRuntimeException[] error = new MRTRuntimeException[]{null};
                                tf.prepareWithCallback(new MNNCVExecutor.MNNCVJobCallBack() {
                                    @Override
                                    public void onResult(MRTRuntimeException e) {
                                        error[0] = e;
                                        latch.countDown();
                                    }
                                });

                                // Blocks until prepareWithCallback reports; if the callback never
                                // fires, the worker thread stays blocked.
                                latch.await();
                                if (error[0] != null) {
                                    onTaskInitError(taskName, error[0]);
                                    // A failed task is reported and left out of the task list; the
                                    // remaining tasks still load.
                                    continue;
                                }

                                // A configured interval of 0 or less is later treated as 10 by
                                // runTasks.
                                AlgoTask task = new AlgoTask(tf, json.getIntValue(taskName), taskName, FeatureConfig.isPythonTaskEnabled(taskName));
                                tasks.add(task);

                                Analytics.track("Page_Mira_Walle_Task_init_Success", buildTaskParams(taskName), context);
                                if (listener != null) {
                                    listener.onTaskInitSuccess(taskName);
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                onTaskInitError(taskName, exception);
                            }
                        }
                    }
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Reports an init failure with the exception message and its error code, using -1000 for
     * exceptions that are not MRTRuntimeException, then notifies the listener.
     */
    private void onTaskInitError(String taskName, Exception exception) {
        Map params = buildTaskParams(taskName);
        params.put("errorMsg", exception.getMessage());
        if (exception instanceof MRTRuntimeException) {
            params.put("errorCode", ((MRTRuntimeException) exception).errorCode);
        } else {
            params.put("errorCode", "-1000");
        }
        Analytics.track("Page_Mira_Walle_Task_init_Fail", params, context);
        if (listener != null) {
            listener.onTaskInitFail(taskName);
        }

        Log.e(logTag, "processInitError exeception ==== " + exception.getLocalizedMessage());
    }

    /**
     * Clears every pending worker message, including queued frames and item input, before queuing
     * a task load. Does nothing before initialize has created the worker.
     */
    public void scheduleTaskLoad() {
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler.obtainMessage(MSG_TASK_INIT).sendToTarget();
        }
    }

    /**
     * Builds the task input map {dataType: videoFrame, inputData: {_image, _format, _image_width,
     * _image_height}}; handleTaskResult and dumpFrame read the image back from inputData._image.
     */
    private HashMap<String, Object> buildInputData(TaskResult frame) {
        if (frame == null) {
            return null;
        }

        byte[] rgbaBytes = null;
        int width = 0;
        int height = 0;
        // Already-rotated frames carry RGBA bytes, so they are used directly with width and height
        // swapped; for example, a 1280x720 source becomes a 720x1280 image.
        if (frame.rotated && frame.rgbaBytes != null) {
            rgbaBytes = frame.rgbaBytes;
            width = frame.video.height;
            height = frame.video.width;
        } else {
            if (rgbaBuffer == null) {
                rgbaBuffer = ByteBuffer.allocateDirect(frame.video.width * frame.video.height * 4);
            }
            if (rgbaBuffer == null) {
                return null;
            }

            // For 90 or 270 degrees the conversion is asked to rotate by that angle and the output
            // dimensions are swapped; other rotations convert without rotating.
            if (frame.video.rotation == 90 || frame.video.rotation == 270) {
                MiraEngine.yuv2rgbaV4(frame.video.data.array(), rgbaBuffer, frame.video.width, frame.video.height, true, frame.video.rotation);
                rgbaBytes = rgbaBuffer.array();
                width = frame.video.height;
                height = frame.video.width;
            } else {
                MiraEngine.yuv2rgbaV4(frame.video.data.array(), rgbaBuffer, frame.video.width, frame.video.height, false, 0);
                rgbaBytes = rgbaBuffer.array();
                width = frame.video.width;
                height = frame.video.height;
            }
        }

        // The bitmap copies width*height*4 bytes from rgbaBytes, which must hold at least that
        // many.
        Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        img.copyPixelsFromBuffer(ByteBuffer.wrap(rgbaBytes));

        HashMap<String, Object> imageParams = new HashMap<>();
        HashMap<String, Object> tmp = new HashMap<>();
        tmp.put("_image", new MNNCVImage(img));
        tmp.put("_format", 0);
        tmp.put("_image_width", img.getWidth());
        tmp.put("_image_height", img.getHeight());
        imageParams.put("dataType", "videoFrame");
        imageParams.put("inputData", tmp);

        return imageParams;
    }

    /**
     * Packages the item id, category ids and each item bitmap as an MNNCVImage entry, and posts it
     * to the worker as item input. Ignored before initialization or for a null item.
     */
    public void submitItemInfo(ItemInfo item) {
        if (!initialized) {
            return;
        }
        if (workHandler != null && item != null) {
            HashMap<String, Object> tmp = new HashMap<>();

            tmp.put("itemId", item.itemId);
            tmp.put("categoryId", item.categoryId);
            tmp.put("levelOneCat", item.levelOneCat);
            Vector<HashMap<String, Object>> itemImageList = new Vector<>();
            if (item.itemBitmaps != null && item.itemBitmaps.size() > 0) {
                for (Bitmap itemMap : item.itemBitmaps) {
                    HashMap<String, Object> nativeConfig = new HashMap<>();
                    nativeConfig.put("_image", new MNNCVImage(itemMap));
                    nativeConfig.put("_format", 0);
                    nativeConfig.put("_image_width", itemMap.getWidth());
                    nativeConfig.put("_image_height", itemMap.getHeight());
                    itemImageList.add(nativeConfig);
                }
            }
            tmp.put("imgList", itemImageList);

            HashMap<String, Object> params = new HashMap<>();
            params.put("dataType", "item");
            params.put("inputData", tmp);

            Message msg = workHandler.obtainMessage(MSG_TASK_INPUT);
            msg.obj = params;
            msg.sendToTarget();

            // Set when the message is posted, not when the worker handles it; the worker still
            // handles it before any frame posted later.
            itemPrepared = true;
        }
    }

    /**
     * Samples the incoming stream. Every frame advances the counter, and only frames whose count
     * is a multiple of 20 go to the worker, tagged with their sampled index in arg1.
     */
    public void submitFrame(TaskResult frame) {
        if (frame == null) {
            return;
        }

        if (frame.video == null) {
            return;
        }

        if (!initialized) {
            Log.e(logTag, "not initialized =========");
            return;
        }

        if (workHandler == null) {
            return;
        }

        // For example, count 40 posts the frame with seq 2, while counts 41 to 59 are only
        // counted.
        if (frameCounter % 20 == 0) {
            workHandler.removeCallbacksAndMessages(MSG_TASK_EXEC);
            Message msg = workHandler.obtainMessage();
            msg.what = MSG_TASK_EXEC;
            msg.obj = frame;
            msg.arg1 = frameCounter / 20;
            msg.sendToTarget();
        }

        frameCounter++;

        // After the wrap the count restarts at 0, so seq restarts at 0 too.
        if (frameCounter > 1000000) { //防止越界
            frameCounter = 0;
        }
    }

    /**
     * Runs on the worker for one sampled frame. Each task runs when seq is a multiple of its
     * interval, so an interval of 3 runs on seq 0, 3 and 6: one frame in 60 submitted. The RGBA
     * input is built once and shared by every task that runs on it.
     */
    private void runTasks(TaskResult frame, int seq) {
        if (frame == null) {
            return;
        }

        HashMap<String, Object> inputData = null;

        for (AlgoTask task : tasks) {
            if (task.needItemInfo && !itemPrepared) { //未收到itemInfo时，需要itemProcess的算法不执行
                Log.e(logTag, "item not prepared =========" + task.taskName + "process skip");
                continue;
            }

            // An unset or non-positive interval defaults to 10, one run per 200 submitted frames.
            int frameInterval = task.frameInterval > 0 ? task.frameInterval : 10;

            if (seq % frameInterval != 0) {
                continue;
            }
            if (task.executor == null) {
                continue;
            }
            if (inputData == null) {
                inputData = buildInputData(frame);
            }
            if (inputData == null) {
                continue;
            }

            long startTime = System.currentTimeMillis();
            // Runs synchronously on the worker; a slow task delays the remaining tasks and later
            // frames.
            Map<String, Object> result = task.executor.process(inputData);
            if (result == null) {
                String log = task.taskName + " result:null costTime = " + (System.currentTimeMillis() - startTime);
            } else {
                String log = task.taskName + " result:" + result.toString() + " costTime = " + (System.currentTimeMillis() - startTime);
            }
            handleTaskResult(task.taskName, inputData, result);
        }
    }

    /**
     * Routes a task result by its type. It then adds uid, taskName and cid to the result map
     * itself, tracks it, passes algoRet to the listener and dumps the frame when enabled. The
     * executor's result map is changed in place.
     */
    private void handleTaskResult(final String taskName, Map<String, Object> input, final Map<String, Object> result) {
        if (result == null) {
            return;
        }

        // type may arrive as a String converted by AlgoTypeParser or as an Integer; a missing or
        // null type means 0.
        int seiType = 0;
        Object typeObj = result.get("type");
        if (result.containsKey("type") && typeObj != null) {
            if (typeObj instanceof String) {
                seiType = AlgoTypeParser.toInt((String) result.get("type"));
            } else {
                seiType = (Integer) typeObj;
            }
        }

        switch (seiType) {
            // Type 0: the raw SEI string is set under taolive_mira_smartpoint, and the event marks
            // it valid unless its JSON has isFilter true.
            case 0:
                if (result.get("seiRetString") != null) {
                    String rawContent = (String) result.get("seiRetString");
                    PyLiveKitImpl.setSEIData("taolive_mira_smartpoint", rawContent);

                    boolean isFilter = false;
                    JSONObject seiContent = !TextUtils.isEmpty(rawContent) ? JSON.parseObject(rawContent) : null;
                    if (seiContent != null && seiContent.containsKey("isFilter")) {
                        isFilter = seiContent.getBoolean("isFilter");
                    }

                    Map seiParams = buildTaskParams(taskName);
                    seiParams.put("seiRetString", rawContent);
                    seiParams.put("valid", !isFilter);
                    Analytics.track("Page_Mira_Walle_Task_Send_Sei", seiParams, context);
                }
                break;

            // Type 1: an md5 of the platform, task, time and session key is added to the SEI JSON
            // along with a platform field, and the JSON is set under mira_content. The same md5 is
            // passed with the algoRet report.
            case 1: {
                Map seiParams = buildTaskParams(taskName);
                String md5 = CommonUtils2.md5("android" + taskName + System.currentTimeMillis() + context.getSessionKey());
                if (result.get("seiRetString") != null) {
                    String seiRetString = (String) result.get("seiRetString");
                    // If the SEI string fails to parse or set, nothing is sent and the tracking
                    // event below carries no seiRetString or valid.
                    try {
                        JSONObject seiContent = JSON.parseObject(seiRetString);
                        seiContent.put("md5", md5);
                        seiContent.put("platform", "android");
                        PyLiveKitImpl.setSEIData("mira_content", seiContent.toJSONString());
                        seiParams.put("seiRetString", seiRetString);
                        seiParams.put("valid", true);
                    } catch (Exception ignored) {
                    }
                }
                if (result.get("algoRet") != null) {
                    String algoRetString = (String) result.get("algoRet");
                    AlgoReporter.reportAlgoResult(String.valueOf(1), taskName, algoRetString, md5, getCid(taskName), context);
                    seiParams.put("algoRet", algoRetString);
                }
                Analytics.track("Page_Mira_Walle_Task_Send_Sei_Mtop", seiParams, context);
                break;
            }

            // Type 2: only reports algoRet to the server, with no md5.
            case 2:
                if (result.get("algoRet") != null) {
                    String algoRetString = (String) result.get("algoRet");

                    Map params = buildTaskParams(taskName);
                    params.put("algoRet", algoRetString);

                    AlgoReporter.reportAlgoResult(String.valueOf(2), taskName, algoRetString, null, getCid(taskName), context);
                    Analytics.track("Page_Mira_Walle_Task_Send_Mtop", params, context);
                }
                break;

            case 3: //上报图片
                if (result.get("algoRet") != null) {
                    final String algoRet = (String) result.get("algoRet");
                    final Map params = buildTaskParams(taskName);
                    params.put("algoRet", algoRet);
                    // With picture upload off, the result is reported at once without an image
                    // URL. Otherwise the frame image is uploaded first and the report is sent from
                    // the upload callback, with the URL on success or without it on failure.
                    if (!FeatureConfig.isPicUploadEnabled()) {
                        AlgoReporter.reportPicAlgo(taskName, null, algoRet, context);
                        Analytics.track("Page_Mira_Walle_Task_Send_Mtop_Pic", params, context);
                    } else if (input != null) {
                        HashMap<String, Object> inputData = (HashMap<String, Object>) input.get("inputData");
                        if (inputData != null && inputData.get("_image") != null) {
                            final MNNCVImage image = (MNNCVImage) inputData.get("_image");
                            if (image != null) {
                                if (reporter == null) {
                                    reporter = new ImageUploader(context.getContext());
                                }
                                Logger.log(logTag, "do upload image ===== ");
                                // Upload is asynchronous; the callbacks run later and use the
                                // taskName, algoRet and params captured here.
                                reporter.uploadImage(image.toBitmap(), context.getLiveId(), context.getSessionKey(),
                                        new ImageUploader.UploadCallback() {
                                            @Override
                                            public void onSuccess(String fileUrl) {
                                                Logger.log(logTag, " upload image success fileUrl = " + fileUrl);
                                                AlgoReporter.reportPicAlgo(taskName, fileUrl, algoRet, context);
                                                params.put("picUrl", fileUrl);
                                                Analytics.track("Page_Mira_Walle_Task_Send_Mtop_Pic", params, context);
                                            }

                                            @Override
                                            public void onFailure(String errInfo) {
                                                AlgoReporter.reportPicAlgo(taskName, null, algoRet, context);
                                                params.put("errInfo", errInfo);
                                                Analytics.track("Page_Mira_Walle_Task_Send_Mtop_Pic", params, context);
                                            }
                                        });
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

        // These keys are added after the switch, so the type branches above never see them.
        result.put("uid", userId);
        result.put("taskName", taskName);
        String cid = getCid(taskName);
        if (!TextUtils.isEmpty(cid)) {
            result.put("cid", cid);
        }

        Analytics.track("Page_Mira_Walle_Task_Algo_Result", (Map) result, context);


        // The listener only receives results that carry algoRet.
        if (listener != null && result.get("algoRet") != null) {
            String algoRetString = (String) result.get("algoRet");
            listener.onTaskResult(taskName, algoRetString);
        }

        // for debug
        dumpFrame(taskName, input, result);
    }

    /**
     * Debug aid for debuggable builds and for tasks named through addDumpTask. It hands the input
     * bitmap to the listener and saves it in a folder named by task and time. It also writes a log
     * line pairing the saved path with algoRet under sessionKey/taskName.
     */
    private void dumpFrame(final String taskName, Map<String, Object> input, final Map<String, Object> result) {
        if (!CommonUtils2.isDebuggable(context.getContext())) {
            return;
        }
        if (dumpTaskNames != null && dumpTaskNames.contains(taskName) && input != null) {
            HashMap<String, Object> inputData = (HashMap<String, Object>) input.get("inputData");
            if (inputData != null && inputData.get("_image") != null) {
                MNNCVImage image = (MNNCVImage) inputData.get("_image");
                if (image != null) {
                    String algoRetString = (String) result.get("algoRet");

                    if (listener != null) {
                        listener.onTaskDumpBitmap(taskName, algoRetString, image.toBitmap());
                    }

                    String subDir = taskName + "-" + TimeFormatter.format(System.currentTimeMillis());
                    String path = ImageFileStore.saveBitmap(context.getContext(), image.toBitmap(), subDir);
                    ImageFileStore.writeLog(context.getContext(), path + ":::::::" + algoRetString, context.getSessionKey() + "/" + taskName);
                }
            }
        }
    }

    /**
     * Feeds the item input map to every task that has an executor, on the worker thread.
     */
    private void runTasksOnInput(HashMap<String, Object> input) {
        if (input == null) {
            return;
        }
        for (AlgoTask task : tasks) {
            if (task.executor == null) {
                continue;
            }
            Map<String, Object> result = task.executor.process(input);
            if (result != null) {
                String log = "result:" + result.toString();
            }
        }
    }

    /**
     * Destroys executors, clears the task list, drops pending messages and stops the worker. It
     * then clears the singleton and listener so the next getInstance starts over; initialize must
     * be called again before frames are accepted.
     */
    public void release() {
        try {
            for (AlgoTask task : tasks) {
                if (task.executor != null) {
                    task.executor.destroy();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tasks != null) {
            tasks.clear();
        }

        initialized = false;
        if (workHandler != null) {
            // Pending messages are removed before quit, and quit discards anything still queued.
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }

        if (workThread != null) {
            workThread.quit();
            workThread = null;
        }
        instance = null;
        listener = null;

        if (rgbaBuffer != null) {
            // clear only resets the buffer's position and limit; it does not free the memory.
            rgbaBuffer.clear();
        }

        if (reporter != null) {
            reporter.release();
        }
    }

    /**
     * Only takes effect in debuggable builds and needs the context set by initialize.
     */
    public void addDumpTask(String taskName) {
        if (!CommonUtils2.isDebuggable(context.getContext())) {
            return;
        }
        if (!TextUtils.isEmpty(taskName)) {
            if (dumpTaskNames == null) {
                dumpTaskNames = new ArrayList<>();
            }
            dumpTaskNames.add(taskName);
        }
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Shifts every task's interval by delta, never below its configured value. For example, with
     * configured 3 and current 3, delta 2 gives 5; a following delta -4 gives 1, which is raised
     * back to 3.
     */
    public void adjustFrameInterval(int delta) {
        for (AlgoTask task : tasks) {
            if (task != null) {
                task.frameInterval += delta;
                if (taskConfig != null) {
                    task.frameInterval = Math.max(taskConfig.getIntValue(task.taskName), task.frameInterval);
                }
            }
        }
    }

    /**
     * Callbacks made from the worker thread: per-task init outcome, algoRet results and debug
     * dumps.
     */
    public interface TaskListener {
        void onTaskInitSuccess(String taskName);

        void onTaskInitFail(String taskName);

        void onTaskResult(String taskName, String result);

        void onTaskDumpBitmap(String taskName, String result, Bitmap image);
    }
}
