/*
 * Opens PreviewActivity on the tapped image, passing the bound view model's whole image list as
 * JSON, the tapped image's index and a type of 2. The tapped image is found by parsing the
 * attribute resolver's data into an Image and calling indexOf, so the match relies on Image
 * equality; with no match the position is -1.
 */
package com.taobao.ugc.mini.eventhandler;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.kit.activity.PreviewActivity;
import com.taobao.ugc.mini.viewmodel.ImageViewModel;
import com.taobao.ugc.mini.viewmodel.data.Image;

import java.util.List;

public class ImagePreviewHandler extends BaseEventHandler {

    public ImagePreviewHandler(Context context, ViewResolver resolver, ViewResolver attrResolver) {
        super(context, resolver, attrResolver);
    }

    @Override
    public void handleEvent(Object... params) {
        // Returns without opening anything when the page JSON has no object under the vm key.
        JSONObject viewModelJson = getItemJson();
        if (viewModelJson == null) {
            return;
        }
        ImageViewModel viewModel = JSON.parseObject(viewModelJson.toString(), ImageViewModel.class);
        List<Image> images = viewModel.images;
        Image curImage = JSON.parseObject(getAttrViewModelJson().toString(), Image.class);
        int position = images.indexOf(curImage);

        Intent intent = new Intent(getContext(), PreviewActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("data", JSON.toJSONString(images));
        intent.putExtra("type", 2);
        Context context = getContext();
        // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK; from an
        // Activity it opens in the current task.
        if(context instanceof Service) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
