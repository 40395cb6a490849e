/*
 * A bottom dialog fragment where the user picks a photo by camera or album, crops it, uploads it,
 * and then submits a link application. Tapping the photo area leads to onChoosePhoto, which checks
 * storage permission and starts ImageUtils. Result code 8 sends the picked image to cropping, and
 * code 9 uploads the cropped file. taskListener stores the uploaded URL in mPhotoUrl and shows the
 * preview. onApply requires that URL, builds a LinkLiveApplyRequest and sends it with this
 * fragment as the network listener. Success shows a toast, sends a waiting event and dismisses;
 * errors only show a toast. isRequesting prevents a second submission while a request is in
 * flight.
 */
package com.taobao.taolive.room.ui.jianbao;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardelix.adapter.UserAccountAdapter;
import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.linklive.LinkLiveApplyBusiness;
import com.taobao.taolive.room.business.linklive.LinkLiveApplyRequest;
import com.taobao.taolive.room.business.linklive.LinkLiveApplyResponse;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.pk.ToastUtils;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.ImageUtils;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.adapter.upload.IUploadTask;
import com.taobao.taolive.sdk.adapter.upload.IUploadTaskError;
import com.taobao.taolive.sdk.adapter.upload.IUploadTaskListener;
import com.taobao.taolive.sdk.adapter.upload.IUploadTaskResult;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.permisson.PermissonUtils;

import java.util.Map;

public class JianBaoPopupWindow extends AppCompatDialogFragment implements INetworkListener {
    /**
     * This static Handler is created on the main looper in onCreate. uploadPhoto passes it to the
     * upload adapter together with taskListener.
     */
    private static Handler handler;
    private LinearLayout mContentView;
    private AliUrlImageView mIvPhoto;
    private TextView mTvUploadHint;
    private EditText mEditReason;
    private boolean isUploading;
    private boolean isRequesting;
    private ImageUtils imageUtils;
    private String mPhotoUrl;

