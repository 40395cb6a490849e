/*
 * Lets the user pick or shoot one picture and sets it as the avatar of the group named by
 * "targetId". call validates parameters and posts selectPic to the UI handler. selectPic shows a
 * two-item dialog and, after the matching runtime permission is granted, calls getImage with
 * CAMERA or PHOTO. getImage configures a single, cropped, compressed image with a 128x128
 * thumbnail and opens the camera or gallery through PublishClient. It uploads the returned image,
 * then updates the group's "headPic" and "avatarURL" with the uploaded URL. Each failure along
 * this chain ends in observer.onError, and most of them also show a toast.
 */
package com.taobao.message.message_open_api.api.tools;

import android.Manifest;
import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.interact.publish.service.BitmapSize;
import com.taobao.interact.publish.service.IPublish;
import com.taobao.interact.publish.service.IServiceCallBack;
import com.taobao.interact.publish.service.Image;
import com.taobao.interact.publish.service.PublishClient;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.listener.FileUpdateListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc: Api to select pic
 *
 */
@Call(name = "toolAPI.pic.select")
public class SelectPicCall implements ICall<JSONObject> {
    private static final String TAG = "SelectPicCall";

    /**
     * CAMERA and PHOTO are the action codes that getImage maps to callCamera and callGallery.
     */
    private static final int CAMERA = 1;

    private static final int PHOTO = 2;

