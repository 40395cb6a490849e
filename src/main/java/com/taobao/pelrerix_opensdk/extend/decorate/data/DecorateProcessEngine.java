/*
 * Turns a DecorateData into video plugins (green screen, local media video, touch pasters, a
 * preset sticker and a mask effect) and registers them with one of two hosts, chosen by which
 * constructor ran: a PluginSupport or a LivePushInstance. Either setInstance overload creates the
 * one shared engine, and getInstance reads it back. process registers the plugins found in the
 * data. In live-push mode, processStartLive and processLive later act on the local media plugin
 * that process registered, and processLive also applies the preset sticker. registerPlugin,
 * unregisterPlugin and findPlugin route to whichever host is set, and a cloned snapshot of the
 * data lets isDecorateDataChanged detect edits.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.common.event.bus.EventCenter;
import com.taobao.lego.VideoProcessor;
import com.taobao.login4android.Login;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.g.a.b_2;
import com.taobao.phenix.g.a.e;
import com.taobao.phenix.g.a.g;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.a.FeatureManager;
import com.taobao.pelrerix_opensdk.extend.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.extend.decorate.operate.PluginSupport;
import com.taobao.pelrerix_opensdk.extend.decorate.preset.PasterProcess;
import com.taobao.pelrerix_opensdk.extend.decorate.preset.PreSetUtils;
import com.taobao.tblive_opensdk.extend.decorate.simple.DecorateLiveProcess;
import com.taobao.pelrerix_plugin.compat.GreenScreenCompat;
import com.taobao.pelrerix_plugin.compat.LocalMediaCompat;
import com.taobao.pelrerix_plugin.compat.MaskEffectCompat;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DecorateProcessEngine {
   /**
    * Volatile so that the instance written inside the lock is seen by threads that read it without
    * taking the lock.
    */
   private static volatile DecorateProcessEngine instance = null;
   private PluginSupport mPluginSupport;
   //直播阶段
   private LivePushInstance mLivePushInstance;
   /**
    * Shared and modified here: process clears the green screen entry and removes expired pasters
    * from it in live-push mode.
    */
   private DecorateData mDecorateData;
   //缓存数据用于比较
   private DecorateData mDecorateCloneData;

   /**
    * Creates the shared engine in plugin-support mode only when none exists. If an engine already
    * exists, in either mode, it is returned as is and both arguments are ignored, so clearInstance
    * must be called first to change data or mode.
    */
   public static DecorateProcessEngine setInstance(PluginSupport pluginSupport,DecorateData decorateData) {
      if (instance == null) {
         synchronized (DecorateProcessEngine.class) {
            if (instance == null) {
               instance = new DecorateProcessEngine(pluginSupport,decorateData);
            }
         }
      }
      return instance;
   }

   /**
    * Same creation as the other overload but in live-push mode. The second null check inside the
    * lock stops two threads that both saw null from each building an engine.
    */
   public static DecorateProcessEngine setInstance(LivePushInstance livePushInstance,DecorateData decorateData) {
      if (instance == null) {
         synchronized (DecorateProcessEngine.class) {
            if (instance == null) {
               instance = new DecorateProcessEngine(livePushInstance,decorateData);
            }
         }
      }
      return instance;
   }

   public static DecorateProcessEngine getInstance() {
      return instance;
   }

   /**
    * Drops the shared reference, so getInstance returns null and the next setInstance call builds
    * a new engine.
    */
   public static void clearInstance() {
      instance = null;
   }

   /**
    * Takes the snapshot at once, so isDecorateDataChanged measures later edits against the data as
    * it was handed in.
    */
   public DecorateProcessEngine(PluginSupport pluginSupport,DecorateData decorateData) {
      mPluginSupport = pluginSupport;
      mDecorateData = decorateData;
      mDecorateCloneData = CloneUtils.clone(mDecorateData);
      LiveSenceReportUtil.applayDecorate();
   }

    /**
     * Leaves mPluginSupport and mDecorateCloneData null, so every plugin call goes to the live
     * push instance and there is no snapshot until cloneData is called.
     */
    public DecorateProcessEngine(LivePushInstance livePushInstance,DecorateData liveData) {
      mLivePushInstance = livePushInstance;
      mDecorateData = liveData;
      LiveSenceReportUtil.applayPreLive();
   }

   /**
    * Registers a plugin for each decoration present in mDecorateData with the host set at
    * construction, then posts decorate_data_change in every case, even when neither host is set.
    * When touch pasters exist, the activity must contain the ly_container views, because they are
    * looked up from it and handed to the plugin.
    */
   public void process(final Activity activity) {
      if(mPluginSupport!=null) {
         if (mDecorateData.mGreenScreenData != null) {
            GreenScreenCompat gsCompat = new GreenScreenCompat();
            mPluginSupport.registerPlugin(GreenScreenCompat.class.getName(), gsCompat);
            // The green screen settings are applied only if the host actually holds the plugin
            // after registration.
            if (mPluginSupport.findPlugin(GreenScreenCompat.class.getName()) != null) {
               gsCompat.setGSEnable(true);
               gsCompat.setGSImage(mDecorateData.mGreenScreenData.screenElementUrl, mDecorateData.mGreenScreenData.tid);
               gsCompat.setGreenScreenSimilarity(mDecorateData.mGreenScreenData.similer);
               LiveSenceReportUtil.greenScreenSelectedReport(mDecorateData.mGreenScreenData.screenElementUrl, mDecorateData.mGreenScreenData.tid);
            }
         }

         // Local media is set up only when the data has a video and LiveDataManager reports local
         // media as enabled; both checks must pass.
         if (mDecorateData.mLocalMediaData != null && LiveDataManager.getInstance().isEnableLocalMedia()) {
            final LocalMediaCompat locCompat = new LocalMediaCompat();
            locCompat.setPreLive(true);
            mPluginSupport.registerPlugin(LocalMediaCompat.class.getName(), locCompat);
            locCompat.loadLocal(mDecorateData.mLocalMediaData.videoPath, mDecorateData.mLocalMediaData.cameraBase);
            LiveSenceReportUtil.videoSelectedReport();
         }

         if (mDecorateData.mTouchPasterDatas != null && mDecorateData.mTouchPasterDatas.getPastersSize() > 0) {
            final TouchPasterCompat touchCompat = new TouchPasterCompat();
            touchCompat.attachContainer((FrameLayout) activity.findViewById(R.id.ly_container), activity.findViewById(R.id.ly_container_left_cover),
                    activity.findViewById(R.id.ly_container_top_cover), activity.findViewById(R.id.ly_container_right_cover),
                    activity.findViewById(R.id.ly_container_bottom_cover), activity.findViewById(R.id.ly_container_tip));
            touchCompat.attachDispatchContainer((FrameLayout) activity.findViewById(R.id.ly_dispatch_container));
            touchCompat.setITouchCallback(DecorateLiveProcess.getInstance());
            mPluginSupport.registerPlugin(TouchPasterCompat.class.getName(), touchCompat);

            // Paster images are requested only after the touch plugin calls onRdy, one request per
            // paster, and each completion handles its own paster through the captured data.
            touchCompat.setITouchRdyCallback(new TouchPasterCompat.ITouchRdyCallback() {
               @Override
               public void onRdy() {
                  for (final DecorateData.TouchPasterDatas.TouchPasterData data : mDecorateData.mTouchPasterDatas.getTouchPasterDatas()) {
                     com.taobao.phenix.g.b_2.h().a(data.pasterUrl).b(new b_2() {
                        @Override
                        public boolean onHappen(e event) {
                           return onImageLoaded((g) event);
                        }

                        //图片加载成功后设置贴片
                        public boolean onImageLoaded(g successEvent) {
                           // The plugin may have been unregistered while the image was loading; in
                           // that case the bitmap is not set and startTime stays unchanged.
                           if (mPluginSupport.findPlugin(TouchPasterCompat.class.getName()) != null) {
                              // Size and position go to the plugin as fractions of the parent:
                              // width 200 with parentWidth 800 gives 0.25, topMargin is divided by
                              // parentHeight and leftMargin by parentWidth. startTime is stamped
                              // right after the bitmap is set.
                              touchCompat.setTochBitmap(successEvent.a().getBitmap(), data.id, data.lbExtendInfo, (float) data.width / data.parentWidth, (float) data.height / data.parentHeight, (float) data.topMargin / data.parentHeight, (float) data.leftMargin / data.parentWidth, data.gravity, data.rotation);
                              data.startTime = System.currentTimeMillis();
                           }
                           return false;
                        }
                     }).g();
                  }
               }
            });
         }
      } else if(mLivePushInstance!=null){
         // In live-push mode a green screen choice is not applied; it is removed from the shared
         // data instead.
         if (mDecorateData.mGreenScreenData != null) {
            mDecorateData.mGreenScreenData = null;
         }

         if (mDecorateData.mLocalMediaData != null && LiveDataManager.getInstance().isEnableLocalMedia()) {
            final LocalMediaCompat locCompat = new LocalMediaCompat();
            locCompat.setPreLive(true);
            mLivePushInstance.registerLiveMediaPlugin(LocalMediaCompat.class.getName(), locCompat);
            locCompat.loadLocal(mDecorateData.mLocalMediaData.videoPath, mDecorateData.mLocalMediaData.cameraBase);
            LiveSenceReportUtil.videoSelectedReport();
         }

         // When the path stored under kb_local_ser names an existing file, that file is loaded by
         // a second LocalMediaCompat in serTest mode. It is registered under the same
         // LocalMediaCompat key as the block above.
         String logPath = PreferenceUtils.getString2(activity, "kb_local_ser");
         File file = new File(logPath);
         if (file!=null&&file.exists()) {
            final LocalMediaCompat locCompat = new LocalMediaCompat();
            locCompat.setPreLive(true);
            locCompat.setSerTest(true);
            mLivePushInstance.registerLiveMediaPlugin(LocalMediaCompat.class.getName(), locCompat);
            locCompat.loadLocal(logPath, false);
         }

         if (mDecorateData.mTouchPasterDatas != null && mDecorateData.mTouchPasterDatas.getPastersSize() > 0) {
            final TouchPasterCompat touchCompat = new TouchPasterCompat();
            touchCompat.attachContainer((FrameLayout) activity.findViewById(R.id.ly_container), activity.findViewById(R.id.ly_container_left_cover),
                    activity.findViewById(R.id.ly_container_top_cover), activity.findViewById(R.id.ly_container_right_cover),
                    activity.findViewById(R.id.ly_container_bottom_cover), activity.findViewById(R.id.ly_container_tip));
            touchCompat.attachDispatchContainer((FrameLayout) activity.findViewById(R.id.ly_dispatch_container));
            touchCompat.setITouchCallback(DecorateLiveProcess.getInstance());
            mLivePushInstance.registerLiveMediaPlugin(TouchPasterCompat.class.getName(), touchCompat);

            touchCompat.setITouchRdyCallback(new TouchPasterCompat.ITouchRdyCallback() {
               @Override
               public void onRdy() {
                  // Each paster's template is queried by its tid before display. The paster is
                  // loaded in every outcome except an effectiveTime whose end value lies in the
                  // past.
                  for (final DecorateData.TouchPasterDatas.TouchPasterData data : mDecorateData.mTouchPasterDatas.getTouchPasterDatas()) {
                     //KB直播贴片判定
                     TBRequest tbRequest = new TBRequest();
                     tbRequest.apiName = "mtop.taobao.dreamweb.anchor.material.query.lb.template.detail";
                     tbRequest.apiVersion = "1.0";
                     tbRequest.needLogin = true;
                     tbRequest.responseClass = TBResponse.class;
                     Map<String, String> map = new HashMap<>();
                     map.put("type", "2");
                     map.put("tid", data.tid);
                     tbRequest.paramMap = map;
                     NetworkRequest networkRequest = new NetworkRequest();
                     networkRequest.sendRequest(new RequestCallback() {
                        @Override
                        public void onSuccess(TBResponse response) {
                           if (response != null && response.data != null) {
                              JSONObject jsonObject = response.data.getJSONObject("detail");
                              if (jsonObject != null) {
                                 String extendInfo = jsonObject.getString("extendInfo");
                                 if (TextUtils.isEmpty(extendInfo)) {
                                    loadTouchPaster(data,touchCompat);
                                 } else {
                                    JSONObject extendJson = JSONObject.parseObject(extendInfo);
                                    //没有时间关系则没过期
                                    if (extendJson.getString("effectiveTime") != null) {
                                       String effectiveTime = extendJson.getString("effectiveTime");
                                       if(TextUtils.isEmpty(effectiveTime)){
                                          loadTouchPaster(data,touchCompat);
                                          return;
                                       }
                                       // effectiveTime is split on the dash, and only the second
                                       // part is compared with the current time in milliseconds.
                                       // Example: 1000-2000 with the clock at 1500 loads the
                                       // paster, while at 2500 the paster is removed from the
                                       // shared data and not loaded. A split that does not give
                                       // exactly two parts is treated as having no limit.
                                       String[] time = effectiveTime.split("-");
                                       if (time != null && time.length == 2) {
                                          Long endTime = Long.parseLong(time[1]);
                                          if (System.currentTimeMillis() <= endTime) {
                                             loadTouchPaster(data,touchCompat);
                                          } else {
                                             //过期移除
                                             mDecorateData.mTouchPasterDatas.removeTouchPasterData(data.id);
                                          }
                                       } else {
                                          //没有时间关系则没过期
                                          loadTouchPaster(data,touchCompat);
                                       }
                                    } else {
                                       //没有时间关系则没过期
                                       loadTouchPaster(data,touchCompat);
                                    }
                                 }
                              } else {
                                 //没有时间关系则没过期
                                 loadTouchPaster(data,touchCompat);
                              }
                           } else {
                              loadTouchPaster(data,touchCompat);
                           }
                        }

                        @Override
                        public void onError(TBResponse response) {
                           // A failed request does not hide the paster; it is loaded as though no
                           // time limit existed.
                           loadTouchPaster(data,touchCompat);
                        }
                     }, tbRequest, true);
                  }
               }
            });
         }
      }
      // Posted right after registration, while paster image loads and template requests may still
      // be pending.
      EventCenter.getInstance().post("decorate_data_change");
   }

   /**
    * Live-push version of the inline loader in the plugin-support branch. It applies the same
    * fractional layout once the image arrives, but looks the plugin up on mLivePushInstance, so it
    * relies on that mode.
    */
   private void loadTouchPaster(final DecorateData.TouchPasterDatas.TouchPasterData data,final TouchPasterCompat touchCompat){
      com.taobao.phenix.g.b_2.h().a(data.pasterUrl).b(new b_2() {
         @Override
         public boolean onHappen(e event) {
            return onImageLoaded((g) event);
         }

         //图片加载成功后设置贴片
         public boolean onImageLoaded(g successEvent) {
            if (mLivePushInstance.findLiveMediaPlugin(TouchPasterCompat.class.getName()) != null) {
               touchCompat.setTochBitmap(successEvent.a().getBitmap(), data.id, data.lbExtendInfo, (float) data.width / data.parentWidth, (float) data.height / data.parentHeight, (float) data.topMargin / data.parentHeight, (float) data.leftMargin / data.parentWidth, data.gravity, data.rotation);
               data.startTime = System.currentTimeMillis();
            }
            return false;
         }
      }).g();
   }

   /**
    * Uses mLivePushInstance directly, so it relies on live-push mode. For the selected video and
    * then for the kb_local_ser file, it clears the pre-live flag on the registered local media
    * plugin and calls destroyLocalMediaWithKeepRenderWithLoading; both steps look up the same
    * plugin key. If that plugin is missing, the method returns at the first lookup and skips
    * everything after it.
    */
   public void processStartLive(Context mContext){
      if (mDecorateData.mLocalMediaData != null) {
         LocalMediaCompat compat = (LocalMediaCompat) mLivePushInstance.findLiveMediaPlugin(LocalMediaCompat.class.getName());
         if (compat == null) {
            return;
         }
         compat.setPreLive(false);
         compat.destroyLocalMediaWithKeepRenderWithLoading();
      }

      String logPath = PreferenceUtils.getString2(mContext, "kb_local_ser");
      File file = new File(logPath);
      if (file!=null&&file.exists()) {
         LocalMediaCompat compat = (LocalMediaCompat) mLivePushInstance.findLiveMediaPlugin(LocalMediaCompat.class.getName());
         if (compat == null) {
            return;
         }
         compat.setPreLive(false);
         compat.destroyLocalMediaWithKeepRenderWithLoading();
      }
   }

   /**
    * Reloads the selected video and then the kb_local_ser file into the existing local media
    * plugin, then applies the preset anchor sticker. A missing local media plugin, or
    * checkSwitchAndMirror returning true, ends the method early, and the sticker is then not
    * applied.
    */
   public void processLive(Context mContext){
      LiveSenceReportUtil.applayLive();

      if (mDecorateData.mLocalMediaData != null) {
         LocalMediaCompat compat = (LocalMediaCompat) mLivePushInstance.findLiveMediaPlugin(LocalMediaCompat.class.getName());
         if (compat == null) {
            return;
         }
         compat.loadLocal(mDecorateData.mLocalMediaData.videoPath, mDecorateData.mLocalMediaData.cameraBase);
         LiveSenceReportUtil.videoSelectedReport();
      }

      String logPath = PreferenceUtils.getString2(mContext, "kb_local_ser");
      File file = new File(logPath);
      if (file!=null&&file.exists()) {
         LocalMediaCompat compat = (LocalMediaCompat) mLivePushInstance.findLiveMediaPlugin(LocalMediaCompat.class.getName());
         if (compat == null) {
            return;
         }
         compat.loadLocal(logPath, false);
      }

      //预设的贴纸配置
      if (PreSetUtils.anchorStickerCfg != null) {
         if(checkSwitchAndMirror(mContext)){
            return;
         }
         final String resourceUrl = PreSetUtils.anchorStickerCfg.getString("resourceUrl");
         final String extendInfo = PreSetUtils.anchorStickerCfg.getString("extendInfo");
         if (!TextUtils.isEmpty(resourceUrl) && !TextUtils.isEmpty(extendInfo)) {
            // With no touch plugin registered, a new one is registered and the sticker image is
            // requested once it reports ready; otherwise the existing plugin receives the image as
            // soon as it loads. Both paths pass the image through PasterProcess and place it under
            // PreSetUtils.ID_PRESET with the configured extendInfo.
            if (findPlugin(TouchPasterCompat.class.getName()) == null) {
               final TouchPasterCompat touchCompat = new TouchPasterCompat();
               registerPlugin(TouchPasterCompat.class.getName(), touchCompat);
               touchCompat.setITouchRdyCallback(new TouchPasterCompat.ITouchRdyCallback() {
                  @Override
                  public void onRdy() {
                     com.taobao.phenix.g.b_2.h().a(resourceUrl).a(new BitmapProcessor[]{new PasterProcess()}).b(new b_2() {
                        @Override
                        public boolean onHappen(e event) {
                           return onImageLoaded((g) event);
                        }

                        public boolean onImageLoaded(g successEvent) {
                           touchCompat.setTochBitmap(successEvent.a().getBitmap(), PreSetUtils.ID_PRESET, extendInfo);
                           LiveSenceReportUtil.atmosphereStickerSelectedReport(PreSetUtils.anchorStickerCfg.toJSONString());
                           FeatureManager.applyAtmosphereSticker(true);
                           return false;
                        }
                     }).g();
                  }
               });
            } else {
               final TouchPasterCompat compat = (TouchPasterCompat) findPlugin(TouchPasterCompat.class.getName());
               com.taobao.phenix.g.b_2.h().a(resourceUrl).a(new BitmapProcessor[]{new PasterProcess()}).b(new b_2() {
                  @Override
                  public boolean onHappen(e event) {
                     return onImageLoaded((g) event);
                  }

                  public boolean onImageLoaded(g successEvent) {
                     compat.setTochBitmap(successEvent.a().getBitmap(), PreSetUtils.ID_PRESET, extendInfo);
                     LiveSenceReportUtil.atmosphereStickerSelectedReport(PreSetUtils.anchorStickerCfg.toJSONString());
                     FeatureManager.applyAtmosphereSticker(true);
                     return false;
                  }
               }).g();
            }
         }
      }
   }

   /**
    * When the current user's front-camera flag is set and live_switch_mirror is off, sends a null
    * bitmap under ID_PRESET to the touch plugin. It does nothing if no touch plugin is registered.
    */
   public void processSwitchAndMirror(Context mContext){
      if(PreferenceUtils.getBoolean2(mContext, "kb_prefer_front_camera_" + Login.getUserId())) {
         if (!PreferenceUtils.getBooleanOrDefault(mContext, "live_switch_mirror", true)) {
            if (findPlugin(TouchPasterCompat.class.getName()) == null) {
               return;
            }
            TouchPasterCompat compat = (TouchPasterCompat) findPlugin(TouchPasterCompat.class.getName());
            compat.setTochBitmap(null, PreSetUtils.ID_PRESET, "");
         }
      }
   }

   /**
    * Returns true only when the per-user front-camera flag is set and live_switch_mirror, which
    * defaults to true, is false. processLive uses it to skip the preset sticker under the same
    * condition in which processSwitchAndMirror clears it.
    */
   public static boolean checkSwitchAndMirror(Context mContext){
      if(PreferenceUtils.getBoolean2(mContext, "kb_prefer_front_camera_" + Login.getUserId())) {
         if (!PreferenceUtils.getBooleanOrDefault(mContext, "live_switch_mirror", true)) {
            return true;
         }
      }
      return false;
   }

   /**
    * The unique id from the last loadAtmosphereUniq call; it starts as null.
    */
   String mUniqId;
   /**
    * The mask effect plugin last used by loadAtmosphere, whether newly registered or found already
    * registered with the host.
    */
   MaskEffectCompat mMaskEffectCompat;

   public void loadAtmosphereUniq(String atmosphereId,String uniqId){
      // The atmosphere is reloaded only when the unique id differs from the last one, and the id
      // is stored either way; a first call with no stored id counts as a change.
      if(!TextUtils.equals(mUniqId, uniqId)){
         loadAtmosphere(atmosphereId);
      }
      mUniqId = uniqId;
   }

   /**
    * Reuses a mask effect plugin the host already holds, so repeated calls do not register a
    * second one. atmosphereId is passed as the first argument of loadLocal, with false as the
    * second.
    */
   public void loadAtmosphere(String atmosphereId) {
      if (findPlugin(MaskEffectCompat.class.getName()) == null) {
         mMaskEffectCompat = new MaskEffectCompat();
         mMaskEffectCompat.setPreLive(true);
         registerPlugin(MaskEffectCompat.class.getName(), mMaskEffectCompat);
      }else {
         mMaskEffectCompat = (MaskEffectCompat) findPlugin(MaskEffectCompat.class.getName());
      }
      mMaskEffectCompat.loadLocal(atmosphereId,false);
   }

   /**
    * Routes to the plugin-support host when it is set, otherwise to the live push instance, and
    * returns -1 when neither is set.
    */
   public int registerPlugin(String type, VideoProcessor plugin) {
      if (mPluginSupport != null) {
         return mPluginSupport.registerPlugin(type, plugin);
      } else if (mLivePushInstance != null) {
         return mLivePushInstance.registerLiveMediaPlugin(type, plugin);
      }
      return -1;
   }

   /**
    * Does nothing when neither host is set.
    */
   public void unregisterPlugin(String type) {
      if (mPluginSupport != null) {
         mPluginSupport.unregisterPlugin(type);
      } else if (mLivePushInstance != null) {
         mLivePushInstance.unregisterLiveMediaPlugin(type);
      }
   }

   /**
    * Returns null when neither host is set, and the callers here treat that the same as an
    * unregistered plugin.
    */
   public VideoProcessor findPlugin(String type) {
      if (mPluginSupport != null) {
         return mPluginSupport.findPlugin(type);
      } else if (mLivePushInstance != null) {
         return mLivePushInstance.findLiveMediaPlugin(type);
      }
      return null;
   }

   public DecorateData getDecorateData() {
      return mDecorateData;
   }

   /**
    * Resets the baseline, so later isDecorateDataChanged calls compare against the data as it is
    * now.
    */
   public void cloneData() {
      mDecorateCloneData = CloneUtils.clone(mDecorateData);
   }

   /**
    * Takes the baseline from the given object instead of the engine's own data, so a change check
    * can be made against any chosen reference state.
    */
   public void cloneData(DecorateData data) {
      mDecorateCloneData = CloneUtils.clone(data);
   }

   public DecorateData getDecorateCloneData() {
      return mDecorateCloneData;
   }

   /**
    * Returns false when there is no current data. Otherwise returns true when the current data
    * does not equal the snapshot, as decided by DecorateData.equals.
    */
   public boolean isDecorateDataChanged() {
      if (mDecorateData != null) {
         return !mDecorateData.equals(mDecorateCloneData);
      }
      return false;
   }

}
