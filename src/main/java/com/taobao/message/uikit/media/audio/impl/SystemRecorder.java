/*
 * Records a voice message through a pluggable recorder, picked from the configured audio provider
 * or a default one, and reports progress and results to one listener on the UI thread. start()
 * asks for the record-audio permission and then runs RecorderStartTask, which creates the output
 * file, takes audio focus and starts the recorder in the background. On success a 60-second
 * countdown timer reports amplitude, and a polling thread waits for stop() or cancel() to clear
 * the recording flag before it stops the recorder. The volatile flags recording, needSend and
 * readyStart are shared across the UI thread, the background task, the polling thread and the
 * recorder callback.
 */
package com.taobao.message.uikit.media.audio.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;

import com.taobao.message.kit.apmmonitor.business.base.thread.CMThread;
import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.ConfigManager;
import com.taobao.message.uikit.media.audio.AudioEncodeType;
import com.taobao.message.uikit.media.audio.AudioInfo;
import com.taobao.message.uikit.media.audio.AudioRecordCallback;
import com.taobao.message.uikit.media.audio.ChattingRecorder;
import com.taobao.message.uikit.media.audio.IAudioRecorder;
import com.taobao.message.uikit.media.audio.OnVoiceChangedListener;
import com.taobao.message.uikit.permission.PermissionHelper;
import com.taobao.message.uikit.provider.AudioMediaProvider;
import com.taobao.runtimepermission.CameraManualFocusCompat;

import java.io.File;
import java.io.IOException;

public class SystemRecorder implements IAudioRecorder {

  private ChattingRecorder mChattingRecorder;
  private VoiceCountDownTimer mCountDownTimer;
  private OnVoiceChangedListener mOnVoiceChangedListener;
  /**
   * Built fresh for each session by RecorderStartTask and handed to the recorder as the session's
   * input.
   */
  private volatile AudioInfo audioInfo;
  private File audioFile;
  private long mRecordTime;
  /**
   * Cleared by stop(), cancel() or the recorder callback; WaitingRecordThread polls it to decide
   * when to stop the recorder.
   */
  private volatile boolean recording;
  private volatile boolean needSend;
  /**
   * Guards against overlapping sessions: start() clears it, and it is set again only on permission
   * denial, a failed start, or when WaitingRecordThread ends.
   */
  private volatile boolean readyStart = true;
  private String mConsole;
  private String mGroup;
  @Nullable private AudioManager mAudioManager;
  private FocusHelper mFocusHelper;

  public SystemRecorder(String console, String group) {
    AudioMediaProvider audioMediaProvider = ConfigManager.getInstance().getAudioMediaProvider();
    if (audioMediaProvider != null) {
      mChattingRecorder = audioMediaProvider.getChattingRecorder();
    }
    if (mChattingRecorder == null) {
      mChattingRecorder = new ChattingRecorderDefault();
    }
    this.mConsole = console;
    this.mGroup = group;
    mAudioManager = (AudioManager) Env.getApplication().getSystemService(Context.AUDIO_SERVICE);
    mFocusHelper = new FocusHelper();
  }