    public static JianBaoPopupWindow newInstance() {
        return new JianBaoPopupWindow();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(this.onCreateContentView());
        DisplayMetrics dm = new DisplayMetrics();
        // Without an activity, the window keeps its default attributes. Otherwise it spans the
        // full display width and is 390 dp tall at the bottom.
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
            attrs.gravity = (Gravity.LEFT | Gravity.BOTTOM);
            attrs.width = dm.widthPixels;
            attrs.height = AndroidUtils.dip2px(getContext(), 390);
            dialog.getWindow().setAttributes(attrs);
        }
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private View onCreateContentView() {
        mContentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.taolive_dialog_jianbao, null);
        TextView tvTitle = (TextView) mContentView.findViewById(R.id.tv_jianbao_title);
        // The title comes from the live config, and the string resource is used as the fallback
        // value.
        tvTitle.setText(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "JianbaoTitle", getString(R.string.taolive_jianbao_title)));

        mIvPhoto = (AliUrlImageView) mContentView.findViewById(R.id.iv_jianbao_photo);
        // The photo preview is 140 dp square with 3 dp rounded corners, all converted to pixels.
        int radius = AndroidUtils.dip2px(getContext(), 140);
        int cornerSize = AndroidUtils.dip2px(getContext(), 3);
        mIvPhoto.setRoundeCornerView(radius, radius, cornerSize, 0, 0);
        mTvUploadHint = (TextView) mContentView.findViewById(R.id.tv_jianbao_upload_hint);
        mEditReason = (EditText) mContentView.findViewById(R.id.edit_jianbao_reason);

        mContentView.findViewById(R.id.layout_jianbao_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoosePhoto();
            }
        });

        mContentView.findViewById(R.id.tv_jianbao_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onApply();
            }
        });
        return mContentView;
    }

    @Override
    public int getTheme() {
        return UserAccountAdapter.getInstance().getTheme();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, for example a cancelled picker, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // cropped image is ready
                case 9:
                    // Any exception from reading the crop path or starting the upload is printed,
                    // and the dialog is left unchanged.
                    try {
                        uploadPhoto(imageUtils.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // image picked, crop it next
                case 8:
                    // Cropping is only started when imageUtils was created by onChoosePhoto. A
                    // result without an Intent is still passed on, as a null Uri.
                    if (imageUtils != null) {
                        if (null == data) {
                            imageUtils.cutImage(null);
                        } else {
                            imageUtils.cutImage(data.getData());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void uploadPhoto(String imagePath) {
        isUploading = true;
        // The upload task points at the cropped file under a fixed biz type and a ".jpg" file
        // type, with no extra metadata.
        IUploadTask task = new IUploadTask() {
            @NonNull
            @Override
            public String getFilePath() {
                return imagePath;
            }

            @NonNull
            @Override
            public String getBizType() {
                return "pelrerix";
            }

            @NonNull
            @Override
            public String getFileType() {
                return ".jpg";
            }

            @Nullable
            @Override
            public Map<String, String> getMetaInfo() {
                return null;
            }
        };

        TLiveAdapter.getInstance().getUploadAdapter().uploadAsync(task, taskListener, handler);

    }

    /**
     * Only the success, failure and cancel callbacks act. Start, wait, pause, resume and progress
     * are ignored.
     */
    private IUploadTaskListener taskListener = new IUploadTaskListener() {
        @Override
        public void onStart(IUploadTask task) {
        }

        @Override
        public void onWait(IUploadTask task) {
        }

        @Override
        public void onSuccess(IUploadTask task, IUploadTaskResult result) {
            // Each successful upload replaces mPhotoUrl, so onApply always submits the most
            // recently uploaded photo.
            mPhotoUrl = result.getFileUrl();
            mTvUploadHint.setVisibility(View.VISIBLE);
            mIvPhoto.setVisibility(View.VISIBLE);
            mIvPhoto.setImageUrl(mPhotoUrl);
            isUploading = false;
        }

        @Override
        public void onFailure(IUploadTask task, IUploadTaskError error) {
            // On failure, mPhotoUrl keeps its previous value. A photo uploaded earlier can still
            // be submitted.
            ToastUtils.showToast(getContext(), "上传失败");
            isUploading = false;
        }

        @Override
        public void onCancel(IUploadTask task) {
            isUploading = false;
        }

        @Override
        public void onPause(IUploadTask task) {
        }

        @Override
        public void onResume(IUploadTask task) {
        }

        @Override
        public void onProgress(IUploadTask task, int progress) {
        }
    };
    private void onChoosePhoto() {
        // ImageUtils is created once per fragment and reused. The first two setSize arguments
        // differ for one manufacturer, while the last two, 500 and 500, are the same in both
        // branches.
        if (imageUtils == null) {
            imageUtils = new ImageUtils(getContext(), JianBaoPopupWindow.this);
            if (Build.MANUFACTURER.equals("HUAWEI")) {
                imageUtils.setSize(9998, 9999, 500, 500);
            } else {
                imageUtils.setSize(1, 1, 500, 500);
            }
        }
        // The order of this array fixes the meaning of which: 0 opens the camera and 1 opens the
        // album.
        final String[] listData = {getString(R.string.taolive_jianbao_camera), getString(R.string.taolive_jianbao_album)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(listData, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                    // Storage permissions are requested for both choices. If they are denied,
                    // nothing happens and the user can tap the photo area again.
                    PermissonUtils.checkPermissions(getContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissonUtils.IPermissonCheckListener() {
                        @Override
                        public void onGranted() {
                            switch (which) {
                                case 0:
                                    imageUtils.byCamera();
                                    break;
                                case 1:
                                    imageUtils.byAlbum();
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void onApply() {
        // This check drops repeated taps while an application is in flight. isRequesting is
        // cleared only by onSuccess or onError.
        if (isRequesting) {
            return;
        }
        // The user cannot apply without an uploaded photo; a toast asks for one.
        if (TextUtils.isEmpty(mPhotoUrl)) {
            ToastUtils.showToast(getContext(), getString(R.string.taolive_jianbao_need_photo));
            return;
        }

        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        // Without current video info there is no topic to send, so the tap is ignored silently.
        if (videoInfo == null) {
            return;
        }
        LinkLiveApplyBusiness business = new LinkLiveApplyBusiness(this);
        LinkLiveApplyRequest request = new LinkLiveApplyRequest();
        request.type = 2;
        request.imageUrl = mPhotoUrl;
        request.topic = videoInfo.topic;
        String reason = mEditReason.getText().toString();
        // An empty reason falls back to the field's hint text. For example, if nothing is typed,
        // request.reason is the hint string.
        request.reason = TextUtils.isEmpty(reason) ? mEditReason.getHint().toString() : reason;
        // The flag is set before sending, so a second tap during the request returns early.
        isRequesting = true;
        business.request(request);

        TrackUtils.trackBtn("jblmsure_CLK",null);
    }

    @Override
    public void onSuccess(int actionType, NetResponse response, NetBaseOutDo data, Object accostParam) {
        // isRequesting is cleared for any success result. Only a LinkLiveApplyResponse leads to
        // the toast, the waiting event and the dismiss; any other result leaves the dialog open
        // for another try.
        isRequesting = false;
        if (data instanceof LinkLiveApplyResponse) {
            ((LinkLiveApplyResponse) data).getData();

            ToastUtils.showToast(getContext(), getString(R.string.taolive_jianbao_apply_success));
            EventBus2.getInstance().sendEvent("com.taobao.taolive.room.jianbao_waiting");
            dismiss();
        }
    }

    @Override
    public void onError(int actionType, NetResponse response, Object accostParam) {
        isRequesting = false;
        // With no response, a fixed fallback message is shown instead of the server's message.
        ToastUtils.showToast(getContext(), response != null ? response.getRetMsg() : "服务异常");
    }

    @Override
    public void onSystemError(int actionType, NetResponse response, Object accostParam) {
        // System errors follow the same path as onError, which clears isRequesting and shows a
        // toast.
        onError(actionType, response, accostParam);
    }
}
