/*
 * Records microphone audio to an AAC ADTS file and reports its loudness in decibels while
 * recording. startRecorder needs setAudioFile to have been called first; it configures and
 * prepares the MediaRecorder, starts it, then begins a polling loop in updateMicStatus that
 * re-posts itself on the shared Handler every SPACE milliseconds. stop and recycle release the
 * recorder, and stopListenerVolume removes the pending poll. Two listeners get callbacks: one when
 * the maximum duration is reached, and one with each new volume level.
 */
package com.taobao.android.miniaudio.audiorecord;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

/**
 * 聊天中录音的录音器
 */
public class ChattingRecorder {
  /*录音器*/
  private MediaRecorder mRecorder;
  /*是否开始了录音*/
  private boolean isStart = false;
  //录音的音量控件
  private final Handler mHandler = new Handler();
  /**
   * Each run calls updateMicStatus, which posts this same Runnable again, so one post keeps the
   * loop going.
   */
  private Runnable mUpdateMicStatusTimer = new Runnable() {
    public void run() {
      updateMicStatus();
    }
  };
  /**
   * Reference amplitude for the decibel formula; with BASE 1 a peak amplitude of 1000 gives 20 *
   * log10(1000) = 60 dB.
   */
  private int BASE = 1;
  /**
   * Delay in milliseconds between volume polls, passed to postDelayed.
   */
  private int SPACE = 100;
  private File audioFile;
  OnRecorderEndListener onRecorderEndListener;

  public void setAudioFile(File audioFile) {
    this.audioFile = audioFile;
  }

  public void setOnRecorderEndListener(OnRecorderEndListener onRecorderEndListener) {
    this.onRecorderEndListener = onRecorderEndListener;
  }

  public void startRecorder(int maxDuration) {
    // Without an output file nothing is configured, no recorder is created and isStart stays
    // false.
    if (audioFile == null) {
      return;
    }
    try {
      if (mRecorder == null) {
        mRecorder = new MediaRecorder();
      }
      // 使用麦克风录音
      mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      //录制输出的格式：AAC ADTS
      mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
      //设置录制音频的编码格式
      mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        //采样率为8000
        mRecorder.setAudioSamplingRate(8000);
        //编码比特率 67000
        mRecorder.setAudioEncodingBitRate(67000);
      }

      //设置录音文件存放的地方
      mRecorder.setOutputFile(audioFile.getAbsolutePath());
      // maxDuration is given in seconds and setMaxDuration takes milliseconds, so 60 becomes
      // 60000.
      mRecorder.setMaxDuration(maxDuration * 1000);

      // Every info event passes through here, but only the max-duration event reaches onRecordEnd.
      mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
          System.out.println("-------->播放结束了");
          if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            if (onRecorderEndListener != null) {
              onRecorderEndListener.onRecordEnd();
            }
          }
        }
      });
      mRecorder.prepare();
    } catch (IllegalStateException e) {
      // After any setup failure the recorder is reset, released and set to null, so the next call
      // builds a fresh one; isStart stays false.
      if (mRecorder != null) {
        mRecorder.reset();
        mRecorder.release();
        mRecorder = null;
      }
      e.printStackTrace();
      return;
    } catch (IOException e) {
      if (mRecorder != null) {
        mRecorder.reset();
        mRecorder.release();
        mRecorder = null;
      }
      e.printStackTrace();
      return;
    } catch (RuntimeException e) {
      // Cleanup can itself throw on a recorder in a broken state; that second error is ignored so
      // the field is still cleared.
      try {
        if (mRecorder != null) {
          mRecorder.reset();
          mRecorder.release();
        }
      } catch (RuntimeException e1) {
      }
      mRecorder = null;
      e.printStackTrace();
      return;
    }
    try {
      // The first updateMicStatus call runs right away and schedules every later poll.
      if (mRecorder != null) {
        //开始录音
        mRecorder.start();
        //开始轮询音量
        updateMicStatus();
      }
    } catch (RuntimeException e) {
      try {
        if (mRecorder != null) {
          mRecorder.reset();
          mRecorder.release();
        }
      } catch (RuntimeException e1) {
      }
      mRecorder = null;
      e.printStackTrace();
      return;
    }
    //标记为已经开始了
    isStart = true;
  }

  /**
   * 停止录音
   */
  public void stop() {
    // A failing recorder stop is logged and the recorder is still released; the volume
    // timer is not cancelled here.
    if (mRecorder != null) {
      //停止录音
      try {
        mRecorder.stop();
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
      //释放资源
      mRecorder.release();
      // With the field null, the next poll tick does nothing and does not re-post, so volume
      // polling ends on its own.
      mRecorder = null;
    }
    //标记为没有开始
    this.isStart = false;
  }

  /**
   * 本Recorder全部使用结束的回收函数
   */
  public void recycle() {
    if (mRecorder != null) {
      // The recorder is stopped and released only if recording had started; in both cases the
      // reference is dropped.
      if (isStart) {
        mRecorder.stop();
        mRecorder.release();
      }
      mRecorder = null;
    }
  }

  /**
   * 读取麦克风的数据，实现音量的调整
   */
  private void updateMicStatus() {
    if (mRecorder != null) {

      try {
        // getMaxAmplitude returns the peak since its previous call, so each tick reports the
        // loudest point of roughly the last SPACE ms.
        double ratio = (double) mRecorder.getMaxAmplitude() / BASE;
        double db = 0;// 分贝
        // A ratio of 1 or less (silence) skips the callback, but polling goes on.
        if (ratio > 1) {
          db = 20 * Math.log10(ratio);
          if (onVolumeChangeListener != null) {
            onVolumeChangeListener.onVolumeChange(db);
          }
        }
        // If anything above throws, this line is never reached, nothing is re-posted and polling
        // stops.
        mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Must be built on a thread that has a Looper, because the Handler field binds to that thread
   * when the object is created.
   */
  public ChattingRecorder() {
    init();
  }

  /**
   * 初始化
   */
  private void init() {


  }

  public OnVolumeChangeListener onVolumeChangeListener;

  /**
   * 音量改变的监听
   */
  public interface OnVolumeChangeListener {
    /**
     * 当音量改变时的回调
     *
     * @param volumn 音量的分贝值
     */
    void onVolumeChange(double volumn);
  }

  /**
   * Called once the duration limit set in startRecorder is reached.
   */
  public interface OnRecorderEndListener {
    void onRecordEnd();
  }

  public void setOnVolumeChangeListener(OnVolumeChangeListener onVolumeChangeListener) {
    this.onVolumeChangeListener = onVolumeChangeListener;
  }

  /**
   * 停止监听音量
   */
  public void stopListenerVolume() {
    // Cancels only the pending volume poll; the recorder keeps recording.
    mHandler.removeCallbacks(mUpdateMicStatusTimer);
  }
}
