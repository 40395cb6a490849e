/*
 * Removes the tapped image from the bound view model. The attribute resolver's data is parsed into
 * an Image and removed from the parsed list by equality, so only the first equal element goes.
 * Only when something was removed are images and permitCount written back and the page rebound at
 * once.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.viewmodel.ImageViewModel;
import com.taobao.ugc.mini.viewmodel.data.Image;

import java.util.List;

public class ImageRemoveHandler extends BaseEventHandler{

    public ImageRemoveHandler(Context context, ViewResolver resolver, ViewResolver attrResolver) {
        super(context, resolver, attrResolver);
    }

    @Override
    public void handleEvent(Object... params) {
        JSONObject viewModelJson = getItemJson();
        if (viewModelJson == null) {
            return;
        }
        ImageViewModel viewModel = JSON.parseObject(viewModelJson.toString(), ImageViewModel.class);
        List<Image> images = viewModel.images;
        Image curImage = JSON.parseObject(getAttrViewModelJson().toString(), Image.class);
        // false when no element equals the tapped image, leaving the view model untouched.
        boolean removed = images.remove(curImage);
        if (removed) {
            viewModelJson.put("images", JSON.parseArray(JSON.toJSONString(images)));
            // One removal frees a slot, e.g. maxNum 9 with 4 images left gives 5.
            viewModelJson.put("permitCount", viewModel.attr.maxNum - images.size());
            // The same immediate bind that refresh performs.
            getViewResolver().bindData(getViewModelJson());
        }
    }
}
