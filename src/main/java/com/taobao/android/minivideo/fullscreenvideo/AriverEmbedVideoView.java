/*
 * Embeds a video player in a mini-app page, driven by the host through onCreate, getView, render
 * params and bridge messages, and reports a state change back to the render side. getView inflates
 * the layout, reads the initial params into fields, and sets up the player once storage
 * permissions are granted, either at once or later through a local broadcast or
 * onRequestPermissionResult. onReceivedRender and the "setup" message both copy url, loop,
 * objectFit and poster into shared fields, push them to the player and load a thumbnail on a
 * background thread; only the render path then starts playback. Later calls such as startPlayback,
 * the visibility handler and the permission callbacks read these fields, so the last value written
 * wins.
 */
package com.taobao.android.minivideo.fullscreenvideo;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.fastjson.JSONObject;
import com.fentetra.mini_media_common.MiniMediaCallback;
import com.taobao.android.minivideo.R;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AriverEmbedVideoView extends BaseEmbedView {
  private View rootView;
  MyTBMiniAppVideoStd videoView;
  /**
   * Set in onCreate only when the page context exists; getView, onReceivedMessage and
   * onReceivedRender dereference it, so onCreate must run first.
   */
  private WeakReference<Context> activityRef;
  /**
   * Strong reference taken in getView and used for toasts, for posting bitmaps from worker threads
   * to the UI thread, and for permission checks.
   */
  private Activity activity;
  private boolean loop;
  private boolean controlsShown;
  private boolean muted;
  private String videoUrl;
  private String objectFitMode;
  private String posterUrl;
  /**
   * -1 when the init param is absent, 1 after requestFullScreen and 0 after exitFullScreen.
   */
  private int fullScreenStatus;

  @Override
  public void onCreate(Map<String, String> params) {
    super.onCreate(params);
    // mOuterPage is read right after super.onCreate; sendEvent treats a null mOuterPage as a sign
    // that super.onCreate was not called.
    PageContext pageContext = mOuterPage.getPageContext();
    if (pageContext != null) {
      activityRef = new WeakReference<Context>(pageContext.getActivity());
    }
  }

  @Override
  public View getView(int layoutParamWidth, int layoutParamHeight, String layoutParamWidthStr, String layoutParamHeightStr, Map<String, String> initParam) {
    // Resolves the activity stored in onCreate, so this must run after onCreate has set
    // activityRef.
    activity = (Activity) activityRef.get();
    rootView = LayoutInflater.from(activity).inflate(R.layout.activity_main_mini_app, null);
    videoView = (MyTBMiniAppVideoStd) rootView.findViewById(R.id.jz_video);
    if (initParam != null) {
      parseParams(initParam);
    }
    // Player setup waits for the permission result: when granted it sets up with looping always
    // on, regardless of the parsed loop flag; when denied it shows a toast and hides the view,
    // which is still returned.
    requestPermission(this.activity, new PermissionCallback() {
      @Override
      public void onGranted() {
        videoView.setUp(videoUrl, "饺子快长大", 0, true);
      }

      @Override
      public void onDenied(String permission) {
        Toast.makeText(activity, "您拒绝了本次服务所需要的权限,本次服务无法正常提供", Toast.LENGTH_LONG).show();
        rootView.setVisibility(View.INVISIBLE);
      }
    }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET});
    return rootView;
  }

  private void parseParams(Map<String, String> initParam) {
    // Flags use exact string matches: loop and controls need "true" and muted needs "1"; any other
    // value, including "" for a missing key, gives false.
    loop = TextUtils.equals(getParam(initParam, "loop"), "true");
    videoUrl = getParam(initParam, "url");
    videoUrl = com.alibaba.triver.kit.api.c.c_2.a(videoUrl);
    objectFitMode = getParam(initParam, "objectFit");
    posterUrl = getParam(initParam, "videoPoster");
    if (posterUrl.startsWith("//")) {
      posterUrl = "http:" + posterUrl;
    }
    muted = TextUtils.equals(getParam(initParam, "muted"), "1");
    controlsShown = TextUtils.equals(getParam(initParam, "controls"), "true");
    // A missing key falls back to "-1"; a non-numeric value throws NumberFormatException out of
    // getView.
    fullScreenStatus = Integer.valueOf(getParam(initParam, "fullScreenStatus", "-1"));
  }

  /**
   * Returns "" when the key is absent; a key that is present but mapped to null becomes the string
   * "null" through String.valueOf.
   */
  private String getParam(Map<String, String> initParam, String key) {
    return initParam.containsKey(key) ? String.valueOf(initParam.get(key)) : "";
  }

  private String getParam(Map<String, String> initParam, String key, String defaultValue) {
    return initParam.containsKey(key) ? String.valueOf(initParam.get(key)) : defaultValue;
  }

  /**
   * Notifies the render side, sets the player up again with the current url and loop, then acts on
   * the player state: state 0 starts playback unless a wifi tip is due, and state 5 restarts it.
   * Any other state only gets the fit mode and hidden controls. mCallback is answered only when
   * videoView exists and no wifi dialog cut the method short.
   */
  private void startPlayback(final MiniMediaCallback mCallback) {
    notifyStateChange();

    if (videoView != null) {
      if (!TextUtils.isEmpty(videoUrl)) {
        videoView.setUp(videoUrl, "饺子快长大", 0, loop);
      }
      if (videoView.currentState == 0) {
        // Remote sources (those not starting with "file" or "/") on a non-wifi connection show the
        // wifi dialog while the static flag is unset; the early return then skips the fit mode,
        // the controls and the callback reply.
        if (!videoView.TBMiniAppDataSource.getCurrentUrl().toString().startsWith("file")
          && !videoView.TBMiniAppDataSource.getCurrentUrl().toString().startsWith("/")
          && !MiniConfigFactory.isWifiConnected(videoView.getContext())) {
          if (!TBMiniAppVideo.WIFI_TIP_DIALOG_SHOWED) {
            videoView.showWifiDialog();
            return;
          }
        }
        videoView.startVideo();
        videoView.onStatePlaying();
        videoView.onEvent(0);
      } else if (videoView.currentState == 5) {
        videoView.onEvent(4);
        videoView.startVideo();
        videoView.onStatePlaying();
      }
      // Maps objectFit to a display type: contain to 0, fill to 1, cover to 2. Any other value
      // leaves the current type, which is set through a static call rather than on this view.
      if ("contain".equals(objectFitMode)) {
        MyTBMiniAppVideoStd.setVideoImageDisplayType(0);
      } else if ("fill".equals(objectFitMode)) {
        MyTBMiniAppVideoStd.setVideoImageDisplayType(1);
      } else if ("cover".equals(objectFitMode)) {
        MyTBMiniAppVideoStd.setVideoImageDisplayType(2);
      }
      videoView.dissmissControlView();
      mCallback.sendEmpty();
    }
  }

  @Override
  public void onReceivedMessage(String action, JSONObject params, final BridgeCallback callback) {
    // A new wrapper is made for each message; a null params replies with an empty map before any
    // action is checked, even for actions that read nothing from params.
    MiniMediaCallback mCallback = new MiniMediaCallback(callback, (Activity) activityRef.get());
    if (params == null) {
      mCallback.sendEmptyMap();
      return;
    }

    try {
      if ("pause".equals(action)) {
        if (videoView != null) {
          videoView.onStatePause();
          SdkLog.onPause();
        }
        return;
      } else if ("requestFullScreen".equals(action)) {
        fullScreenStatus = 1;
        if (videoView != null) {
          videoView.startWindowFullscreen();
        }
        return;
      } else if ("exitFullScreen".equals(action)) {
        fullScreenStatus = 0;
        if (videoView != null) {
          TBMiniAppVideo.backPress();
        }
        return;
      } else if ("showStatusBar".equals(action)) {
        controlsShown = true;
        // videoView is used without a null check here and in the later branches; any exception
        // lands in the catch below, which replies with an empty map.
        videoView.shouldShowControls = "1";
        return;
      } else if ("changeControllerStatus".equals(action)) {
        // The raw status string goes to the player, while controlsShown is true only for "1", so
        // "true" or null count as hidden in the flag.
        String status = params.getString("status");
        controlsShown = TextUtils.equals(status, "1");
        videoView.shouldShowControls = status;
        return;
      } else if ("mute".equals(action)) {
        // The stored mute state is reapplied by later setup and render calls.
        muted = params.getBoolean("ison");
        videoView.setMuted(muted);
        return;
      } else if ("setup".equals(action)) {
        // Repeats onReceivedRender's configuration without starting playback; optional keys keep
        // their previous values when absent, but videoUrl is always replaced.
        videoUrl = params.getString("videoUrl");
        videoUrl = com.alibaba.triver.kit.api.c.c_2.a(videoUrl);
        if (params.containsKey("isLoop")) {
          loop = params.getBoolean("isLoop");
        }
        if (params.containsKey("objectFit")) {
          objectFitMode = params.getString("objectFit");
        }
        if (params.containsKey("poster")) {
          posterUrl = params.getString("poster");
          if (!TextUtils.isEmpty(posterUrl) && posterUrl.startsWith("//")) {
            posterUrl = "http:" + posterUrl;
          }
        }
        videoView.setMuted(muted);
        if (controlsShown) {
          videoView.shouldShowControls = "1";
        } else {
          videoView.shouldShowControls = "0";
        }
        if ("contain".equals(objectFitMode)) {
          MyTBMiniAppVideoStd.setVideoImageDisplayType(0);
        } else if ("fill".equals(objectFitMode)) {
          MyTBMiniAppVideoStd.setVideoImageDisplayType(1);
        } else if ("cover".equals(objectFitMode)) {
          MyTBMiniAppVideoStd.setVideoImageDisplayType(2);
        }
        // A poster takes priority, and the first video frame is extracted only when there is no
        // poster; both load off the UI thread and post the bitmap back through activity.
        if (!TextUtils.isEmpty(posterUrl)) {
          loadPosterImage();
        } else if (!TextUtils.isEmpty(videoUrl)) {
          loadFrameThumbnail(videoUrl, new BitmapCallback() {
            @Override
            public void onBitmap(final Bitmap bitmap) {
              activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  videoView.thumbImageView.setImageBitmap(bitmap);
                }
              });
            }
          });
        }
        return;
      } else if ("stop".equals(action)) {
        // Stops the player state and then releases the player.
        videoView.onStateStop();
        videoView.release();
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
      mCallback.sendEmptyMap();
      return;
    }

    // Unhandled actions, including "seek", end up here
    mCallback.sendEmptyMap();
  }

  /**
   * Sends onChangeState with state 5 to the render side and does nothing with the response.
   */
  private void notifyStateChange() {
    JSONObject param = new JSONObject();
    param.put("state", Integer.valueOf(5));
    sendEvent("onChangeState", param, new IEmbedCallback() {
      @Override
      public void onResponse(JSONObject resultData) {
        resultData.toString();
      }
    });
  }

  /**
   * Prefixes every event except onToWebViewMessage, e.g. "onChangeState" becomes
   * "nbcomponent.video.onChangeState". The element id is written into the caller's params object
   * itself, which is then nested under "data"; with null params an empty object is sent.
   */
  @Override
  public void sendEvent(String event, JSONObject params, final IEmbedCallback embedCallback) {
    if (mOuterPage == null) {
      throw new IllegalStateException("You should call super.onCreate first!!!");
    }
    JSONObject paramsJson = new JSONObject();
    if (!event.equals("onToWebViewMessage")) {
      event = "nbcomponent." + getType() + "." + event;
    }
    if (params != null) {
      params.put("element", mViewId);
      paramsJson.put("data", params);
    }

    Render render = mOuterPage.getRender();
    // Targets the worker found by the render's own worker id and forwards the render's reply to
    // embedCallback when one is given.
    EngineUtils.sendToRender(render,
        render.getEngine().getEngineRouter().getWorkerById(EngineUtils.getWorkerId(render)),
        event, paramsJson,
        new SendToRenderCallback() {
          @Override
          public void onCallBack(JSONObject jsonObject) {
            if (embedCallback != null) {
              embedCallback.onResponse(jsonObject);
            }
          }
        });
  }

  /**
   * Applies src and the optional loop, objectFit and poster keys, loads a thumbnail, then starts
   * playback, which answers callback.
   */
  @Override
  public void onReceivedRender(JSONObject params, final BridgeCallback callback) {
    notifyStateChange();
    videoUrl = params.getString("src");
    videoUrl = com.alibaba.triver.kit.api.c.c_2.a(videoUrl);
    if (params.containsKey("loop")) {
      loop = params.getBoolean("loop");
    }
    if (params.containsKey("objectFit")) {
      objectFitMode = params.getString("objectFit");
    }
    if (params.containsKey("poster")) {
      posterUrl = params.getString("poster");
      if (!TextUtils.isEmpty(posterUrl) && posterUrl.startsWith("//")) {
        posterUrl = "http:" + posterUrl;
      }
    }
    // Muted and controls are not read from params here; values from initParam or earlier messages
    // are applied again.
    videoView.setMuted(muted);
    if (controlsShown) {
      videoView.shouldShowControls = "1";
    } else {
      videoView.shouldShowControls = "0";
    }
    if ("contain".equals(objectFitMode)) {
      MyTBMiniAppVideoStd.setVideoImageDisplayType(0);
    } else if ("fill".equals(objectFitMode)) {
      MyTBMiniAppVideoStd.setVideoImageDisplayType(1);
    } else if ("cover".equals(objectFitMode)) {
      MyTBMiniAppVideoStd.setVideoImageDisplayType(2);
    }
    if (!TextUtils.isEmpty(posterUrl)) {
      loadPosterImage();
    } else if (!TextUtils.isEmpty(videoUrl)) {
      loadFrameThumbnail(videoUrl, new BitmapCallback() {
        @Override
        public void onBitmap(final Bitmap bitmap) {
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              videoView.thumbImageView.setImageBitmap(bitmap);
            }
          });
        }
      });
    }
    startPlayback(new MiniMediaCallback(callback, (Activity) activityRef.get()));

  }

  @Override
  public String getType() {
    return "video";
  }

  /**
   * Fetches the poster on a new thread with a 5 second connect timeout. Only codes whose first
   * digit is 2 are decoded, so 200 is shown and 404 is skipped. Failures are only logged and the
   * thumbnail stays unchanged.
   */
  private void loadPosterImage() {
    new Thread(new Runnable() {
      HttpURLConnection connection = null;

      @Override
      public void run() {
        try {
          // posterUrl is read when the thread runs, so a change made before then is the one
          // fetched.
          connection = (HttpURLConnection) new URL(posterUrl).openConnection();
          connection.setConnectTimeout(5000);
          connection.connect();
          String responseCode = "" + connection.getResponseCode();
          if (responseCode.startsWith("2")) {
            final Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                videoView.thumbImageView.setImageBitmap(bitmap);
              }
            });
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          if (connection != null) {
            // Disconnects in finally, so the connection is closed on both the success and the
            // failure path.
            connection.disconnect();
          }
        }
      }
    }).start();
  }

  private interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
  }

  /**
   * Below API 23 it grants at once. Otherwise it checks only read and write external storage: if
   * both are held it grants at once, else it requests the passed permissions with code 33 and
   * registers a PerReceiver for the "actionRequestPermissionsResult" local broadcast. A throwable
   * is logged, and then neither callback fires.
   */
  private void requestPermission(Activity activity, PermissionCallback callback, String... permission) {
    try {
      if (Build.VERSION.SDK_INT < 23) {
        if (callback != null) callback.onGranted();
        return;
      }
      if (PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
          PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        callback.onGranted();
      } else {
        ActivityCompat.requestPermissions(activity, permission, 33);
        LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(callback), new IntentFilter("actionRequestPermissionsResult"));
      }
    } catch (Throwable e) {
      Log.e("Bridge", Log.getStackTraceString(e));
    }
  }

  /**
   * Releases the player on pause; onWebViewResume does nothing, so the player comes back only
   * after a later setup, render or visibility call.
   */
  @Override
  public void onWebViewPause() {
    try {
      if (videoView != null) {
        videoView.release();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onWebViewResume() {
  }

  @Override
  public void onAttachedToWebView() {
  }

  @Override
  public void onDetachedToWebView() {
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (videoView != null) {
      videoView.release();
    }
  }

  @Override
  public Bitmap getSnapshot() {
    return null;
  }

  /**
   * Handles the result broadcast for request code 33: the first non-zero grant result reports that
   * permission as denied and stops the scan, and otherwise it reports granted. It unregisters
   * itself after any broadcast that does not throw, whatever the code, so it handles at most one
   * result.
   */
  private static class PerReceiver extends BroadcastReceiver {
    PermissionCallback callback;

    PerReceiver(PermissionCallback callback) {
      this.callback = callback;
    }

    public void onReceive(Context context, Intent intent) {
      try {
        if (intent.getIntExtra("requestCode", 0) == 33) {
          int[] grantResults = intent.getIntArrayExtra("grantResults");
          String[] permissions = intent.getStringArrayExtra("permissions");
          boolean all = true;
          int i = 0;
          // A null grantResults skips the loop and leaves all true, so it counts as granted.
          while (grantResults != null && i < grantResults.length) {
            if (grantResults[i] != 0) {
              this.callback.onDenied(permissions[i]);
              all = false;
              break;
            }
            i++;
          }
          if (all) {
            this.callback.onGranted();
          }
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
      } catch (Throwable e) {
        Log.e("Bridge", Log.getStackTraceString(e));
      }

    }
  }

  private interface PermissionCallback {
    void onGranted();

    void onDenied(String permission);
  }

  /**
   * Uses the same rule as PerReceiver but ignores requestCode: any result that is not granted
   * denies, while a null or empty array counts as granted and sets up the player with looping on.
   */
  @Override
  public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    boolean granted = true;
    for (int i = 0; grantResults != null && i < grantResults.length; ++i) {
      if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
        granted = false;
        break;
      }
    }
    if (granted) {
      videoView.setUp(videoUrl, "饺子快长大", 0, true);
    } else {
      Toast.makeText(activity, "您拒绝了本次服务所需要的权限,本次服务无法正常提供", Toast.LENGTH_LONG).show();
      rootView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Visibility 0 releases the player and 1 sets it up again with the current url and loop; other
   * values do nothing, and exceptions are only logged.
   */
  @Override
  public void onEmbedViewVisibilityChanged(int visibility) {
    try {
      if (visibility == 0) {
        if (videoView != null) {
          videoView.release();
        }
      } else if (visibility == 1) {
        if (videoView != null) {
          videoView.setUp(videoUrl, "饺子快长大", 0, loop);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Extracts the sync frame nearest time 0 on a new thread. Urls starting with "http", https
   * included, use the header-map overload, and all others are passed as a path. The callback runs
   * on the worker thread, so callers post to the UI thread. On failure it only logs and the
   * callback is not called. The retriever is released in finally, and errors from release are
   * swallowed.
   */
  public void loadFrameThumbnail(final String url, final BitmapCallback callback) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
          if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            metadataRetriever.setDataSource(url, new HashMap<String, String>());
          } else {
            metadataRetriever.setDataSource(url);
          }
          Bitmap thumbnail = metadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
          if (callback != null) {
            callback.onBitmap(thumbnail);
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          try {
            metadataRetriever.release();
          } catch (RuntimeException ex) {
          }
        }
      }
    }).start();
  }
}
