/*
 * Probes whether the microphone can record by briefly opening an AudioRecord, keeps a success in a
 * static flag, and shows a dialog when recording is denied. getRecordState does the probe and
 * returns one of the three STATE constants. noMicroPhonePermission turns that result into a
 * boolean and sets isMicroPhoneUsable once a probe succeeds, so later calls skip probing.
 * checkAlertNoMicroPhonePermission throttles calls, asks QNMobileConfigService for a
 * device-specific help URL when the network is up, and passes the outcome to
 * doAlertNoMicroPhonePermission, which builds and shows the dialog on the given Handler.
 */
package com.alibaba.mobileim.utility;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.ui.web.CustomHybridActivity;
import com.alibaba.sdk.android.R;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.qui.component.CoAlertDialog;

public class AudioUtils {

    /**
     * Only noMicroPhonePermission sets this, and only to true; nothing in this class sets it back
     * to false.
     */
    public static boolean isMicroPhoneUsable = false;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_NO_PERMISSION = -2;
    public static final int STATE_RECORDING = -1;

    /**
     * 检测是否有录音的权限 return ：<br/>
     * -2 无权限 <br/>
     * -1 录音机被占用 <br/>
     * 1 正常<br/>
     */
    public static int getRecordState() {
        int minBuffer = 0;
        int state = STATE_SUCCESS;
        android.media.AudioRecord audioRecord = null;
        try {
            // The loop runs once, probing 44100 Hz mono 16-bit PCM.
            int sampleRateArray[] = new int[]{44100};
            for (int sampleRate : sampleRateArray) {
                minBuffer = android.media.AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                // The buffer is 100 times the minimum size, while the read below asks for only
                // minBuffer samples.
                audioRecord = new android.media.AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffer * 100);
                short[] point = new short[minBuffer];
                try {
                    audioRecord.startRecording();
                } catch (Exception e) {
                    if (audioRecord != null) {
                        audioRecord.release();
                        WxLog.d("CheckAudioPermission", "无法进入录音初始状态");
                    }
                    return STATE_NO_PERMISSION;
                }
                // 根据开始录音判断是否有录音权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || audioRecord.getRecordingState() == android.media.AudioRecord.RECORDSTATE_RECORDING) {
                    int size = audioRecord.read(point, 0, point.length);
                    // A read of 100 samples or fewer, including a negative error code, counts as
                    // denied; for example, a read returning 0 gives STATE_NO_PERMISSION.
                    if (size <= 100) {
                        if (audioRecord != null) {
							stopAndReleaseAudio(audioRecord);
                        }
                        state = STATE_NO_PERMISSION;
                        WxLog.d("CheckAudioPermission", "录音的结果为空");
                        break;
                    }
                } else {
                    if (audioRecord != null) {
						stopAndReleaseAudio(audioRecord);
						WxLog.d("CheckAudioPermission", "录音机被占用");
                    }
                    state = STATE_RECORDING;
                    break;
                }
                // On success the recorder is also stopped and released, so the probe does not keep
                // the microphone open.
                if (audioRecord != null) {
					stopAndReleaseAudio(audioRecord);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Calling stop on an uninitialised recorder throws IllegalStateException, which is logged here
     * instead of propagated.
     */
    private static void stopAndReleaseAudio(AudioRecord audioRecord) {
        try {
            audioRecord.stop();
            audioRecord.release();
        } catch (IllegalStateException e) {
            WxLog.d("stopAndReleaseAudio", "audioRecord 未被初始化");
        }
    }


    /**
     * Returns true only for STATE_NO_PERMISSION. STATE_RECORDING (recorder busy) returns false and
     * is not cached, so the next call probes again.
     */
    public static boolean noMicroPhonePermission() {
        if (isMicroPhoneUsable) {
            return false;
        }
        int state = AudioUtils.getRecordState();
        if (state == AudioUtils.STATE_SUCCESS) {
            isMicroPhoneUsable = true;
            return false;
        } else if (state == AudioUtils.STATE_NO_PERMISSION) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The dialog is created inside a Runnable posted to handler, so the handler must run on a
     * thread that can show UI.
     */
    public static void checkAlertNoMicroPhonePermission(final Handler handler, final Activity activity) {

        // Returns silently whenever IMClickManager reports the call as not clickable, which drops
        // repeated calls.
        if (!IMClickManager.getInstance().isClickable700ms(com.taobao.qui.R.dimen.abc_action_bar_default_height_material)) {
            return;
        }
        // When offline, the config request is skipped and the generic dialog without a URL is
        // shown.
        if (!SysUtil.checkNetAvailable()) {
            WxLog.d("@rightP", "net unavliable ");
            doAlertNoMicroPhonePermission(handler, activity, null);
            return;
        }
        // The device brand, model and Android release are lower-cased and sent as the lookup keys,
        // along with the fixed argument "3".
        QNMobileConfigService.getInstance().getMobileConfigResult(Build.BRAND.toLowerCase(), Build.MODEL.toLowerCase(), Build.VERSION.RELEASE.toLowerCase(), "3",
                new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        String url = null;
                        // Whenever the result, its data or its URL is missing, the generic dialog
                        // without a URL is shown instead.
                        if (result != null && result[0] instanceof QNMobileConfigService.Result) {
                            QNMobileConfigService.Result mResult = (QNMobileConfigService.Result) result[0];
                            QNMobileConfigService.Data data = mResult.getData();
                            if (data != null) {
                                url = data.getUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    doAlertNoMicroPhonePermission(handler, activity, url);
                                    return;
                                } else {
                                    WxLog.d("@rightP", "url not correct");
                                    doAlertNoMicroPhonePermission(handler, activity, null);
                                }
                            } else {
                                WxLog.d("@rightP", "data not correct");
                                doAlertNoMicroPhonePermission(handler, activity, null);
                            }
                        } else {
                            WxLog.d("@rightP", "ressult not correct");
                            doAlertNoMicroPhonePermission(handler, activity, null);
                        }
                    }

                    @Override
                    public void onProgress(int i) {

                    }

                    @Override
                    public void onError(int i, String s) {
                        WxLog.d("@rightP", "onError " + i + s);
                        doAlertNoMicroPhonePermission(handler, activity, null);
                    }
                });
    }

