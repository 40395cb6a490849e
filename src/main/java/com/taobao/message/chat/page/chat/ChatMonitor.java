/*
 * Records chat-page timing and success-rate metrics for the operation area and the chat layer
 * through MsgAsyncMonitor; class loading registers the timing points. Rates use a timeout pattern:
 * a rate method clears a static flag and posts a delayed check. The matching stat method sets that
 * flag first, so the check commits a "timeOut" failure only when no stat call came in time.
 * Chat-layer render time runs from a start stamp set by commitChatLayerRenderTime. reset clears
 * that stamp and the callbacks posted with the ChatMonitor.class token.
 */
package com.taobao.message.chat.page.chat;

import android.os.Build;

import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.ApplicationBuildInfo;
import com.taobao.message.kit.util.MsgAsyncMonitor;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.kit.util.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatMonitor {
  public static final String MODULE_CHAT = "MessageChat";

  public static final String POINT_OPERATION_AREA_LOAD_RATE = "operationAreaLoadRate";
  public static final String POINT_OPERATION_AREA_LOAD_TIME = "operationAreaLoadTime";
  public static final String POINT_OPERATION_AREA_EXPAND_RATE = "operationAreaExpandRate";
  public static final String POINT_OPERATION_AREA_EXPAND_TIME = "operationAreaExpandTime";
  public static final String POINT_CHAT_LAYER_RENDER_RATE = "chatLayerRenderRate";
  public static final String POINT_CHAT_LAYER_RENDER_TIME = "chatLayerRenderTime";
  public static final String POINT_CHAT_LAYER_PARSE_RATE = "chatLayerParseRate";
  public static final String POINT_CHAT_LAYER_PARSE_TIME = "chatLayerParseTime";
  public static final String POINT_CHAT_CONFIG_HIT = "hitChatConfig";


  public static final String DIM_BIZ_TYPE = "bizType";
  public static final String DIM_TARGET_TYPE = "targetType";
  public static final String DIM_WEEX_URL = "weexUrl";
  public static final String DIM_APP_VERSION = "appVersion";
  public static final String DIM_EXPECT_TIME = "expectTime";

  public static final String MEA_TIME = "time";

  static {
    // Registration is handed to MsgAsyncMonitor.doAsync when the class is first initialised.
    MsgAsyncMonitor.doAsync(new BaseRunnable() {
      @Override
      public void execute() {
        register();
      }
    });
  }

  /**
   * Registers four timing points, each with the time measure. Operation-area points use bizType,
   * targetType, weexUrl and appVersion; chat-layer points leave out weexUrl. Each dims list gets
   * expectTime appended after its first registration, so the expand and render points are
   * registered with that extra dimension.
   */
  public static void register() {
    List<String> dims = new ArrayList<>(3);
    dims.add(DIM_BIZ_TYPE);
    dims.add(DIM_TARGET_TYPE);
    dims.add(DIM_WEEX_URL);
    dims.add(DIM_APP_VERSION);

    List<String> meas = new ArrayList<>(1);
    meas.add(MEA_TIME);

    MsgAsyncMonitor.register(MODULE_CHAT, POINT_OPERATION_AREA_LOAD_TIME, dims, meas);

    dims.add(DIM_EXPECT_TIME);
    MsgAsyncMonitor.register(MODULE_CHAT, POINT_OPERATION_AREA_EXPAND_TIME, dims, meas);

    List<String> dimss = new ArrayList<>(2);
    dimss.add(DIM_BIZ_TYPE);
    dimss.add(DIM_TARGET_TYPE);
    dimss.add(DIM_APP_VERSION);

    List<String> meass = new ArrayList<>(1);
    meass.add(MEA_TIME);

    MsgAsyncMonitor.register(MODULE_CHAT, POINT_CHAT_LAYER_PARSE_TIME, dimss, meass);

    dimss.add(DIM_EXPECT_TIME);
    MsgAsyncMonitor.register(MODULE_CHAT, POINT_CHAT_LAYER_RENDER_TIME, dimss, meass);
  }

  //运营位
  public static void statOperationAreaLoad(
      int bizType, String targetType, String weexUrl, long startTime) {
    // Cost runs from the caller's startTime to now; for example, startTime 1000 and now 1450
    // records 450.
    long costTime = TimeStamp.getCurrentTimeStamp() - startTime;
    HashMap<String, String> dims = new HashMap<>(3);
    dims.put(DIM_BIZ_TYPE, String.valueOf(bizType));
    dims.put(DIM_TARGET_TYPE, targetType);
    dims.put(DIM_WEEX_URL, weexUrl);
    dims.put(DIM_APP_VERSION, String.valueOf(ApplicationBuildInfo.getVersionCode()));
    HashMap<String, Double> meas = new HashMap<>(1);
    meas.put(MEA_TIME, (double) costTime);
    MsgAsyncMonitor.commitStat(MODULE_CHAT, POINT_OPERATION_AREA_LOAD_TIME, dims, meas);
  }

  public static void successOperationAreaLoad(String bizType) {
    MsgAsyncMonitor.commitSuccess(MODULE_CHAT, POINT_OPERATION_AREA_LOAD_RATE, bizType);
  }

  public static void failOperationAreaLoad(String bizType, String errorCode) {
    MsgAsyncMonitor.commitFail(
        MODULE_CHAT, POINT_OPERATION_AREA_LOAD_RATE, bizType, errorCode);
  }

  /**
   * Set to 1 by commitOperationAreaExpandEnd and to 0 by rateOperationAreaExpand. The delayed
   * check reads it to decide whether to commit a timeout failure.
   */
  private static int sFlag = 0;

  public static void statOperationAreaExpand(
      int bizType, String targetType, String weexUrl, long startTime) {
    // Marking the end first stops a pending timeout check from also committing a failure for this
    // expand.
    commitOperationAreaExpandEnd();
    long costTime = TimeStamp.getCurrentTimeStamp() - startTime;
    HashMap<String, String> dims = new HashMap<>(3);
    dims.put(DIM_BIZ_TYPE, String.valueOf(bizType));
    dims.put(DIM_TARGET_TYPE, targetType);
    dims.put(DIM_WEEX_URL, weexUrl);
    dims.put(DIM_APP_VERSION, String.valueOf(ApplicationBuildInfo.getVersionCode()));
    // expectTime is the operationAreaEV config value as a string, with 5000 as the default passed
    // in. The same value sets the timeout delay in rateOperationAreaExpand.
    dims.put(DIM_EXPECT_TIME,
        ConfigCenterManager.getBusinessConfig("operationAreaEV", String.valueOf(5000)));

    HashMap<String, Double> meas = new HashMap<>(1);
    meas.put(MEA_TIME, (double) costTime);
    // The success rate and the timing are both committed here, so a finished expand counts toward
    // the rate as well as the time.
    MsgAsyncMonitor.commitSuccess(MODULE_CHAT, POINT_OPERATION_AREA_EXPAND_RATE);
    MsgAsyncMonitor.commitStat(MODULE_CHAT, POINT_OPERATION_AREA_EXPAND_TIME, dims, meas);
  }

  public static void commitOperationAreaExpandEnd() {
    sFlag = 1;
  }

  /**
   * Opens the timeout window for an operation-area expand. If the flag is still 0 when the delayed
   * check runs, a "timeOut" failure is committed under bizType. For example, with the 5000
   * default, an expand stat that arrives later is recorded after that failure.
   */
  public static void rateOperationAreaExpand(int bizType) {
    sFlag = 0;
    // A config value that Integer.valueOf cannot parse throws NumberFormatException, which is
    // swallowed, so no timeout check is posted at all.
    try {
      // From Android P the check is posted with ChatMonitor.class as its token, the same token
      // reset passes to removeCallbacksAndMessages.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        UIHandler.postDelayed(() -> {
          if (sFlag == 0) {
            MsgAsyncMonitor.commitFail(
                MODULE_CHAT, POINT_OPERATION_AREA_EXPAND_RATE, String.valueOf(bizType), "timeOut");
          }
        }, ChatMonitor.class, Integer.valueOf(
            ConfigCenterManager.getBusinessConfig("operationAreaEV", String.valueOf(5000))));
      } else {
        UIHandler.postDelayed(() -> {
          if (sFlag == 0) {
            MsgAsyncMonitor.commitFail(
                MODULE_CHAT, POINT_OPERATION_AREA_EXPAND_RATE, String.valueOf(bizType), "timeOut");
          }
        }, Integer.valueOf(
            ConfigCenterManager.getBusinessConfig("operationAreaEV", String.valueOf(5000))));
      }
    } catch (NumberFormatException e) {
    }
  }

  //聊天层


  public static void successChatLayerParse() {
    MsgAsyncMonitor.commitSuccess(MODULE_CHAT, POINT_CHAT_LAYER_PARSE_RATE);
  }

  /**
   * A parse failure is also committed as a render failure with the same bizType and error code.
   */
  public static void failChatLayerParse(String bizType, String errorCode) {
    MsgAsyncMonitor.commitFail(
        MODULE_CHAT, POINT_CHAT_LAYER_PARSE_RATE, bizType, errorCode);
    failChatLayerRender(bizType, errorCode);
  }

  /**
   * Here the caller supplies costTime directly, and the parse success rate is committed after the
   * timing.
   */
  public static void statChatLayerParse(int bizType, String targetType, long costTime) {
    HashMap<String, String> dims = new HashMap<>(3);
    dims.put(DIM_BIZ_TYPE, String.valueOf(bizType));
    dims.put(DIM_TARGET_TYPE, targetType);
    dims.put(DIM_APP_VERSION, String.valueOf(ApplicationBuildInfo.getVersionCode()));
    HashMap<String, Double> meas = new HashMap<>(1);
    meas.put(MEA_TIME, (double) costTime);
    MsgAsyncMonitor.commitStat(MODULE_CHAT, POINT_CHAT_LAYER_PARSE_TIME, dims, meas);
    successChatLayerParse();
  }

  /**
   * Start stamp of the current chat-layer render; while it is 0, statChatLayerRender records
   * nothing.
   */
  private static long sChatLayerRenderStartTime = 0;

  public static void commitChatLayerRenderTime(long time) {
    sChatLayerRenderStartTime = time;
  }

  public static void statChatLayerRender(int bizType, String targetType) {
    // Without a positive start stamp the method returns without marking the end, so a pending
    // rateChatLayerRender check can still commit its timeout.
    if (sChatLayerRenderStartTime > 0) {
      commitChatLayerRenderEnd();
      long costTime = TimeStamp.getCurrentTimeStamp() - sChatLayerRenderStartTime;
      HashMap<String, String> dims = new HashMap<>(4);
      dims.put(DIM_BIZ_TYPE, String.valueOf(bizType));
      dims.put(DIM_TARGET_TYPE, targetType);
      dims.put(DIM_APP_VERSION, String.valueOf(ApplicationBuildInfo.getVersionCode()));
      // The expectTime default here is 2000, while the timeout default in rateChatLayerRender is
      // 3000.
      dims.put(DIM_EXPECT_TIME,
          ConfigCenterManager.getBusinessConfig("chatLayerEV", String.valueOf(2000)));
      HashMap<String, Double> meas = new HashMap<>(1);
      meas.put(MEA_TIME, (double) costTime);
      MsgAsyncMonitor.commitStat(MODULE_CHAT, POINT_CHAT_LAYER_RENDER_TIME, dims, meas);
      successChatLayerRender();
    }
  }

  public static void successChatLayerRender() {
    MsgAsyncMonitor.commitSuccess(MODULE_CHAT, POINT_CHAT_LAYER_RENDER_RATE);
  }

  public static void failChatLayerRender(String bizType, String errorCode) {
    MsgAsyncMonitor.commitFail(
        MODULE_CHAT, POINT_CHAT_LAYER_RENDER_RATE, bizType, errorCode);
  }

  private static int cFlag = 0;

  public static void commitChatLayerRenderEnd() {
    cFlag = 1;
  }

  /**
   * Uses the same timeout scheme as rateOperationAreaExpand, with cFlag, the chatLayerEV config
   * (3000 by default) and failChatLayerRender. statChatLayerRender sets the flag only when a start
   * stamp was present.
   */
  public static void rateChatLayerRender(int bizType) {
    cFlag = 0;
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        UIHandler.postDelayed(() -> {
          if (cFlag == 0) {
            failChatLayerRender(String.valueOf(bizType), "timeOut");
          }
        }, ChatMonitor.class, Integer.valueOf(
            ConfigCenterManager.getBusinessConfig("chatLayerEV", String.valueOf(3000))));
      } else {
        UIHandler.postDelayed(() -> {
          if (cFlag == 0) {
            failChatLayerRender(String.valueOf(bizType), "timeOut");
          }
        }, Integer.valueOf(
            ConfigCenterManager.getBusinessConfig("chatLayerEV", String.valueOf(3000))));
      }
    } catch (NumberFormatException e) {
    }
  }

  /**
   * Clears the render start stamp, so statChatLayerRender does nothing until
   * commitChatLayerRenderTime is called again. It also removes callbacks posted with the
   * ChatMonitor.class token; sFlag and cFlag keep their values.
   */
  public static void reset() {
    sChatLayerRenderStartTime = 0;
    UIHandler.removeCallbacksAndMessages(ChatMonitor.class);
  }

  /**
   * A config-hit success carries no dimension, while a failure is tagged with targetType and an
   * error code.
   */
  public static void successChatConfigHit() {
    MsgAsyncMonitor.commitSuccess(
        MODULE_CHAT, POINT_CHAT_CONFIG_HIT);
  }

  public static void failChatConfigHit(String targetType, String errorCode) {
    MsgAsyncMonitor.commitFail(
        MODULE_CHAT, POINT_CHAT_CONFIG_HIT, targetType, errorCode);
  }
}
