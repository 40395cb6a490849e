/*
 * Lets the user pick or take one picture, uploads it, and sets the uploaded URL as the head
 * picture of the group named by targetId. After validation, a two-item dialog is posted to the UI
 * handler. The chosen item triggers a runtime permission request, and on grant getImage creates
 * the publish service with a result callback. A single returned image is uploaded through the
 * FileSyncProvider. The group is then queried in the "tao_group" domain and updated with headPic
 * and avatarURL set to the upload URL. Every failure along this chain ends the call with onError;
 * success emits {"data": group} and then completes.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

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
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.service.PublishServiceImpl;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.listener.FileUpdateListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.runtimepermission.CameraManualFocusCompat;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Purpose : 选择图片
 */
@Call(name = "toolAPI.pic.select")
public class SelectPicCall implements ICall<JSONObject> {
    private static final String TAG = "SelectPicCall";
    /**
     * CAMERA and PHOTO are the only type values for which getImage makes one of its two launch
     * calls.
     */
    private static final int CAMERA = 1;
    private static final int PHOTO = 2;


    @Override
    public void call(String name, final JSONObject param, Map<String, Object> ext, final IObserver<JSONObject> o) {
        // The context is cast from ext without a check. The dialog, permission requests, toasts
        // and the publish service all need it.
        final Context context = (Context)ext.get("context");
        if (!param.containsKey("bizType") || !param.containsKey("targetId")) {
            o.onError(new CallException("Param is invalid!!!"));
            return;
        }
        final String bizType = param.getString("bizType");
        final String targetId = param.getString("targetId");
        // Empty bizType or targetId is rejected like the missing-key case above.
        if(TextUtils.isEmpty(bizType) || TextUtils.isEmpty(targetId)){
            o.onError(new CallException("Param is invalid!!!"));
            return;
        }

        // call returns once the dialog work is posted to UIHandler. Every result reaches o later,
        // from the dialog and service callbacks.
        UIHandler.post(new Runnable() {
            @Override public void run() {
                selectPic(context,bizType,targetId,param,o);
            }
        });
    }

    private void selectPic(final Context context, final String bizType, final String targetId, final JSONObject param, final IObserver o) {
        // The array length must match strs, because each label fills one slot.
        TBSimpleListItem [] items = new TBSimpleListItem[2];
        String[] strs = new String[]{"相册", "拍照"};
        for(int i=0; i<strs.length; i++) {
            items[i] = new TBSimpleListItem(strs[i], TBSimpleListItemType.NORMAL);
        }
        TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(context)
                .items(items)
                .itemsCallback(new TBMaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(TBMaterialDialog dialog, View view, int which, TBSimpleListItem text) {
                        // The path is chosen by the label text, not by the index which. The second
                        // label leads to the camera path and any other label to the storage path,
                        // so renaming a label in strs means changing this comparison too.
                        if (text.getText().equals("拍照")) {
                            // Only the CAMERA permission is requested here. When it is granted,
                            // getImage runs with CAMERA.
                            CameraManualFocusCompat.request(context, new String[]{Manifest.permission.CAMERA}).setRationale("当您拍照时需要系统授权摄像头权限").onGranted(new Runnable() {
                                @Override
                                public void run() {
                                    getImage(CAMERA,bizType,targetId,context,param,o);
                                }
                            }).onDenied(new Runnable() {
                                @Override
                                public void run() {
                                    // A denied permission shows a toast and ends the call with
                                    // onError.
                                    android.widget.Toast.makeText(context, "请到设置中开启手机淘宝的摄像头权限", android.widget.Toast.LENGTH_SHORT).show();
                                    o.onError(new CallException("camera permission denied"));
                                }
                            }).execute();
                        } else {
                            // The album path needs both read and write storage permission. When
                            // they are granted, getImage runs with PHOTO.
                            CameraManualFocusCompat.request(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                                .setRationale("当您选图片时需要系统授权存储访问权限")
                                .onGranted(new Runnable() {
                                    @Override
                                    public void run() {
                                        getImage(PHOTO,bizType,targetId,context,param,o);
                                    }
                                })
                                .onDenied(new Runnable() {
                                    @Override
                                    public void run() {
                                        android.widget.Toast.makeText(context, "请到设置中开启手机淘宝的存储访问权限", android.widget.Toast.LENGTH_SHORT).show();
                                        o.onError(new CallException("storage permission denied"));
                                    }
                                })
                                .execute();

                        }
                    }
                });
        builder.show();
    }