    /**
     * The dialog cannot be cancelled. With a URL it gets a dismiss button plus a button that opens
     * CustomHybridActivity on that URL; without one it gets a single dismiss button and the common
     * message.
     */
    private static void doAlertNoMicroPhonePermission(final Handler handler, final Activity activity, final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final CoAlertDialog mNoMicroPhonePermissionAlert;
                WxAlertDialog.Builder builder = new WxAlertDialog.Builder(activity, 1007, null, null).setTitle(R.string.aliwx_no_microphone_permission_alert_title).setCancelable(false);
                if (!TextUtils.isEmpty(url)) {
                    builder.setNegativeButton(R.string.aliwx_iknow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (dialogInterface != null) {
                                dialogInterface.dismiss();
                            }
                        }
                    });
                    builder.setPositiveButton(R.string.aliwx_view_open_setting_way, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(activity, CustomHybridActivity.class);
                            intent.putExtra("EXTRA_TITLE", "设置方法");
                            intent.putExtra("EXTRA_URL", url);
                            activity.startActivity(intent);
                        }
                    });
                    builder.setMessage(R.string.aliwx_no_microphone_permission_alert_message);
                } else {
                    builder.setPositiveButton(R.string.aliwx_iknow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (dialogInterface != null) {
                                dialogInterface.dismiss();
                            }
                        }
                    });
                    builder.setMessage(R.string.aliwx_no_microphone_permission_alert_message_common);
                }

                mNoMicroPhonePermissionAlert = builder.create();

                // The dialog is shown only while the activity is alive. On API 17 and above
                // isDestroyed is checked; older versions lack that method, so a BadTokenException
                // from a dead window is caught instead.
                if (mNoMicroPhonePermissionAlert != null) {
                    if (activity != null && !activity.isFinishing()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (!activity.isDestroyed()) {
                                mNoMicroPhonePermissionAlert.show();
                            }
                        } else {
                            try {
                                mNoMicroPhonePermissionAlert.show();
                            } catch (WindowManager.BadTokenException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

}
