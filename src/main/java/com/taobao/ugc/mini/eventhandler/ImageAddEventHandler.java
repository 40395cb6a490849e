/*
 * Lets the user add images to the configured image slot through one of two pickers, chosen once at
 * construction from an OrangeConfig flag. handleOldImage opens a PublishClient choice dialog, and
 * handleNewImage opens the Pissarro camera or album. Both cap the selection at maxNum minus the
 * current count. Their callbacks append each picked image, with width and height decoded from its
 * file, to the typed list. updateViewModelAndView then writes images, permitCount and
 * globalUi.showType "image" and rebinds. onDestory releases both services after the base cleanup.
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
import com.taobao.interact.publish.service.PublishClient;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.utils.Utils;
import com.taobao.ugc.mini.viewmodel.ImageViewModel;
import com.taobao.ugc.mini.viewmodel.data.Image;

import java.util.List;

public class ImageAddEventHandler extends AbstractEventHandler {

    /**
     * The key and group are also read by ImageEventHandler, so both handlers choose the same
     * picker.
     */
    public static final String  ORANGE_KEY                = "old_image_version";
    public static final String  GROUP_NAME                = "ocean";
    private IService            mPissarroService;
    /**
     * Read once in the constructor. A config change affects only handlers constructed afterwards.
     */
    private boolean             mAllowOldVersion;

    /**
     * The default cap of 6 is replaced by the remaining quota before each old-version pick.
     */
    PublishConfig               mConfig                   = new PublishConfig.Builder().setMultiable(true).setMaxMultiCount(6)
        .setRequestFilter(false).setRequestCrop(false).build();

    /**
     * Shared across picks; only the max select count is changed before each build.
     */
    private Config.Builder      mBuilder                  = (new Config.Builder().setDefinitionMode(0)).setEnableClip(true)
        .setEnableFilter(true).setEnableSticker(true).setEnableGraffiti(true).setEnableMosaic(true);

    /**
     * Reassigned on each old-version pick; onDestory releases whichever instance is current.
     */
    private IPublish            mIPublish;

    public ImageAddEventHandler(Context context, ViewResolver rootViewResolver, ViewResolver viewResolver) {
        super(context, rootViewResolver, viewResolver);
        mPissarroService = new PissarroService(context);
        mAllowOldVersion   = "true".equals(OrangeConfig.getInstance().getConfig(GROUP_NAME, ORANGE_KEY, "false"));
    }

    @Override
    public void onHandle(Object[] objs) {
        // Any exception from parsing or from starting a picker is printed and swallowed, so the
        // tap leaves the model and view unchanged.
        try {
            JSONObject viewModel = getConfiguredViewModel();
            if (viewModel == null) {
                return;
            }
            if (mAllowOldVersion) {
                this.handleOldImage(viewModel);
            } else {
                this.handleNewImage(viewModel);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onDestory() {
        super.onDestory();
        if (mIPublish != null) {
            mIPublish.onDestory();
        }

        if (mPissarroService != null) {
            mPissarroService.onDestory();
        }
    }





    private void handleOldImage(final JSONObject viewModel) throws Exception {
        ImageViewModel imageViewModel = JSON.parseObject(viewModel.toString(), ImageViewModel.class);
        List<Image> imageList = imageViewModel.images;
        // For example, maxNum 9 with 3 existing images allows 6 more.
        mConfig.setMaxMultiCount((int) imageViewModel.attr.maxNum - imageList.size());
        mIPublish = new PublishClient(getContext().getApplicationContext(), mConfig);
        mIPublish.showChoiceDialog();
        // The callback is registered after the dialog is shown. It appends to the same list held
        // by imageViewModel, which is then written back whole.
        mIPublish.registerRemoteCallback(new IServiceCallBack.Stub() {
            public void onResult(List<com.taobao.interact.publish.service.Image> paramAnonymousList) throws RemoteException {
                for (com.taobao.interact.publish.service.Image image : paramAnonymousList) {
                    Image newImage = new Image();
                    newImage.localPath = image.getImagePath();
                    Utils.ImageSize imageSize = Utils.decodeImageSize(image.getImagePath());
                    newImage.width = imageSize.width;
                    newImage.height = imageSize.height;
                    imageList.add(newImage);
                }
                updateViewModelAndView(viewModel, imageList, imageViewModel);
            }
        });
    }

    private void handleNewImage(final JSONObject viewModel) {
        ImageViewModel imageViewModel = JSON.parseObject(viewModel.toString(),ImageViewModel.class);
        final List<Image> imageList = imageViewModel.images;
        mBuilder.setMaxSelectCount((int) imageViewModel.attr.maxNum - imageList.size());
        // onCancel does nothing, so a cancelled pick leaves the model and view untouched.
        mPissarroService.openCameraOrAlbum(mBuilder.build(), new Callback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete(List<com.taobao.android.pissarro.external.Image> list) {
                for (com.taobao.android.pissarro.external.Image image : list) {
                    Image newImage = new Image();
                    newImage.localPath = image.getPath();
                    Utils.ImageSize imageSize = Utils.decodeImageSize(image.getPath());
                    newImage.width = imageSize.width;
                    newImage.height = imageSize.height;
                    imageList.add(newImage);
                }

                updateViewModelAndView(viewModel, imageList, imageViewModel);
            }
        });
    }

    private void updateViewModelAndView(JSONObject viewModel, List<Image> newImageList, ImageViewModel imageViewModel) {
        // Stores the list as a JSONArray via a JSON round trip. permitCount for maxNum 6 with 4
        // images is 2.
        viewModel.put("images", JSON.parseArray(JSON.toJSONString(newImageList)));
        viewModel.put("permitCount", (int) imageViewModel.attr.maxNum - newImageList.size());
        JSONObject globalViewModel = getRootViewModel().getJSONObject("globalUi");
        if (globalViewModel != null){
            globalViewModel.put("showType", "image");
        }
        updateHierarchy();
    }
}
