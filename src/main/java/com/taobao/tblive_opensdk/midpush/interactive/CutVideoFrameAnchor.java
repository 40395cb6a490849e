/*
 * Drives a recording panel through the NONE, PRESTART and STARTED states. retryStart shows a
 * countdown and posts message 1 after five seconds; handleMessage then sends the start request. A
 * successful start switches to STARTED, stores the server start time and posts message 0 every
 * second. Each tick updates the elapsed time and the 60-step bar, and calls stopRecording once
 * more than 60 seconds have passed. stopRecording sends the stop request with action "do" after a
 * ten-second saving delay, or with "cancel" at once. Network callbacks check destroyed and status,
 * so a response arriving after cancel or onDestroy does not touch the views.
 */
package com.taobao.tblive_opensdk.midpush.interactive;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.tblive_opensdk.R;
import com.taobao.live4anchor.live.business.MtopMediaplatformLiveItemsubvideoStartRequest;
import com.taobao.live4anchor.live.business.MtopMediaplatformLiveItemsubvideoStopRequest;
import com.taobao.tblive_opensdk.util.timestamp.ServerTimeHelper;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBResponse;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class CutVideoFrameAnchor extends BaseComponent2 implements android.os.Handler.Callback {

    private View rootView;
    private TextView durationText, saveText, okText, cancelText, retryText, titleText, tipsText;
    private ProgressBar miniProgressBar, progressBar;
    private long liveId;
    private String itemIds, pushUrl;
    private Handler handler;
    private CutCallback listener;
    /**
     * Server time in milliseconds taken from the start response; the tick and the ten-second
     * minimum both subtract it from ServerTimeHelper's server time, so both sides use the same
     * clock.
     */
    private long startTime;
    /**
     * Set only in onDestroy and read by the network callbacks, which may return after the
     * component is gone.
     */
    private boolean destroyed;
    private Status status = Status.NONE;

    public CutVideoFrameAnchor(Context context) {
        super(context);
    }

    /**
     * NONE means idle, PRESTART covers the countdown and the pending start request, and STARTED
     * lasts from a successful start until a stop request returns.
     */
    enum Status {
        NONE, PRESTART, STARTED
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // Without a stub nothing is inflated and handler stays null, so retryStart schedules
        // nothing and the view fields stay null.
        if (viewStub == null) {
            return;
        }
        handler = new Handler(this);

        viewStub.setLayoutResource(R.layout.tb_live_cut_video_layout);
        rootView = viewStub.inflate();

        durationText = rootView.findViewById(R.id.tv_duration);
        okText = rootView.findViewById(R.id.tv_ok);
        retryText = rootView.findViewById(R.id.tv_retry);
        cancelText = rootView.findViewById(R.id.tv_cancel);
        okText.setClickable(true);
        cancelText.setClickable(true);

        titleText = rootView.findViewById(R.id.title);
        tipsText = rootView.findViewById(R.id.tips);
        saveText = rootView.findViewById(R.id.tv_save);

        miniProgressBar = rootView.findViewById(R.id.mini_progress);
        // One step per second of the 60-second cap, matching the seconds value the tick writes
        // into it.
        miniProgressBar.setMax(60);
        miniProgressBar.setProgress(0);

        progressBar = rootView.findViewById(R.id.progress);

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopRecording("do");
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });

        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryStart();
            }
        });
    }

    @Override
    public void hide() {
        // Resets the timer text so the next recording starts from "00:00".
        rootView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        durationText.setText("00:00");
    }

    @Override
    public void show() {
        // Sets the countdown layout: the confirm button stays hidden until the start request
        // succeeds, and cancel is the only action offered.
        rootView.setVisibility(View.VISIBLE);
        titleText.setText("即将开始录制");
        tipsText.setVisibility(View.VISIBLE);
        durationText.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
        okText.setVisibility(View.GONE); okText.setClickable(true);
        cancelText.setClickable(true);
        cancelText.setVisibility(View.VISIBLE);
        saveText.setVisibility(View.GONE);
        miniProgressBar.setProgress(0);
    }

    /**
     * Moves to PRESTART before showing, so message 1 still finds PRESTART when it arrives. With no
     * handler, no countdown is scheduled and the status stays PRESTART.
     */
    private void retryStart() {
        status = Status.PRESTART;
        retryText.setVisibility(View.GONE);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 5000);
            show();
        }
    }

    /**
     * During the countdown this only hides the panel; the pending message 1 then finds NONE and
     * sends nothing. A running recording goes through stopRecording with "cancel", which skips the
     * ten-second minimum.
     */
    public void cancel() {
        if (status == Status.STARTED) {
            stopRecording("cancel");
        } else if (status != Status.NONE) {
            hide();
            status = Status.NONE;
        }
    }

    private void sendStartRequest() {
        MtopMediaplatformLiveItemsubvideoStartRequest request = new MtopMediaplatformLiveItemsubvideoStartRequest();
        request.setLiveId(liveId);
        request.setItemIds(itemIds);
        request.setBizScene("liveItem");
        NetworkRequest client = new NetworkRequest();
        client.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // A response that comes after cancel or destroy only resets the status and leaves
                // the panel as it is.
                if (destroyed || status != Status.PRESTART) {
                    status = Status.NONE;
                    return;
                }
                status = Status.STARTED;
                titleText.setText("讲解录制中");
                tipsText.setVisibility(View.GONE);
                durationText.setVisibility(View.VISIBLE);
                okText.setVisibility(View.VISIBLE);
                retryText.setVisibility(View.GONE);
                startTime = response.data.getLong("startTime");
                // Starts the one-second tick chain that handleMessage keeps re-posting.
                handler.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onError(TBResponse response) {
                if (destroyed || status != Status.PRESTART) {
                    return;
                }
                // Retry is shown only when the start fails. Staying in PRESTART lets a later cancel
                // still close the panel.
                retryText.setVisibility(View.VISIBLE);
                String errorMsg = TextUtils.isEmpty(response.errorMsg) ? "发起讲解失败！" : response.errorMsg;
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }, request);
    }

    private void stopRecording(final String action) {
        // Only "do" enforces the minimum: a save at 9 s is refused with a toast and recording goes
        // on, while "cancel" is accepted at any time.
        if ((ServerTimeHelper.getInstance().getServerTime() - startTime) < 10 * 1000
                && "do".equals(action)) {
            Toast.makeText(mContext, "讲解时间过短，无法保存！", Toast.LENGTH_SHORT).show();
            okText.setClickable(true);
            cancelText.setClickable(true);
            return;
        }
        okText.setClickable(false);
        cancelText.setClickable(false);
        okText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        if ("do".equals(action)) {
            saveText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Saving waits ten seconds with the progress bar shown before the stop request goes
            // out. The status stays STARTED during the wait, so a cancel in that window would call
            // stopRecording again.
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendStopRequest(action);
                }
            }, 10000);
        } else {
            sendStopRequest(action);
        }
    }

    private void sendStopRequest(final String action) {
        MtopMediaplatformLiveItemsubvideoStopRequest request = new MtopMediaplatformLiveItemsubvideoStopRequest();
        request.setLiveId(liveId);
        request.setItemIds(itemIds);
        request.setPushUrl(pushUrl);
        request.setBizScene("liveItem");
        request.setAction(action);

        if (handler != null) {
            // Clears both the tick and any pending start message, so the timer stops as soon as a
            // stop is sent.
            handler.removeCallbacksAndMessages(null);
        }

        NetworkRequest client = new NetworkRequest();
        client.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse mtopResponse) {
                // Stop callbacks require STARTED; a late result after destroy or a state change
                // just resets the status to NONE.
                if (destroyed || status != Status.STARTED) {
                    status = Status.NONE;
                    return;
                }
                status = Status.NONE;
                hide();
                if ("do".equals(action)) {
                    Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(TBResponse mtopResponse) {
                if (destroyed || status != Status.STARTED) {
                    status = Status.NONE;
                    return;
                }

                // The status stays STARTED and both buttons come back, so the user can retry the
                // save or cancel, which sends another stop request.
                progressBar.setVisibility(View.GONE);
                String errorMsg = TextUtils.isEmpty(mtopResponse.errorMsg) ? "操作失败！" : mtopResponse.errorMsg;
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                okText.setClickable(true);
                cancelText.setClickable(true);
                okText.setVisibility(View.VISIBLE);
                cancelText.setVisibility(View.VISIBLE);
                saveText.setVisibility(View.GONE);
            }
        }, request);
    }

    // Message 0 ticks the recording timer, message 1 starts recording after the countdown.
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Example: 42,500 ms elapsed is formatted as "00:42", because the GMT zone keeps
                // the epoch offset at zero, and sets the bar to 42. At exactly 60,000 ms the tick
                // still runs; from 60,001 ms on it stops and saves.
                long duration = ServerTimeHelper.getInstance().getServerTime() - startTime;
                if (60 * 1000 - duration >= 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                    durationText.setText(sdf.format(duration));
                    miniProgressBar.setProgress((int) duration / 1000);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                } else {
                    stopRecording("do");
                }
                break;
            case 1:
                // The check drops a countdown that cancel has already ended.
                if (status == Status.PRESTART) {
                    sendStartRequest();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before the handler is cleared, so callbacks still in flight see it and
        // return early.
        destroyed = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public interface CutCallback {
    }
}