  private static final String TAG = "SystemRecorder";
  /**
   * Receives recorder events on whatever thread the recorder uses, so each listener call is posted
   * to the UI thread.
   */
  private AudioRecordCallback callback = new AudioRecordCallback() {
    @Override public void onSuccess(final AudioInfo audioInfo) {
      recording = false;
      if (needSend) {
        // A recording counts as sendable only if it has a positive play time and a non-empty file;
        // otherwise it is treated as too short.
        if (audioInfo.playTime > 0  && audioFile.exists() && audioFile.length() > 0
        ) {
          ResourceCacheHelper.getInstance().asyncSaveLocalPath(mConsole,mGroup,audioFile.getAbsolutePath(),audioFile.getAbsolutePath());
          final AudioInfo info = new AudioInfo();
          info.localFile = new File(audioFile.getAbsolutePath());
          info.soundWave = mChattingRecorder.getSoundWave();
          info.playTime = audioInfo.playTime;
          info.encodeType = audioInfo.encodeType;
          info.audioText = audioInfo.audioText;
          // Play time is capped to match the 60-second timer, so a reported 73 becomes 60.
          if (info.playTime > 60) {
            info.playTime = 60;
          }
          UIHandler.post(new Runnable() {
            @Override public void run() {
              if (mOnVoiceChangedListener != null) {
                MessageLog.d(TAG, "onRecordFinish");
                mOnVoiceChangedListener.onRecordFinish(info);
              }

            }
          });
        } else {
          // The unusable file is removed so no empty or partial recording is left behind.
          if (audioFile.exists()){
            audioFile.delete();
          }
          UIHandler.post(new Runnable() {
            @Override public void run() {
              if (mOnVoiceChangedListener != null) {
                MessageLog.d(TAG, "onRecordTimeShort");
                mOnVoiceChangedListener.onRecordTimeShort();
              }
            }
          });
        }
      } else {
        // needSend is false only after cancel(), so the listener gets null and the file is not
        // cached.
        UIHandler.post(new Runnable() {
          @Override public void run() {
            if (mOnVoiceChangedListener != null) {
              MessageLog.d(TAG, "onRecordFinish");
              mOnVoiceChangedListener.onRecordFinish(null);
            }
          }

        });
      }

    }

    // An error is reported the same way as a cancel: finish with null.
    @Override public void onError(int code, String msg) {
      recording = false;
      UIHandler.post(new Runnable() {
        @Override public void run() {
          if (mOnVoiceChangedListener != null) {
            MessageLog.e(TAG, "onRecordError");
            mOnVoiceChangedListener.onRecordFinish(null);
          }
        }
      });
    }

    @Override public void onRecognizingResult(final String text) {
      UIHandler.post(new Runnable() {
        @Override public void run() {
          if (mOnVoiceChangedListener != null) {
            MessageLog.e(TAG, "onRecognizingResult");
            mOnVoiceChangedListener.onRecognizingResult(text);
          }
        }
      });
    }

    @Override public void onRecordTimeShort() {
      UIHandler.post(new Runnable() {
        @Override public void run() {
          if (mOnVoiceChangedListener != null) {
            MessageLog.e(TAG, "onRecordTimeShort");
            mOnVoiceChangedListener.onRecordTimeShort();
          }
        }
      });
    }
  };

  private int getAmpRate() {
    return mChattingRecorder.getAmpRate();
  }

  @Override public boolean isReady() {
    return readyStart;
  }

  @Override public void start() {
    MessageLog.d(TAG, "startRecord");
    // A second start() while a session is still open returns without doing anything.
    if (!readyStart) {
      return;
    }
    readyStart = false;
    recording = true;
    // Set here, when the session starts, so a cancel() at any later point makes onSuccess report
    // null instead of the file.
    needSend = true;
    // Cancels a timer left over from an earlier session so its ticks cannot reach the listener
    // during this one.
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }

