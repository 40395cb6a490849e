/*
 * Handles the image button. When the bound view model already has images, it only switches
 * globalUi to the image panel. Otherwise it opens a picker for the remaining quota. A remote
 * config value read once in the constructor picks the flow: the pissarro camera/album service
 * unless the value is exactly "true", which selects the publish service from
 * com.taobao.interact.publish.service. Both callbacks turn each returned path into an Image with
 * decoded width and height and append it. applyImages then writes the list, permitCount and the
 * image panel into the page JSON before an immediate rebind. onDestroy releases both services.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.pissarro.external.ServiceImpl;
import com.taobao.interact.publish.service.IServiceCallBack;
import com.taobao.interact.publish.service.Image;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.utils.DataUtils;
import com.taobao.ugc.mini.viewmodel.ImageViewModel;

import java.util.List;

public class ImageAlbumHandler extends BaseEventHandler {

    /**
     * Builder settings for the publish flow; its count limit is overwritten on each publishImages
     * call.
     */
    PublishConfig publishConfig = new PublishConfig.a_2()
            .e(true)
            .a(6)
            .a(false)
            .b(false)
            .a();
    /**
     * Picker settings shared by every openAlbum call; only the limit is reset before each open.
     */
    private com.taobao.android.pissarro.external.b_2.a_2 pickerConfig = new com.taobao.android.pissarro.external.b_2.a_2()
            .b(0)
            .a(true)
            .b(true)
            .c(true)
            .e(true)
            .e(true)
            .f(true);

    private com.taobao.interact.publish.service.a_2 publishService;
    /**
     * Fixed for the handler's lifetime, so a config change applies only to handlers created later.
     */
    private boolean useOldImageFlow;
    private com.taobao.android.pissarro.external.c_2 pissarroService;

    public ImageAlbumHandler(Context context, ViewResolver resolver, ViewResolver attrResolver) {
        super(context, resolver, attrResolver);
        pissarroService = new ServiceImpl(context);
        // Same group and key as ImagePublishHandler, so both handlers pick the same flow; any
        // value but "true", including the "false" default, selects the pissarro picker.
        String value = OrangeConfig.getInstance().getConfig(ImagePublishHandler.GROUP_NAME, ImagePublishHandler.ORANGE_KEY, "false");
        useOldImageFlow = "true".equals(value);
    }

    @Override
    public void handleEvent(Object... params) {
        try {
            // Casts rather than calling toString, so a non-String vm value throws
            // ClassCastException, which the generic catch below prints.
            String key = (String) getAttrResolver().getAttribute().get("vm");
            JSONObject viewModel = getViewModelJson().getJSONObject(key);
            if (viewModel == null) {
                return;
            }
            ImageViewModel imageViewModel = JSON.parseObject(viewModel.toString(), ImageViewModel.class);
            // 已经添加图片，切换到图片插入页
            if (!DataUtils.isEmpty(imageViewModel.images)) {
                JSONObject globalUi = getViewModelJson().getJSONObject("globalUi");
                // Rebinds only when the panel actually changes; a missing globalUi leaves
                // everything as is.
                if (globalUi != null && !"image".equalsIgnoreCase(globalUi.getString("showType"))) {
                    globalUi.put("showType", "image");
                    this.refreshView(true);
                }
                return;
            }

            // 未添加图片，选择图片
            if (!useOldImageFlow) {
                openAlbum(viewModel, imageViewModel);
                return;
            }
            publishImages(viewModel, imageViewModel);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布图片
     *
     * @throws Exception
     */
    private void publishImages(final JSONObject viewModelJson, final ImageViewModel imageViewModel) throws Exception {
        final List<com.taobao.ugc.mini.viewmodel.data.Image> imagesj = imageViewModel.images;
        // Remaining quota, e.g. maxNum 9 with 0 images gives 9; the list is empty here since this
        // path runs only without images.
        publishConfig.setMaxMultiCount(imageViewModel.attr.maxNum - imagesj.size());

        Context context = getContext().getApplicationContext();
        // A new service is built on each call and stored, so onDestroy releases only the latest
        // one.
        publishService = new com.taobao.interact.publish.service.b_2(context, publishConfig);
        publishService.a();
        publishService.a(new IServiceCallBack.Stub() {
            @Override
            public void onResult(List<Image> interactImages) throws RemoteException {
                // Results are appended in the order they arrive; since the list started empty, it
                // ends up holding just the picked images.
                for (Image result : interactImages) {
                    com.taobao.ugc.mini.viewmodel.data.Image image = new com.taobao.ugc.mini.viewmodel.data.Image();
                    image.localPath = result.getImagePath();
                    // Width and height come from decoding the file at the returned path.
                    DataUtils.ImageSize size = DataUtils.decodeImageSize(result.getImagePath());
                    image.width = size.width;
                    image.height = size.height;
                    imagesj.add(image);
                }
                applyImages(viewModelJson, imagesj, imageViewModel);
            }
        });
    }

    private void openAlbum(final JSONObject viewModelJson, final ImageViewModel imageViewModel) {
        final List<com.taobao.ugc.mini.viewmodel.data.Image> imagesj = imageViewModel.images;
        // Same quota rule as the publish flow: maxNum minus current images.
        pickerConfig.a(imageViewModel.attr.maxNum - imagesj.size());
        pissarroService.openCameraOrAlbum(pickerConfig.a(), new com.taobao.android.pissarro.external.a_2() {
            @Override
            public void onComplete(List<com.taobao.android.pissarro.external.Image> results) {
                for (com.taobao.android.pissarro.external.Image result : results) {
                    com.taobao.ugc.mini.viewmodel.data.Image image = new com.taobao.ugc.mini.viewmodel.data.Image();
                    image.localPath = result.getPath();
                    // Each picked path is decoded for its dimensions before being added.
                    DataUtils.ImageSize size = DataUtils.decodeImageSize(result.getPath());
                    image.width = size.width;
                    image.height = size.height;
                    imagesj.add(image);
                }
                applyImages(viewModelJson, imagesj, imageViewModel);
            }
            @Override
            public void onCancel() {
            }
        });
    }

    private void applyImages(final JSONObject viewModelJson, final List<com.taobao.ugc.mini.viewmodel.data.Image> imagesj, ImageViewModel imageViewModel) {
        // Serialized and reparsed so the JSON holds plain JSON objects, not Image instances;
        // permitCount is the free slots, e.g. maxNum 9 and 4 images gives 5.
        viewModelJson.put("images", JSON.parseArray(JSON.toJSONString(imagesj)));
        viewModelJson.put("permitCount", imageViewModel.attr.maxNum - imagesj.size());
        // globalUi is read from the page JSON, not viewModelJson, so the panel switch and the new
        // images go out in one bindData.
        JSONObject globalUi = getViewModelJson().getJSONObject("globalUi");
        if (globalUi != null) {
            globalUi.put("showType", "image");
        }
        // Binds at once on whichever thread delivered the callback.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either service may be unset; publishService exists only after the publish flow ran.
        if (publishService != null) {
            publishService.d();
        }
        if (pissarroService != null) {
            pissarroService.onDestory();
        }
    }

}