    @Override
    public void call(final String apiName, final JSONObject params, Map<String, Object> context, final IObserver<JSONObject> observer) {
        final Context context1 = (Context) context.get("context");
        // bizType and targetId must both be present and non-empty; either check failing reports
        // the same error.
        if (params.containsKey("bizType") && params.containsKey("targetId")) {
            final String bizType = params.getString("bizType");
            final String targetId = params.getString("targetId");
            if(!TextUtils.isEmpty(bizType) && !TextUtils.isEmpty(targetId)) {
                // The dialog is built inside a UIHandler post, because Android views must be
                // created on the main thread.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        selectPic(context1, bizType, targetId, params, observer);
                    }
                });
            } else {
                observer.onError(new CallException("Param is invalid!!!"));
            }
        } else {
            observer.onError(new CallException("Param is invalid!!!"));
        }
    }

    /**
     * The raw IObserver type lets the callbacks below emit the JSONObject result without generic
     * casts.
     */
    private void selectPic(final Context context, final String bizType, final String targetId, final JSONObject params, final IObserver observer) {
        TBSimpleListItem[] mTBSimpleListItems = new TBSimpleListItem[2];
        // The gallery label comes first and the camera label second. Dispatch in onSelection
        // compares item text, not position, so reordering the array does not change behaviour.
        String[] tmp = new String[]{"相册", "拍照"};
        for(int i = 0; i < tmp.length; i ++) {
            TBSimpleListItem mTBSimpleListItem = new TBSimpleListItem(tmp[i], TBSimpleListItemType.NORMAL);
            mTBSimpleListItems[i] = mTBSimpleListItem;
        }
        new TBMaterialDialog.Builder(context)
                .items(mTBSimpleListItems)
                .itemsCallback(new TBMaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(TBMaterialDialog mTBMaterialDialog, View mView, int mI, TBSimpleListItem mTBSimpleListItem) {
                        // Only the camera label takes this branch; any other item, the gallery one
                        // included, takes the storage-permission path.
                        if(mTBSimpleListItem.getText().equals("拍照")) {
                            // The camera needs only the CAMERA permission. When granted, it
                            // continues to getImage with CAMERA; when denied, it shows a toast and
                            // reports an error.
                            PermissionUtil.PermissionRequestTask task = PermissionUtil.buildPermissionTask(context, new String[]{Manifest.permission.CAMERA});
                            task.setRationalStr("当您拍照时需要系统授权摄像头权限");
                            task.setTaskOnPermissionGranted(new Runnable() {
                                @Override
                                public void run() {
                                    getImage(CAMERA, bizType, targetId, context, params, observer);
                                }
                            });
                            task.setTaskOnPermissionDenied(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "请到设置中开启手机淘宝的摄像头权限", Toast.LENGTH_SHORT).show();
                                    observer.onError(new CallException("camera permission denied"));
                                }
                            });
                            task.execute();
                        } else {
                            // Gallery access asks for both read and write external storage
                            // permissions before getImage runs with PHOTO.
                            PermissionUtil.PermissionRequestTask task = PermissionUtil.buildPermissionTask(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                            task.setRationalStr("当您选图片时需要系统授权存储访问权限");
                            task.setTaskOnPermissionGranted(new Runnable() {
                                @Override
                                public void run() {
                                    getImage(PHOTO, bizType, targetId, context, params, observer);
                                }
                            });
                            task.setTaskOnPermissionDenied(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "请到设置中开启手机淘宝的存储访问权限", Toast.LENGTH_SHORT).show();
                                    observer.onError(new CallException("storage permission denied"));
                                }
                            });
                            task.execute();
                        }
                    }
                }).show();
    }

    private static void getImage(final int actionType, final String bizType, final String targetId, final Context context, final JSONObject params, final IObserver observer) {
        // baseParams supplies the identifier used for the upload and the identifier and dataSource
        // used to find the group service.
        final JSBaseParams baseParams = JSBaseParams.obtain(params);
        final int width = 128;
        final int height = 128;
        PublishConfig.Builder builder = new PublishConfig.Builder();
        // The picker allows exactly one image, which is why onResult accepts only a list of size
        // 1.
        builder.setMultiable(false);
        builder.setMaxMultiCount(1);
        builder.setRequestCrop(true);
        builder.setRequestCompress(true);
        builder.setRequestThumbnail(true);
        builder.setThumbSize(new BitmapSize(width, height));
        PublishConfig mConfig = builder.build();
        IPublish mPublish = null;
        // A failing PublishClient constructor is only logged; the null check below turns it into
        // an observer error.
        try {
            mPublish = new PublishClient(context, mConfig);
        } catch (Exception e) {
            MessageLog.e(TAG, "doChoosePicture unknow exception(bindService NullPointException? unbox int?)");
        }
        if (null == mPublish) {
            observer.onError(new CallException("mPublish is invalid!!!"));
            return ;
        }
        try {
            // The callback is registered before callCamera or callGallery, so the picker result
            // always has a receiver.
            mPublish.registerRemoteCallback(new IServiceCallBack.Stub() {
                @Override
                public void onResult(List<Image> list) throws RemoteException {
                    // A null list or any count other than one is treated as no selection.
                    if (null != list && list.size() == 1) {
                        ConfigManager.getInstance().getFileSyncProvider().uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE, list.get(0).getImagePath(),
                                new FileUpdateListener() {
                                    @Override
                                    public void onProgress(int percentage) {

                                    }

                                    @Override
                                    public void onFinish(String urlLocation, Map<String, Object> extMap) {
                                        // Both group fields are set to the same uploaded URL.
                                        Map<String, Object> param = new HashMap<>();
                                        param.put("headPic", urlLocation);
                                        param.put("avatarURL", urlLocation);
                                        IDataSDKServiceFacade service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
                                        service.getGroupService().updateGroup(Target.obtain(targetId), param, new DataCallback<Group>() {
                                            @Override
                                            public void onData(Group data) {
                                                // The updated group is logged at error level so it
                                                // always shows in the log.
                                                MessageLog.e(TAG, ">>>>>> update group>>>>>>\n" + JSON.toJSONString(data));
                                                JSONObject result = new JSONObject();
                                                // The result is shaped as {"data": group}; onNext
                                                // and onComplete both fire here, so the empty
                                                // onComplete below adds nothing.
                                                result.put("data", data);
                                                observer.onNext(result);
                                                observer.onComplete();
                                            }

                                            @Override
                                            public void onComplete() {

                                            }

                                            @Override
                                            public void onError(String errorCode, String errorMsg, Object data) {
                                                MessageLog.e(TAG, ">>>>>> update group err>>>>>>\n" + errorCode + errorMsg);
                                                // The error is reported at once; only the toast is
                                                // posted to the UI handler.
                                                observer.onError(new CallException(errorCode + errorMsg));
                                                UIHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        TBToast.makeText(context, "群头像更新失败");
                                                    }
                                                });
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(final String errCode, final String errMsg) {
                                        // On upload failure, the toast and the observer error both
                                        // run inside the posted runnable, so the error arrives on
                                        // the UI handler.
                                        UIHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                TBToast.makeText(context, "图片上传失败");
                                                observer.onError(new CallException(errCode + errMsg));
                                            }
                                        });
                                    }
                                }, new HashMap<String, Object>(), baseParams.identifier);
                    } else {
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                TBToast.makeText(context, "图片选择失败");
                                observer.onError(new CallException("no image selected"));
                            }
                        });
                    }
                }
            });
            // An actionType other than CAMERA or PHOTO opens nothing, and the observer gets no
            // result.
            if (actionType == CAMERA) {
                mPublish.callCamera();
            } else if(actionType == PHOTO) {
                mPublish.callGallery();
            }
        } catch (RemoteException e) {
            MessageLog.e(TAG, "doChoosePicture remote exception");
            observer.onError(new CallException("doChoosePicture remote exception"));
        }
    }
}