    // The activity is taken now, before the asynchronous permission request, so the denial handler
    // uses the one that was current when recording began.
    final Activity activity = Env.getCurrentActivity();
    final String[] permissions = new String[] {Manifest.permission.RECORD_AUDIO};
    CameraManualFocusCompat.request(Env.getApplication(), permissions)
        .rationale(
            PermissionHelper.getRelationStr(Env.getApplication(), permissions, "当您录音时需要系统授权录音权限"))
        .onGranted(new Runnable() {
          @Override public void run() {
            // Falls back to "amr" when the encode type is neither AMR nor OGG.
            String mimeType = "amr";
            if (mChattingRecorder.getAudioEncodeType() == AudioEncodeType.AMR) {
              mimeType = AudioEncodeType.AMR.getMimeType();
            } else if (mChattingRecorder.getAudioEncodeType() == AudioEncodeType.OGG) {
              mimeType = AudioEncodeType.OGG.getMimeType();
            }
            // The file name is the current time in milliseconds plus the extension, placed under
            // the console and group cache path.
            final File audioFile = new File(ResourceCacheHelper.getInstance().makeLocalPath(mConsole,mGroup,
                System.currentTimeMillis() + "." + mimeType));
            new RecorderStartTask(audioFile).execute();
          }
        }).onDenied(new Runnable() {
      @Override public void run() {
        if (activity != null) {
          PermissionHelper.onPermissionDenied(activity, permissions);
        }
        if (mOnVoiceChangedListener != null){
          MessageLog.d(TAG, "onRecordStartError");
          mOnVoiceChangedListener.onRecordStartError();
        }
        // Re-arms start() because no session was opened.
        readyStart = true;

      }
    }).start();
  }

  @Override public void stop() {
    MessageLog.d(TAG, "stopRecord");
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }
    // Clearing the flag ends WaitingRecordThread's loop, which then stops the underlying recorder;
    // stop() itself does not.
    recording = false;
    mFocusHelper.considerReleaseAudioFocus(mAudioManager);
  }

  @Override public void cancel() {
    MessageLog.d(TAG, "stopRecord");
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }
    // Clearing needSend makes the later onSuccess report null and skip caching, even if the file
    // has content.
    needSend = false;
    recording = false;
    mFocusHelper.considerReleaseAudioFocus(mAudioManager);
  }

  @Override public void setOnVoiceChangedListener(OnVoiceChangedListener listener) {
    mOnVoiceChangedListener = listener;
  }

  /**
   * Reports amplitude and time left while a recording is active; onFinish only notifies the
   * listener and does not stop recording.
   */
  private class VoiceCountDownTimer extends CountDownTimer {
    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public VoiceCountDownTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    /**
     * With the 500 ms interval this fires about twice a second, passing the current amplitude and
     * the milliseconds left, for example near 59500 after the first half second.
     */
    @Override public void onTick(long millisUntilFinished) {
      if (recording && mOnVoiceChangedListener != null) {
        MessageLog.d(TAG, "Tick");
        mOnVoiceChangedListener.onVoiceChanged(getAmpRate(), millisUntilFinished);
      }
    }

    @Override public void onFinish() {
      if (recording && mOnVoiceChangedListener != null) {
        MessageLog.d(TAG, "onRecordTimeOut");
        mOnVoiceChangedListener.onRecordTimeOut();
      }

    }
  }

  private class RecorderStartTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Runs on the calling thread and sets the shared audioInfo and audioFile fields that the
     * callback later reads, so a new task replaces the previous session's file.
     */
    public RecorderStartTask(File file) {
      audioInfo = new AudioInfo();
      audioFile = file;
      audioInfo.localFile = audioFile;
      audioInfo.encodeType = mChattingRecorder.getAudioEncodeType();
    }

    @Override protected Boolean doInBackground(Void... voids) {
      MessageLog.d(TAG, "RecorderStartTask doInBackground");
      // stop() or cancel() may have run while the permission prompt was showing; in that case the
      // start is reported as failed.
      if (!recording) {
        return false;
      }
      UIHandler.post(new Runnable() {
        @Override public void run() {
          if (mOnVoiceChangedListener != null) {
            MessageLog.d(TAG, "onRecordStartReady");
            mOnVoiceChangedListener.onRecordStartReady();
          }
        }
      });
      try {
        audioFile.createNewFile();
      } catch (IOException e) {
        // If the file cannot be created, any partial file is deleted and false makes onPostExecute
        // report a start error and re-arm start().
        if (audioFile.exists()){
          audioFile.delete();
        }
        return false;
      }
      mFocusHelper.considerRequestFocus(mAudioManager);
      mChattingRecorder.startRecord(audioInfo,callback);
      // Start time in milliseconds, taken right after the recorder is started.
      mRecordTime = System.currentTimeMillis();
      return true;
    }

    @Override protected void onPostExecute(Boolean result) {
      super.onPostExecute(result);
      if (result) {
        // 60 * 1000 = 60000 ms total with a tick every 500 ms, about 120 ticks before onFinish.
        mCountDownTimer = new VoiceCountDownTimer(60 * 1000, 500);
        mCountDownTimer.start();
        // The thread that stops the recorder, started only once recording has begun successfully.
        new WaitingRecordThread(null, "RecorderTask", "RecorderTask").start();
      } else {
        if (mOnVoiceChangedListener != null) {
          MessageLog.d(TAG, "onRecordStartError");
          mOnVoiceChangedListener.onRecordStartError();
        }
        readyStart = true;
      }
    }
  }

  private class WaitingRecordThread extends CMThread {

    public WaitingRecordThread(Runnable target, String name, String tag) {
      super(target, name, tag);
    }

    @Override public void run() {
      super.run();
      MessageLog.d(TAG, "WaitingRecordThread start");
      // Busy-waits in 50 ms steps until stop(), cancel() or the callback clears the flag; an
      // interrupt is logged and the loop continues.
      while (recording) {
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      MessageLog.d(TAG, "WaitingRecordThread stop");
      // Runtime exceptions from stopping are caught so that readyStart below is still restored.
      try {
        mChattingRecorder.stop();
        mFocusHelper.considerReleaseAudioFocus(mAudioManager);
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
      // Re-arms start() only after the recorder has been stopped, so a new session cannot overlap
      // the old one.
      readyStart = true;
      MessageLog.d(TAG, "WaitingRecordThread end");
    }
  }
}