    /**
     * Runs only after a permission grant. It builds the publish config, creates the service,
     * registers the result callback and then makes the launch call selected by type.
     */
    private static void getImage(int type,final String bizType,final String targetId, final Context context, final JSONObject param, final IObserver o) {
        // baseParams supplies the identifier and dataSource used later for the upload and for the
        // group service lookup.
        final JSBaseParams baseParams = JSBaseParams.obtain(param);
        IPublish mPublish = null;

        // The same config is built for both CAMERA and PHOTO. Only the 128 x 128 BitmapSize varies
        // nothing here either.
        PublishConfig generateConfig = new PublishConfig.Builder().e(false)
                .a(1).a(true).d(true).c(true)
                .b(new BitmapSize(128, 128))
                .a();

        // Any exception from the constructor is logged and leaves mPublish null. The null check
        // below turns that into onError.
        try {
            mPublish = new PublishServiceImpl(context, generateConfig);
        } catch (Exception ex) {
            MessageLog.e(TAG, "doChoosePicture unknow exception(bindService NullPointException? unbox int?)");
        }

        if(mPublish == null){
            o.onError(new CallException("mPublish is invalid!!!"));
            return;
        }

        try {
            // The result callback is registered before the type-specific call below, so it is
            // already in place when that call runs.
            mPublish.a(new IServiceCallBack.Stub() {
                @Override
                public void onResult(List<Image> images) throws RemoteException {
                    // Exactly one image is required. Null, empty or multiple results show a
                    // toast and end the call with onError.
                    if (images!=null && images.size() == 1) {
                        // Only the first image's path is uploaded, as an image, with an empty
                        // extra map and the identifier from baseParams.
                        ConfigManager.getInstance().getFileSyncProvider().uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE, images.get(0).getImagePath(), new FileUpdateListener() {

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onError(final String code, final String msg) {
                                // The error code and message are joined into one CallException
                                // text: code "E1" and msg "timeout" give "E1timeout".
                                UIHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        TBToast.makeText(context, "图片上传失败");
                                        o.onError(new CallException(code + msg));
                                    }
                                });
                            }

                            @Override
                            public void onFinish(String url, Map<String, Object> ext) {
                                final String headUrl = url;
                                // The same upload URL is stored under both headPic and avatarURL
                                // in the map passed to updateGroup.
                                final Map<String, Object> ext_param = new HashMap();
                                ext_param.put("headPic", headUrl);
                                ext_param.put("avatarURL", headUrl);

                                // The group service is looked up by the identifier and dataSource
                                // from the original call params.
                                final IGroupService groupService = GlobalContainer.getInstance().get(IGroupService.class, baseParams.identifier, baseParams.dataSource);
                                // The group is queried by targetId in the "tao_group" domain to
                                // learn its bizType, which the update needs.
                                groupService.queryGroup(Collections.singletonList(new BusinessDomainAndTarget("tao_group", Target.obtain(targetId))), new DataCallback<List<Group>>() {
                                    @Override
                                    public void onData(List<Group> groups) {
                                        // No group found, or a queryGroup error below, ends the
                                        // call with onError.
                                        if(groups == null || groups.size() <= 0){
                                            o.onError(new CallException("group not found"));
                                            return;
                                        }
                                        // Only the first group is used. Its own bizType, not the
                                        // call's bizType parameter, forms the TargetAndBizType.
                                        groupService.updateGroup(new TargetAndBizType(Target.obtain(targetId),groups.get(0).getBizType()), ext_param, new DataCallback<Group>() {
                                            @Override
                                            public void onData(Group group) {
                                                // The updated group is logged as JSON at error
                                                // level.
                                                MessageLog.e(TAG,">>>>>> update group>>>>>>\n"+JSON.toJSONString(group));
                                                JSONObject result = new JSONObject();
                                                // The result has the shape {"data": group} and is
                                                // followed at once by onComplete.
                                                result.put("data",group);
                                                o.onNext(result);
                                                o.onComplete();
                                                return;
                                            }

                                            @Override
                                            public void onComplete() {

                                            }

                                            @Override
                                            public void onError(String errorCode, final String errorMessage, Object object) {
                                                // An update failure logs, shows a toast and ends the
                                                // call with onError.
                                                MessageLog.e(TAG,">>>>>> update group err>>>>>>\n"+errorCode+errorMessage);
                                                // onError is sent before the toast is posted, so the
                                                // observer learns of the failure without waiting for
                                                // the UI handler.
                                                o.onError(new CallException(errorCode + errorMessage));
                                                UIHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        TBToast.makeText(context, "群头像更新失败");
                                                    }
                                                });

                                                return;
                                            }
                                        });

                                    }

                                    @Override
                                    public void onComplete() {

                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMessage, Object object) {
                                        MessageLog.e(TAG,">>>>>> query group err>>>>>>\n"+errorCode+errorMessage);
                                        // A query error is logged and ends the call, but unlike an
                                        // update failure it shows no toast.
                                        o.onError(new CallException(errorCode + errorMessage));
                                    }
                                });
                                return;
                            }
                        }, new HashMap<String, Object>(), baseParams.identifier);
                    } else {
                        // The toast and onError are posted together through UIHandler.
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                TBToast.makeText(context, "图片选择失败");
                                o.onError(new CallException("图片选择失败"));
                            }
                        });

                    }

                }
            });

            // type selects the launch method. A value other than CAMERA or PHOTO runs neither,
            // after the callback has already been registered.
            switch(type) {
                case CAMERA:
                    mPublish.c();
                    break;
                case PHOTO:
                    mPublish.b();
                    break;
                default:
                    break;
            }
        } catch (RemoteException ex) {
            // A RemoteException from registration or from the launch call ends the call with
            // onError.
            MessageLog.e(TAG, "doChoosePicture remote exception");
            o.onError(new CallException("doChoosePicture remote exception"));
        }
    }
}
