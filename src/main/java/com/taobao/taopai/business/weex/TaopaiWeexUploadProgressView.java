/*
 * Weex component that shows upload progress for one task, chosen by its taskKey property. On
 * construction it registers with the hosting page as a progress listener. It ignores progress
 * events whose video local path differs from taskKey. Other events refresh the bar, the percentage
 * and the status, and switch between the uploading and retry layouts. Results go back to
 * JavaScript through the callback set by uploadCallBack, and the retry button asks for a re-upload
 * through a local broadcast keyed by taskKey.
 */
package com.taobao.taopai.business.weex;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.upload.TaskModel;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;

public class TaopaiWeexUploadProgressView extends WXComponent<View> implements UploadProgressClient {

    private ProgressBar progressBar;

    private TextView percent;

    private TextView status;

    private View llUploadingRoot;

    private View llRetryRoot;

    private View retry;

    private View root;

    private JSCallback callback;

    private String taskKey;

    private final WeexHost host;

    public TaopaiWeexUploadProgressView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        // Requires the instance context to implement WeexHost, which then delivers progress events
        // to this component.
        host = (WeexHost) instance.getContext();
        host.addVideoProgressListener(this);
    }

    @Override
    protected View initComponentHostView(@NonNull final Context context) {
        root = LayoutInflater.from(context).inflate(R.layout.taopai_weex_upload_progress, null);

        llUploadingRoot = root.findViewById(R.id.ll_uploading_root);

        llRetryRoot = root.findViewById(R.id.ll_retry);

        retry = root.findViewById(R.id.tv_retry);

        progressBar = (ProgressBar) root.findViewById(R.id.pb);
        percent = (TextView) root.findViewById(R.id.tv_percent);
        status = (TextView) root.findViewById(R.id.tv_status);

        // Starts in the uploading layout, because status 1 falls to the default branch of
        // doUpdateViewState.
        doUpdateViewState(1);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receivers identify the task by the taskKey extra, which is null if the property
                // was never set.
                Intent intent = new Intent("com.taobao.android.taopai.broadcast.reupload");
                intent.putExtra("taskKey", taskKey);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                // Switches to the uploading layout at once, without waiting for the next progress
                // event.
                llRetryRoot.setVisibility(View.GONE);
                llUploadingRoot.setVisibility(View.VISIBLE);
            }
        });
        return root;
    }

    @WXComponentProp(name = "taskKey")
    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;

    }

    @JSMethod(uiThread = false)
    public void uploadCallBack(JSCallback callback) {
        this.callback = callback;
    }

    public void update(TaskModel taskModel) {
        // Progress is a percentage; for example, 42 shows "42%" and sets the bar to 42.
        percent.setText(taskModel.progress + "%");
        progressBar.setProgress(taskModel.progress);

        // 重拍状态，上传状态
        doUpdateViewState(taskModel.status);

        // Status 3 reports "0" with the video id to JavaScript. The retry layout has already been
        // shown by doUpdateViewState.
        if (taskModel.status == 3) {
            if (callback != null) {
                HashMap<String, String> result = new HashMap<>();
                result.put("status", "0");
                result.put("videoId", taskModel.video.videoId);
                callback.invoke(result);
            }

        } else if (taskModel.status == 4) {
            // only the retry view is shown for this status
        } else {
            // Any status other than 3 or 4 counts as uploading. Zero and partial progress show the
            // uploading text, while 100 or more hides the whole component and reports "1" with the
            // video id.
            status.setTextColor(status.getResources().getColor(R.color.taopai_gray_9));
            if (taskModel.progress == 0) {
                status.setText(R.string.tp_uploading);
                return;
            }

            if (taskModel.progress < 100) {
                status.setText(R.string.tp_uploading);
            } else {
                root.setVisibility(View.GONE);
                if (callback != null) {
                    HashMap<String, String> result = new HashMap<>();
                    result.put("status", "1");
                    result.put("videoId", taskModel.video.videoId);
                    callback.invoke(result);
                }
            }
        }
    }

    /**
     * Statuses 3 and 4 show only the retry layout, and every other value shows only the uploading
     * layout.
     */
    private void doUpdateViewState(int status) {
        switch (status) {
            case 3:
            case 4:
                llRetryRoot.setVisibility(View.VISIBLE);
                llUploadingRoot.setVisibility(View.GONE);
                break;
            default:
                llRetryRoot.setVisibility(View.GONE);
                llUploadingRoot.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void progress(TaskModel taskModel) {
        // Matching uses the video's local path, so taskKey must hold that path. A null taskKey
        // also matches a null path through TextUtils.equals.
        if (taskModel == null || taskModel.video == null || !TextUtils.equals(taskKey, taskModel.video.mLocalVideoPath)) {
            return;
        }

        update(taskModel);
    }
}
