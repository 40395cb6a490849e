/*
 * Adds images to the bound view model by always opening a picker, even when images already exist,
 * limited to the remaining quota. The flow is chosen once in the constructor from the remote
 * config under GROUP_NAME and ORANGE_KEY, which ImageAlbumHandler also reads. openImagePicker uses
 * the pissarro service unless the value is exactly "true", in which case publishImages uses the
 * interact publish service. Both append decoded Images after the existing ones. applyImages then
 * writes images, permitCount and the image panel into the page JSON before an immediate rebind.
 * onDestroy releases whichever services exist.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.pissarro.external.ServiceImpl;
import com.taobao.interact.publish.service.IServiceCallBack;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.utils.DataUtils;
import com.taobao.ugc.mini.viewmodel.ImageViewModel;

import java.util.List;

public class ImagePublishHandler extends BaseEventHandler {
    /**
     * Builder settings for the publish flow; the count limit is set on each call.
     */
    PublishConfig publishConfig = new PublishConfig.a_2()
            .e(true)
            .a(6)
            .b(false)
            .a(false)
            .a();
    private com.taobao.interact.publish.service.a_2 publishService;
    private com.taobao.android.pissarro.external.c_2 pissarroService ;
    /**
     * Picker settings reused across calls; only the limit changes before each open.
     */
    private com.taobao.android.pissarro.external.b_2.a_2 pickerConfig = new com.taobao.android.pissarro.external.b_2.a_2()
            .b(0)
            .a(true)
            .b(true)
            .c(true)
            .e(true)
            .f(true);
    /**
     * Read once at construction, so later config changes affect only new handlers.
     */
    private boolean useOldImageFlow;

    public ImagePublishHandler(Context context, ViewResolver resolver, ViewResolver attrResolver) {
        super(context, resolver, attrResolver);
        pissarroService = new ServiceImpl(context);
        String value = OrangeConfig.getInstance().getConfig(GROUP_NAME, ORANGE_KEY, "false");
        useOldImageFlow = "true".equals(value);
    }

    @Override
    public void handleEvent(Object... params) {
        try {
            // Null when the page JSON has no object under the vm key, in which case nothing opens.
            JSONObject viewModelJson = getItemJson();
            if (viewModelJson == null) {
                return;
            }
            if (!useOldImageFlow) {
                openImagePicker(viewModelJson);
                return;
            }
            publishImages(viewModelJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // publishService is set only after the publish flow has run at least once.
        if (publishService != null) {
            publishService.d();
        }
        if (pissarroService != null) {
            pissarroService.onDestory();
        }
    }

    private void openImagePicker(final JSONObject viewModelJson) {
        // Parsed fresh on each call so the quota reflects the current JSON.
        final ImageViewModel imageViewModel = JSON.parseObject(viewModelJson.toString(), ImageViewModel.class);
        final List<com.taobao.ugc.mini.viewmodel.data.Image> imagesj = imageViewModel.images;
        // Remaining quota, e.g. maxNum 9 with 2 images already added lets 7 more be picked.
        pickerConfig.a(imageViewModel.attr.maxNum - imagesj.size());
        pissarroService.openCameraOrAlbum(pickerConfig.a(), new com.taobao.android.pissarro.external.a_2() {
            @Override
            public void onComplete(List<com.taobao.android.pissarro.external.Image> results) {
                // New images go after those already present, keeping earlier picks in order.
                for (com.taobao.android.pissarro.external.Image result : results) {
                    com.taobao.ugc.mini.viewmodel.data.Image image = new com.taobao.ugc.mini.viewmodel.data.Image();
                    image.localPath = result.getPath();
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

    /**
     * 发布图片
     *
     * @throws Exception
     */
    private void publishImages(final JSONObject viewModelJson) throws Exception {
        final ImageViewModel imageViewModel = JSON.parseObject(viewModelJson.toString(), ImageViewModel.class);
        final List<com.taobao.ugc.mini.viewmodel.data.Image> imagesj = imageViewModel.images;
        // Same quota rule as the picker: maxNum minus the current count.
        publishConfig.setMaxMultiCount(imageViewModel.attr.maxNum - imagesj.size());

        Context context = getContext().getApplicationContext();
        // A new service is made per call and only the latest is kept for onDestroy.
        publishService = new com.taobao.interact.publish.service.b_2(context, publishConfig);
        publishService.a();
        publishService.a(new IServiceCallBack.Stub() {
            @Override
            public void onResult(List<com.taobao.interact.publish.service.Image> interactImages) throws RemoteException {
                for (com.taobao.interact.publish.service.Image result : interactImages) {
                    com.taobao.ugc.mini.viewmodel.data.Image image = new com.taobao.ugc.mini.viewmodel.data.Image();
                    image.localPath = result.getImagePath();
                    // Dimensions come from decoding the local file at each returned path.
                    DataUtils.ImageSize size = DataUtils.decodeImageSize(result.getImagePath());
                    image.width = size.width;
                    image.height = size.height;
                    imagesj.add(image);
                }
                applyImages(viewModelJson, imagesj, imageViewModel);
            }
        });
    }

    /**
     * Remote config coordinates, also read by ImageAlbumHandler so both handlers agree on the
     * flow.
     */
    public static final String GROUP_NAME = "ocean";
    public static final String ORANGE_KEY = "old_image_version";

    private void applyImages(final JSONObject viewModelJson, final List<com.taobao.ugc.mini.viewmodel.data.Image> imagesj, ImageViewModel imageViewModel) {
        // Serialized and reparsed so the JSON holds plain objects; permitCount is the free slots,
        // e.g. maxNum 9 with 5 images gives 4.
        viewModelJson.put("images", JSON.parseArray(JSON.toJSONString(imagesj)));
        viewModelJson.put("permitCount", imageViewModel.attr.maxNum - imagesj.size());
        // Taken from the page JSON so the panel switch and the new images are bound together.
        JSONObject globalUi = getViewModelJson().getJSONObject("globalUi");
        if (globalUi != null) {
            globalUi.put("showType", "image");
        }
        // Binds at once on the callback's thread.
        refresh();
    }

}
