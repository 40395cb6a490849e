/*
 * Handles taps on the image slot. If the slot has no images, it opens a picker: the legacy publish
 * dialog or the Pissarro camera or album, chosen from the same OrangeConfig flag as
 * ImageAddEventHandler. Picked images are appended with decoded sizes, and images, permitCount and
 * globalUi.showType are written back, followed by an immediate rebind. If images already exist, it
 * only switches globalUi.showType to "image" and rebinds after a delay. onDestory clears pending
 * rebinds, then releases both picker services.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.IService;
import com.taobao.android.pissarro.external.PissarroService;
import com.taobao.interact.publish.service.IPublish;
import com.taobao.interact.publish.service.IServiceCallBack;
import com.taobao.interact.publish.service.Image;
import com.taobao.interact.publish.service.PublishClient;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.utils.Utils;
import com.taobao.ugc.mini.viewmodel.ImageViewModel;

import java.util.List;

public class ImageEventHandler extends AbstractEventHandler {

    private IService            mPissarroService;
    private boolean             mAllowOldVersion;

    PublishConfig               mConfig                   = new PublishConfig.Builder().setMultiable(true).setMaxMultiCount(6).setRequestCrop(false)
        .setRequestFilter(false).build();

    private Config.Builder      mBuilder                  = (new Config.Builder().setDefinitionMode(0)).setEnableClip(true)
        .setEnableFilter(true).setEnableSticker(true).setEnableGraffiti(true).setEnableGraffiti(true).setEnableMosaic(true);

    private IPublish            mIPublish;

    public ImageEventHandler(Context context, ViewResolver rootViewResolver, ViewResolver viewResolver) {
        super(context, rootViewResolver, viewResolver);
        mPissarroService = new PissarroService(context);
        // Reuses ImageAddEventHandler's group and key, so both handlers pick the same flow.
        mAllowOldVersion   = "true".equals(OrangeConfig.getInstance().getConfig(ImageAddEventHandler.GROUP_NAME, ImageAddEventHandler.ORANGE_KEY, "false"));
    }

    @Override
    public void onHandle(Object[] objs) {
        try {
            // The "vm" attribute is cast to String here. A non-String value fails the cast, and
            // the exception is swallowed by the catch below.
            String configedVm = (String) getViewResolver().getAttribute().get("vm");
            JSONObject viewModelJson = getRootViewModel().getJSONObject(configedVm);

            if (viewModelJson == null) {
                return;
            }

            ImageViewModel imageViewModel = JSON.parseObject(viewModelJson.toString(),ImageViewModel.class);
            // A picker opens only for an empty slot. Otherwise the tap only brings the image view
            // to the front.
            if (Utils.isCollectionEmpty(imageViewModel.images)) {
                if (mAllowOldVersion) {
                    this.handleOldImage(viewModelJson, imageViewModel);
                } else {
                    this.handleNewImage(viewModelJson, imageViewModel);
                }
            } else {
                JSONObject globalViewModel = getRootViewModel().getJSONObject("globalUi");
                // When globalUi is missing or already shows "image", no change or rebind is
                // needed.
                if (globalViewModel == null || "image".equalsIgnoreCase(globalViewModel.getString("showType"))) {
                    return;
                }

                globalViewModel.put("showType", "image");
                // The rebind is delayed by DELAY_TIME and is dropped if onDestory runs first.
                updateHierarchy(true);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleOldImage(final JSONObject viewModelJson, ImageViewModel imageViewModel)
        throws Exception {
        final List<com.taobao.ugc.mini.viewmodel.data.Image> imageList = imageViewModel.images;
        // The list is empty on this path, so the cap equals maxNum; for example, maxNum 9 allows
        // 9.
        mConfig.setMaxMultiCount((int) imageViewModel.attr.maxNum - imageList.size());

        mIPublish = new PublishClient(getContext().getApplicationContext(), mConfig);
        mIPublish.showChoiceDialog();

        // onResult appends to imageList, which is the typed model's own list, then writes it back.
        mIPublish.registerRemoteCallback(new IServiceCallBack.Stub() {
            @Override
            public void onResult(final List<Image> results) throws RemoteException {
                for (Image image : results) {
                    com.taobao.ugc.mini.viewmodel.data.Image newImage = new com.taobao.ugc.mini.viewmodel.data.Image();
                    newImage.localPath = image.getImagePath();
                    // Width and height are read from the file at its local path so the view model
                    // carries dimensions.
                    Utils.ImageSize imageSize = Utils.decodeImageSize(image.getImagePath());
                    newImage.width = imageSize.width;
                    newImage.height = imageSize.height;
                    imageList.add(newImage);
                }

                updateViewModelAndView(viewModelJson, imageList, imageViewModel);
            }
        });

    }

    private void handleNewImage(final JSONObject viewModelJson, ImageViewModel imageViewModel) {
        final List<com.taobao.ugc.mini.viewmodel.data.Image> imageList = imageViewModel.images;
        mBuilder.setMaxSelectCount((int) imageViewModel.attr.maxNum - imageList.size());
        // mBuilder is reused across taps; only the select count set above differs.
        mPissarroService.openCameraOrAlbum(mBuilder.build(), new Callback() {

            @Override
            public void onComplete(List<com.taobao.android.pissarro.external.Image> list) {
                for (com.taobao.android.pissarro.external.Image image : list) {
                    com.taobao.ugc.mini.viewmodel.data.Image newImage = new com.taobao.ugc.mini.viewmodel.data.Image();
                    newImage.localPath = image.getPath();
                    Utils.ImageSize imageSize = Utils.decodeImageSize(image.getPath());
                    newImage.width = imageSize.width;
                    newImage.height = imageSize.height;
                    imageList.add(newImage);
                }

                updateViewModelAndView(viewModelJson, imageList, imageViewModel);
            }

            // Cancelling leaves both the model and the view unchanged.
            @Override
            public void onCancel() {

            }
        });

    }

    private void updateViewModelAndView(JSONObject viewModelJson, List<com.taobao.ugc.mini.viewmodel.data.Image> imageList, ImageViewModel imageViewModel) {
        // The JSON round trip stores the list as a JSONArray. For permitCount, maxNum 9 with 2
        // picked images gives 7.
        viewModelJson.put("images", JSON.parseArray(JSON.toJSONString(imageList)));
        viewModelJson.put("permitCount", (int) imageViewModel.attr.maxNum - imageList.size());

        JSONObject globalViewModel = getRootViewModel().getJSONObject("globalUi");
        if (globalViewModel != null){
            globalViewModel.put("showType", "image");
        }

        updateHierarchy();
    }

    @Override
    public void onDestory() {
        // The base call removes pending delayed rebinds before the picker services are released.
        super.onDestory();
        if (mIPublish != null) {
            mIPublish.onDestory();
        }

        if (mPissarroService != null) {
            mPissarroService.onDestory();
        }
    }


}
